/*
 * Receives a finished crash or exception report as one string.
 */
package com.mobile.auth.crash;

/**
 * 崩溃/异常报告生成后的回调
 */
public interface CrashCallback {
    void onCrash(String report);
}
