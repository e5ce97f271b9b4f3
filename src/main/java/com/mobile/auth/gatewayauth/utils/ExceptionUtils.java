/*
 * Returns a Throwable's stack trace as a string by delegating to ThrowableUtils.
 */
package com.mobile.auth.gatewayauth.utils;

public class ExceptionUtils {

    public static String getStackTraceString(Throwable t) {
        return ThrowableUtils.getStackTrace(t);
    }
}
