/*
 * Lazily created singleton that runs work on a pool of four daemon worker threads or on the
 * Android main thread. Worker tasks run at once or after a delay and are cancelled through the
 * returned future; main-thread tasks are posted, delayed and removed by Runnable reference.
 */
package com.mobile.auth.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务线程：工作线程池和主线程
 */
public class TaskScheduler {
    private static volatile TaskScheduler instance;
    private final ScheduledThreadPoolExecutor executor;
    private Handler mainHandler;

    private TaskScheduler() {
        executor = new ScheduledThreadPoolExecutor(4, r -> {
            Thread t = new Thread(r, "auth-task");
            t.setDaemon(true);
            return t;
        });
        // Cancelled delayed tasks leave the queue at once instead of sitting there until their
        // delay ends.
        executor.setRemoveOnCancelPolicy(true);
    }

    public static TaskScheduler getInstance() {
        // Double-checked locking; volatile keeps other threads from seeing a half-built scheduler.
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    private synchronized Handler main() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void runOnThread(Runnable task) {
        executor.execute(task);
    }

    public void runOnMain(Runnable task) {
        main().post(task);
    }

    // 延迟（毫秒）后在工作线程执行
    public RunnableScheduledFuture<?> scheduleOnThread(Runnable task, long delay) {
        return (RunnableScheduledFuture<?>) executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    // 延迟（毫秒）后在主线程执行
    public void scheduleOnMain(Runnable task, long delay) {
        main().postDelayed(task, delay);
    }

    // 移除主线程上还没执行的任务
    public void removeTask(Runnable task) {
        main().removeCallbacks(task);
    }

    public void cancelFuture(RunnableScheduledFuture<?> future) {
        // false lets an already running task finish; only a not-yet-started one is dropped.
        future.cancel(false);
    }
}
