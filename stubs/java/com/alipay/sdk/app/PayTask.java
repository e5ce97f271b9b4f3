// Stand-in for Alipay SDK (com.alipay.sdk.app, licensed/closed SDK not available here): billing, no payment can be made: always answers unpaid (6001)
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    // 无法真实支付：总是返回用户取消
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored, unlike the SDK, which submits the order.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
