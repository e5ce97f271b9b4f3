/*
 * Captures printStackTrace output, causes included, into a String through a StringWriter; a null
 * Throwable throws NullPointerException.
 */
package com.mobile.auth.gatewayauth.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableUtils {

    // 异常堆栈转字符串
    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
