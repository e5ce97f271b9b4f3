/*
 * Three constants naming a thread; there is no logic here.
 */
package com.mobile.auth.policy;

/**
 * 执行/回调所在线程
 */
public enum ThreadStrategy {
    THREAD, THREAD_MAIN, SAME_WITH_CALLABLE
}
