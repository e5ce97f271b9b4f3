/*
 * Parses a carrier token reply from JSON into a result code, message, trace id and optional result
 * data with mobile number, access code and expiry.
 */
package com.mobile.auth.gatewayauth.model.cucctoken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联通取号/取token的应答
 */
public class CUCCTokenRB {
    private int resultCode;
    private String resultMsg;
    private String traceId;
    private ResultData resultData;

    // 解析联通返回的JSON，没有resultCode视为无法解析
    public static CUCCTokenRB fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        CUCCTokenRB rb = new CUCCTokenRB();
        // getInt throws JSONException when resultCode is missing or not numeric, so fromJson fails
        // rather than returning a partial object.
        rb.resultCode = o.getInt("resultCode");
        // optString falls back to "" for a missing key, so these fields are never null.
        rb.resultMsg = o.optString("resultMsg");
        rb.traceId = o.optString("traceId");
        // Without a resultData object, getResultData returns null, so callers must check it before
        // reading the number or access code.
        JSONObject d = o.optJSONObject("resultData");
        if (d != null) {
            rb.resultData = new ResultData(d.optString("mobile"), d.optString("accessCode"), d.optLong("expires"));
        }
        return rb;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getTraceId() {
        return traceId;
    }

    public ResultData getResultData() {
        return resultData;
    }

    public static class ResultData {
        private final String mobile;
        private final String accessCode;
        // 有效期（秒）
        private final long expires;

        ResultData(String mobile, String accessCode, long expires) {
            this.mobile = mobile;
            this.accessCode = accessCode;
            this.expires = expires;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAccessCode() {
            return accessCode;
        }

        public long getExpires() {
            return expires;
        }
    }
}
