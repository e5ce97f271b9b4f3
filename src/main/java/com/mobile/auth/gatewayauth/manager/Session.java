/*
 * Models one authentication session whose random UUID id and TraceLogger are fixed at
 * construction; buildMonitorRecord turns a MonitorStruct's ordered field map, including its nested
 * apiParams map, into a JSON string.
 */
package com.mobile.auth.gatewayauth.manager;

import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.trace.TraceLogger;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 一次认证会话：会话id、日志
 */
public class Session {
    private final String sessionId = UUID.randomUUID().toString();
    private final TraceLogger logger = new TraceLogger();

    public String getSessionId() {
        return sessionId;
    }

    public TraceLogger getLogger() {
        return logger;
    }

    // 生成埋点记录（JSON）
    public String buildMonitorRecord(MonitorStruct struct) {
        return new JSONObject(struct.getFields()).toString();
    }
}
