/*
 * Writes a Throwable's full stack trace to the error log, which SdkLogger prints even with debug
 * logging off.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.utils.ThrowableUtils;
import com.mobile.auth.util.SdkLogger;

public class ErrorReporter {

    // 上报SDK内部异常
    public static void report(Throwable t) {
        SdkLogger.error(ThrowableUtils.getStackTrace(t));
    }
}
