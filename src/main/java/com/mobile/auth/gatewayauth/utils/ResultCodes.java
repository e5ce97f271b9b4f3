/*
 * Formats a failure code, e.g. ("E1", "timeout") gives "E1:timeout" and ("E1", null) gives "E1".
 */
package com.mobile.auth.gatewayauth.utils;

import android.text.TextUtils;

public class ResultCodes {

    // 运营商失败码：码，有说明时附上“码:说明”
    public static String buildFailRet(String code, String desc) {
        return TextUtils.isEmpty(desc) ? code : code + ":" + desc;
    }
}
