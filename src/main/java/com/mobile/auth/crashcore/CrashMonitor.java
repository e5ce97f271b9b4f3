package com.mobile.auth.crashcore;

import com.mobile.auth.crash.CrashCallback;

import java.util.List;

/**
 * 未捕获异常监控：堆栈经过本SDK包（ck）且不在忽略包（ck1）的崩溃写报告，再交给原来的处理器
 */
public class CrashMonitor implements Thread.UncaughtExceptionHandler {
    // 接管前的默认处理器
    public Thread.UncaughtExceptionHandler handler;
    public CrashCallback callback;
    private final CrashCore core;
    private final List<String> ck;
    private final List<String> ck1;

    public CrashMonitor(CrashCore core, List<String> ck, List<String> ck1) {
        this.core = core;
        this.ck = ck;
        this.ck1 = ck1;
    }

    public void start() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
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
                if (startsWithAny(el.getClassName(), ck) && !startsWithAny(el.getClassName(), ck1)) {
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
