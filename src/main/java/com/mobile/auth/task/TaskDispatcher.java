/*
 * Polls one request's callable and passes each result to the listeners waiting on it. schedule
 * starts an immediate call and a delayed fetch, both on the request's thread strategy. Each result
 * goes through dispatch, which delivers to listeners whose wait is over and removes them. It then
 * either reschedules for the soonest remaining listener or notifies the empty listener so the
 * owner can drop this dispatcher. enqueue, dispatch, schedule and cancelDelayed all synchronize on
 * the dispatcher, and a non-null delayedTask means a poll is pending.
 */
package com.mobile.auth.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;

public class TaskDispatcher<T extends Condition> {
    private DelayedTask delayedTask;
    private TaskRequest<T> request;
    List<TaskListener<T>> listeners;
    private EmptyListener emptyListener;

    public TaskDispatcher(TaskRequest<T> request, EmptyListener emptyListener) {
        this.request = request;
        this.listeners = new ArrayList<>();
        this.emptyListener = emptyListener;
    }

    synchronized void cancelDelayed() {
        if (delayedTask != null) {
            delayedTask.cancel();
            delayedTask = null;
        }
    }

    void setRequestPeriod(long period) {
        if (request != null) {
            request.setPeriod(period);
        }
    }

    void setRequest(TaskRequest<T> request) {
        this.request = request;
    }


    /**
     * 分发调用
     */
    synchronized void dispatch(final T result) {
        if (listeners.size() > 0) {
            long nextDelay = Long.MAX_VALUE;
            List<TaskListener<T>> temp = new ArrayList<>(listeners.size());
            Iterator<TaskListener<T>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                TaskListener<T> item = iterator.next();
                // A satisfied result goes to every listener at once. Otherwise a listener is held
                // back until its delay has passed since its lastRunTime. Example: a listener
                // enqueued at time 0 with period 500 has lastRunTime 500; with delay 2000, a
                // result at time 1000 gives span 500, so the listener waits and nextDelay becomes
                // 1500.
                if (!result.isSatisfied()) {
                    long now = System.currentTimeMillis();
                    long span = now - item.getLastRunTime();
                    if (span < item.getDelay()) {
                        if (nextDelay > item.getDelay() - span) {
                            // 得到最小的执行时间
                            nextDelay = item.getDelay() - span;
                        }
                        continue;
                    }
                }
                switch (item.getStrategy()) {
                    case THREAD:
                        TaskScheduler.getInstance().runOnThread(new Runnable() {
                            @Override
                            public void run() {
                                item.deliver(result);
                            }
                        });
                        break;
                    case THREAD_MAIN:
                        TaskScheduler.getInstance().runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                item.deliver(result);
                            }
                        });
                        break;
                    // These listeners are collected and receive the result after the loop, on the
                    // thread running dispatch.
                    case SAME_WITH_CALLABLE:
                        temp.add(item);
                        break;
                }
                // Every listener that reaches this line is removed, whichever branch it took, so a
                // delivery takes it off the waiting list.
                iterator.remove();
            }

            for (TaskListener<T> item : temp) {
                item.deliver(result);
            }

            temp.clear();
            if (!listeners.isEmpty()) {
                // The request's period is overwritten with the shortest remaining wait, and later
                // enqueue calls read this new value.
                setRequestPeriod(nextDelay);
                schedule();
            } else {
                // 清掉当前dispatch
                if (emptyListener != null) {
                    emptyListener.onEmpty(this);
                }
            }
        }
    }

    /**
     * 对应的请求
     */
    public TaskRequest<T> getRequest() {
        return this.request;
    }


    /**
     * 根据CacheMode 决定 放到缓存  还是覆盖 还是丢弃
     *
     * @param request 封装的请求
     */
    synchronized void enqueue(TaskRequest<T> request) {
        TaskListener<T> listener = request.getListener();
        // The time is set one period ahead, so a listener's delay is counted from the first
        // expected poll rather than from when it was added.
        listener.setLastRunTime(System.currentTimeMillis() + request.getPeriod());
        switch (request.getCacheMode()) {
            case LIST:
                listeners.add(request.getListener());
                break;
            case COVER:
                // 清除上次加入的监听
                listeners.clear();
                listeners.add(request.getListener());
                break;
        }

        // For cache modes other than the two handled above, the listener is kept only when nothing
        // else is waiting.
        if (listeners.isEmpty()) {
            listeners.add(request.getListener());
        }
    }

    synchronized void schedule() {
        // Nothing happens while a poll is pending, so repeated calls do not add more polls.
        if (delayedTask == null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    final T result = request.getCallable().fetch();
                    // 到期的轮询已执行：还有监听时由 dispatch 安排下一轮（已换成新一轮的不动）
                    synchronized (TaskDispatcher.this) {
                        // The pending marker is cleared only if it still belongs to this run; a
                        // newer poll scheduled after a cancel keeps its own.
                        if (delayedTask != null && delayedTask.task == this) {
                            delayedTask = null;
                        }
                    }
                    dispatch(result);
                }
            };
            delayedTask = new DelayedTask(task);
            // THREAD and THREAD_MAIN both run the wrapper's call at once and queue the fetch after
            // the request's period. Any other strategy throws.
            switch (request.getThreadStrategy()) {
                case THREAD:
                    TaskScheduler.getInstance().runOnThread(delayedTask);
                    RunnableScheduledFuture<?> future = TaskScheduler.getInstance().scheduleOnThread(task, request.getPeriod());
                    delayedTask.setFuture(future);
                    break;
                case THREAD_MAIN:
                    TaskScheduler.getInstance().runOnMain(delayedTask);
                    TaskScheduler.getInstance().scheduleOnMain(task, request.getPeriod());
                    break;
                default:
                    throw new IllegalArgumentException("Request Callable ThreadStrategy Illegal");
            }
        }
    }

    class DelayedTask implements Runnable {

        private volatile boolean cancelled = false;

        private Runnable task = null;

        private RunnableScheduledFuture<?> future = null;

        public DelayedTask(Runnable task) {
            this.task = task;
        }

        /**
         * Removes the queued fetch, cancels its future if one was stored, and sets the flag so
         * that run skips the call or the dispatch after it.
         */
        public synchronized void cancel() {
            if (task != null) {
                TaskScheduler.getInstance().removeTask(task);
            }
            if (future != null) {
                TaskScheduler.getInstance().cancelFuture(future);
            }
            cancelled = true;
        }

        public void setFuture(RunnableScheduledFuture<?> future) {
            this.future = future;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                // If the call throws, the exception is printed and swallowed, and nothing is
                // dispatched for that attempt.
                T result = request.getCallable().call();
                if (!cancelled) {
                    dispatch(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface EmptyListener {
        void onEmpty(TaskDispatcher dispatcher);
    }
}
