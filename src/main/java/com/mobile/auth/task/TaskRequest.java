/*
 * Holds what a poll needs: the listener to notify, the callable to run, the thread, update and
 * cache modes, the polling period, and a lazily computed key that the manager uses to group
 * requests.
 */
package com.mobile.auth.task;

import android.text.TextUtils;

import com.mobile.auth.policy.CacheMode;
import com.mobile.auth.policy.ThreadStrategy;
import com.mobile.auth.policy.UpdateMode;

public abstract class TaskRequest<T extends Condition> {
    private TaskListener<T> listener;
    private AuthCallable<T> callable;
    private ThreadStrategy threadStrategy;
    private UpdateMode updateMode;
    private CacheMode cacheMode;
    private long period = 500L;
    private String className;
    private String key;


    public TaskRequest(TaskListener<T> listener, AuthCallable<T> callable,
                       ThreadStrategy threadStrategy, UpdateMode updateMode,
                       CacheMode cacheMode, long period, Class<T> cls) {
        this.listener = listener;
        this.callable = callable;
        this.threadStrategy = threadStrategy;
        this.updateMode = updateMode;
        this.cacheMode = cacheMode;
        // Values of 500 or less keep the 500 default: a period of 200 gives 500, while 800 gives
        // 800. setPeriod has no such floor.
        if (period > 500) {
            this.period = period;
        }
        this.className = cls.getName();
    }

    /**
     * 设置调用的周期
     *
     * @param period 周期
     */
    public void setPeriod(long period) {
        // The dispatcher calls this with the time left for its soonest waiting listener.
        this.period = period;
    }

    /**
     * 得到监听回调
     *
     * @return TaskListener
     */
    public TaskListener<T> getListener() {
        return listener;
    }

    /**
     * 实际执行的调用
     *
     * @return AuthCallable
     */
    public AuthCallable<T> getCallable() {
        return callable;
    }

    /**
     * 线程执行策略
     *
     * @return ThreadStrategy
     */
    public ThreadStrategy getThreadStrategy() {
        return threadStrategy;
    }

    /**
     * 更新模式
     *
     * @return UpdateMode
     */
    public UpdateMode getUpdateMode() {
        return updateMode;
    }

    /**
     * 缓存模式
     *
     * @return CacheMode
     */
    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /**
     * 轮询周期
     *
     * @return long
     */
    public long getPeriod() {
        return this.period;
    }

    public String getKey() {
        // The hashed input is the subclass prefix followed by the result class name, so requests
        // that match on both hash the same input. The key is cached after the first non-empty
        // result.
        if (TextUtils.isEmpty(key)) {
            KeyHasher hasher = KeyHasher.getInstance();
            key = hasher.hash(getKeyPrefix() + className);
        }
        return key;
    }

    protected abstract String getKeyPrefix();
}
