/*
 * One waiter for a polled result. The dispatcher reads its thread strategy to choose where deliver
 * runs. It also compares the listener's delay with the time since lastRunTime to decide whether an
 * unsatisfied result may be delivered yet.
 */
package com.mobile.auth.task;

import com.mobile.auth.policy.ThreadStrategy;

public abstract class TaskListener<T extends Condition> {

    protected ThreadStrategy strategy = null;

    /**
     * 上次的执行时间
     */
    protected long lastRunTime = 0;

    /**
     * 触发时间最小间隔
     */
    protected long delay = 0;

    public TaskListener(ThreadStrategy strategy, long delay) {
        this.strategy = strategy;
        this.delay = delay;
    }

    /**
     * 得到上次的执行时间
     */
    long getLastRunTime() {
        return lastRunTime;
    }

    /**
     * 设置上次的执行时间
     */
    void setLastRunTime(long time) {
        this.lastRunTime = time;
    }


    /**
     * 通知调用条件
     *
     * @param result 调用结果
     */
    protected abstract void deliver(T result);

    /**
     * 触发时间最小间隔
     *
     * @return 触发时间最小间隔
     */
    long getDelay() {
        return delay;
    }

    ThreadStrategy getStrategy() {
        return strategy;
    }
}
