/*
 * Checks how the task manager handles two requests that share a key prefix. The shared callable
 * blocks on a latch until both requests are queued. The latch is then released, and the test
 * records which listeners got a result and on which thread. LIST mode delivers to both listeners,
 * each on its own thread. COVER mode delivers only to the later listener. After release, the test
 * polls until the manager's dispatcher map drops the key, then drains the Robolectric main looper
 * so main-thread deliveries run. A third test expects delivery only once a polled result becomes
 * satisfied.
 */
package com.mobile.auth.task;

import android.app.Application;
import android.os.Looper;

import com.mobile.auth.policy.CacheMode;
import com.mobile.auth.policy.ThreadStrategy;
import com.mobile.auth.policy.UpdateMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// 轮询请求：按线程策略和缓存模式分发，监听都交付后移除分发器
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskManagerTest {
    /**
     * Base result whose isSatisfied is always false; the polling test overrides it per call.
     */
    static class Result implements Condition {
        public boolean isSatisfied() { return false; }
    }

    /**
     * Stays closed until both requests are submitted, so the first call cannot finish before the
     * second request joins the same key.
     */
    private final CountDownLatch go = new CountDownLatch(1);
    /**
     * Maps each listener's name to the name of the thread that delivered to it. The map is
     * concurrent because deliveries come from both the worker thread and the main thread.
     */
    private final Map<String, String> delivered = new ConcurrentHashMap<>();

    /**
     * Shared by both requests in a test: it parks on the latch and then returns an unsatisfied
     * Result.
     */
    private final AuthCallable<Result> callable = new AuthCallable<Result>() {
        public Result call() throws Exception { go.await(); return new Result(); }
        public Result getDefaultResult() { return new Result(); }
    };

    /**
     * Only the listener's thread strategy and the cache mode vary. The request itself always runs
     * with ThreadStrategy.THREAD and UpdateMode.USE_OLD, and each test gives both requests the
     * same prefix.
     */
    private TaskRequest<Result> request(String prefix, String name, ThreadStrategy strategy, CacheMode mode) {
        TaskListener<Result> listener = new TaskListener<Result>(strategy, 0) {
            protected void deliver(Result r) { delivered.put(name, Thread.currentThread().getName()); }
        };
        return new TaskRequest<Result>(listener, callable, ThreadStrategy.THREAD, UpdateMode.USE_OLD, mode, 0, Result.class) {
            protected String getKeyPrefix() { return prefix; }
        };
    }

    private void submitBothAndWait(TaskRequest<Result> first, TaskRequest<Result> second) throws Exception {
        TaskManager.getInstance().submit(first);
        TaskManager.getInstance().submit(second);
        // The dispatcher must still exist here, because the callable is parked on the latch.
        assertTrue(TaskManager.getInstance().dispatchers.containsKey(first.getKey()));
        go.countDown();
        // Waits at most 100 × 20 ms = 2 s for the key to be removed, and stops early once it is
        // gone.
        for (int i = 0; i < 100 && TaskManager.getInstance().dispatchers.containsKey(first.getKey()); i++) Thread.sleep(20);
        assertFalse(TaskManager.getInstance().dispatchers.containsKey(first.getKey()));
        // Runs the deliveries posted to the main looper. Without this, a THREAD_MAIN listener
        // would not have run before the caller's asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listDeliversToEachListenerOnItsThread() throws Exception {
        submitBothAndWait(request("list", "a", ThreadStrategy.SAME_WITH_CALLABLE, CacheMode.LIST),
                request("list", "b", ThreadStrategy.THREAD_MAIN, CacheMode.LIST));
        // SAME_WITH_CALLABLE delivers on the worker thread, which the test expects to be named
        // auth-task.
        assertEquals("auth-task", delivered.get("a"));
        assertEquals(Looper.getMainLooper().getThread().getName(), delivered.get("b"));
    }

    @Test
    public void coverKeepsOnlyTheNewestListener() throws Exception {
        submitBothAndWait(request("cover", "a", ThreadStrategy.SAME_WITH_CALLABLE, CacheMode.COVER),
                request("cover", "b", ThreadStrategy.SAME_WITH_CALLABLE, CacheMode.COVER));
        // Under COVER the second submit replaces the first listener, so only b is recorded.
        assertEquals(1, delivered.size());
        assertTrue(delivered.containsKey("b"));
    }

    @Test
    public void anUnsatisfiedResultIsPolledAgainUntilSatisfied() throws Exception {
        AtomicInteger polls = new AtomicInteger();
        AuthCallable<Result> later = new AuthCallable<Result>() {
            public Result call() {
                // Calls 1 and 2 return false and call 3 returns true, so delivery should follow
                // the third poll.
                boolean satisfied = polls.incrementAndGet() >= 3;
                return new Result() { public boolean isSatisfied() { return satisfied; } };
            }
            public Result getDefaultResult() { return new Result(); }
        };
        // This test relies on the second argument, 5000 here against 0 in the other tests, to get
        // the callable re-polled after an unsatisfied result.
        TaskListener<Result> listener = new TaskListener<Result>(ThreadStrategy.SAME_WITH_CALLABLE, 5000) {
            protected void deliver(Result r) { delivered.put("satisfied", String.valueOf(r.isSatisfied())); }
        };
        TaskManager.getInstance().submit(new TaskRequest<Result>(listener, later, ThreadStrategy.THREAD,
                UpdateMode.USE_OLD, CacheMode.LIST, 0, Result.class) {
            protected String getKeyPrefix() { return "poll"; }
        });
        // Waits at most 150 × 20 ms = 3 s for the delivery.
        for (int i = 0; i < 150 && delivered.isEmpty(); i++) Thread.sleep(20);
        assertEquals("true", delivered.get("satisfied"));
        // Exactly three calls, so polling must stop at the first satisfied result.
        assertEquals(3, polls.get());
    }
}
