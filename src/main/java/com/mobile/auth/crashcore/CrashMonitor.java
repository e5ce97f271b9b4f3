/*
 * Installs itself as the default uncaught-exception handler and remembers the previous one. For
 * each crash it walks the exception and all its causes. If some frame's class matches an
 * sdkPackages prefix and no ignoredPackages prefix, it writes a report through CrashCore and
 * passes it to the callback. The crash then goes on to the previous handler.
 */
package com.mobile.auth.crashcore;

import com.mobile.auth.crash.CrashCallback;

import java.util.List;

/**
 * 未捕获异常监控：堆栈经过本SDK包（sdkPackages）且不在忽略包（ignoredPackages）的崩溃写报告，再交给原来的处理器
 */
public class CrashMonitor implements Thread.UncaughtExceptionHandler {
    // 接管前的默认处理器
    public Thread.UncaughtExceptionHandler handler;
    public CrashCallback callback;
    private final CrashCore core;
    private final List<String> sdkPackages;
    private final List<String> ignoredPackages;

    public CrashMonitor(CrashCore core, List<String> sdkPackages, List<String> ignoredPackages) {
        this.core = core;
        this.sdkPackages = sdkPackages;
        this.ignoredPackages = ignoredPackages;
    }

    public void start() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Any failure while reporting is swallowed, so the crash still reaches the previous
        // handler.
        try {
            if (isOurs(e)) {
                String report = core.report(t, e, null);
                if (callback != null) {
                    callback.onCrash(report);
                }
            }
        } catch (Throwable ignored) {
        }
        if (handler != null) {
            handler.uncaughtException(t, e);
        }
    }

    private boolean isOurs(Throwable e) {
        for (Throwable c = e; c != null; c = c.getCause()) {
            for (StackTraceElement el : c.getStackTrace()) {
                // With sdkPackages [com.mobile.auth] and ignoredPackages
                // [com.mobile.auth.crashcore], a frame in com.mobile.auth.task counts, while a
                // frame in com.mobile.auth.crashcore does not.
                if (startsWithAny(el.getClassName(), sdkPackages) && !startsWithAny(el.getClassName(), ignoredPackages)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean startsWithAny(String name, List<String> prefixes) {
        if (prefixes != null) {
            for (String p : prefixes) {
                if (name.startsWith(p)) return true;
            }
        }
        return false;
    }
}
