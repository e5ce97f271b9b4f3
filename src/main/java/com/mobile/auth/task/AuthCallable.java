/*
 * Callable with a fallback: fetch returns call's value, or getDefaultResult when call throws any
 * Exception.
 */
package com.mobile.auth.task;

import java.util.concurrent.Callable;

/**
 * 可轮询的调用
 */
public interface AuthCallable<T> extends Callable<T> {

    // 调用失败时的默认结果
    T getDefaultResult();

    // 取一次结果，出错时用默认结果
    default T fetch() {
        try {
            return call();
        } catch (Exception e) {
            return getDefaultResult();
        }
    }
}
