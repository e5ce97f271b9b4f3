/*
 * Gathers one call's monitoring data in an insertion-ordered map that Session turns into a JSON
 * record. Each setter writes one fixed key, so keys keep the order in which they were first set,
 * and a repeated setter overwrites its value in place.
 */
package com.mobile.auth.gatewayauth.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次调用的埋点数据
 */
public class MonitorStruct {
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final Map<String, String> apiParams = new LinkedHashMap<>();
    private int urgency;

    public MonitorStruct() {
        // Putting the live apiParams map here first makes apiParams the first key and lets later
        // putApiParam calls appear in the record.
        fields.put("apiParams", apiParams);
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public void putApiParam(String key, String value) { apiParams.put(key, value); }

    public void setSessionId(String v) { fields.put("sessionId", v); }

    public void setRequestId(String v) { fields.put("requestId", v); }

    public void setStartTime(long v) { fields.put("startTime", v); }

    public void setEndTime(long v) { fields.put("endTime", v); }

    public void setAction(String v) { fields.put("action", v); }

    public void setSuccess(boolean v) { fields.put("success", v); }

    public void setAccessCode(String v) { fields.put("accessCode", v); }

    public void setPhoneNumber(String v) { fields.put("phoneNumber", v); }

    public void setCarrierTraceId(String v) { fields.put("carrierTraceId", v); }

    public void setCarrierSdkCode(String v) { fields.put("carrierSdkCode", v); }

    public void setCarrierSdkMsg(String v) { fields.put("carrierSdkMsg", v); }

    public void setCarrierFailedResultData(String v) { fields.put("carrierFailedResultData", v); }

    public void setFailRet(String v) { fields.put("failRet", v); }

    public void setVendorKey(String v) { fields.put("vendorKey", v); }

    /**
     * Kept both in the field, for getUrgency, and in the map, so it also appears in the JSON
     * record.
     */
    public void setUrgency(int v) { urgency = v; fields.put("urgency", v); }

    public int getUrgency() { return urgency; }
}
