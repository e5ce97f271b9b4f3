/*
 * Keeps one dispatcher per request key, so requests that share a key share one poll. submit adds
 * the request's listener to the existing dispatcher, or creates and registers a new one that
 * unregisters itself once no listeners remain. In both cases it then makes sure a poll is
 * scheduled.
 */
package com.mobile.auth.task;

import java.util.concurrent.ConcurrentHashMap;

import com.mobile.auth.policy.UpdateMode;

public class TaskManager {
    private static volatile TaskManager instance;
    ConcurrentHashMap<String, TaskDispatcher> dispatchers = new ConcurrentHashMap<>();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * 提交请求
     *
     * @param request 请求
     */
    public synchronized void submit(TaskRequest request) {
        if (request == null) {
            return;
        }
        TaskDispatcher dispatcher = dispatchers.get(request.getKey());
        if (dispatcher != null) {
            dispatcher.enqueue(request);
            // Without USE_NEW, the listener joins the list and the running poll continues with the
            // earlier request.
            if (UpdateMode.USE_NEW != request.getUpdateMode()) {
                return;
            }
            dispatcher.cancelDelayed();
            dispatcher.setRequest(request);
        } else {
            dispatcher = new TaskDispatcher(request, new TaskDispatcher.EmptyListener() {
                @Override
                public void onEmpty(TaskDispatcher d) {
                    // The two-argument remove drops the entry only if the key still maps to this
                    // dispatcher, so a newer dispatcher under the same key is left alone.
                    dispatchers.remove(d.getRequest().getKey(), d);
                }
            });
            dispatcher.enqueue(request);
            dispatchers.put(request.getKey(), dispatcher);
        }
        dispatcher.schedule();
    }

}
