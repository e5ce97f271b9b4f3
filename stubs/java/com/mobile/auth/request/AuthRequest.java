// Stand-in for the China Unicom carrier gateway (number-auth SDK request): no carrier network here, so every request is answered, on a background thread, with the carrier's failure JSON.
package com.mobile.auth.request;

import android.content.Context;

import com.mobile.auth.init.AuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthRequest {
    // 联通的失败码和说明：没有可用的运营商数据网络
    public static final String NO_NETWORK_CODE = "1";
    public static final String NO_NETWORK_MSG = "无可用的运营商数据网络";

    private static volatile String testAnswer;

    /** Test-only: the JSON the gateway answers with from now on (null: back to the no-network failure). */
    public static void setTestAnswer(String json) {
        testAnswer = json;
    }

    // type: 1 取号, 2 预取号, 3 取token
    public void send(Context context, int timeout, int type, final AuthCallback callback) {
        final String res = testAnswer != null ? testAnswer : failure();
        new Thread(() -> callback.onResponse(res), "cucc-gateway").start();
    }

    private static String failure() {
        try {
            return new JSONObject().put("resultCode", Integer.parseInt(NO_NETWORK_CODE)).put("resultMsg", NO_NETWORK_MSG)
                    .put("resultData", "").put("traceId", UUID.randomUUID().toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
