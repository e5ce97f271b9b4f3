/*
 * Writes session logs and monitoring records through SdkLogger: messages are joined with single
 * spaces, e.g. log("a", "b") logs "a b", and records carry an urgency prefix.
 */
package com.mobile.auth.trace;

import android.text.TextUtils;

import com.mobile.auth.util.SdkLogger;

/**
 * 会话日志和埋点记录
 */
public class TraceLogger {

    public void log(String... msgs) {
        SdkLogger.debug(TextUtils.join(" ", msgs));
    }

    public void logError(String... msgs) {
        SdkLogger.error(TextUtils.join(" ", msgs));
    }

    // 埋点记录，urgency 为紧急程度
    public void record(String record, int urgency) {
        SdkLogger.debug("monitor[" + urgency + "] " + record);
    }
}
