/*
 * A single-method check that callers query for a yes-or-no answer.
 */
package com.mobile.auth.task;

/**
 * 调用结果：是否满足条件
 */
public interface Condition {
    boolean isSatisfied();
}
