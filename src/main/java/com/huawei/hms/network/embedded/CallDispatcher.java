package com.huawei.hms.network.embedded;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Policy on when async requests are executed.
 *
 * <p>
 * A Dispatcher uses an {@link ExecutorService} to run calls internally. If you supply your own executor, it should be
 * able to run {@linkplain #getMaxRequests the configured maximum} number of calls concurrently.
 */
public class CallDispatcher extends DispatcherBase {
    public static final int DEFAULT_PRIORITY = 1;

    // Guarded by this.
    public int maxRequests = 64;

    public int maxRequestsPerHost = 5;

    /**
     * Runs when a finish leaves no call running, on the finishing thread and outside the lock.
     */
    public Runnable idleCallback;

    /** Executes calls. Created lazily. */
    public ExecutorService executorService;

    /** Ready async calls in the order they'll be run. */
    public final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    /** Running asynchronous calls. Includes canceled calls that haven't finished yet. */
    public final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    /** Running synchronous calls. Includes canceled calls that haven't finished yet. */
    public final Deque<RealCall> runningSyncCalls = new ArrayDeque<>();

    /**
     * A supplied executor is used as given. The no-arg constructor leaves it null so
     * executorService() builds one on first use.
     */
    public CallDispatcher(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public CallDispatcher() {
    }

    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            // With zero core threads, no upper bound and a SynchronousQueue, every task gets an
            // idle or new thread and never waits in the pool. Idle threads end after 60 seconds.
            // Request limits come from promoteCalls, not from the pool.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), ImmutableUtil.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    /**
     * Set the maximum number of requests to execute concurrently. Above this requests queue in memory.
     *
     * <p>
     * If more than {@code maxRequests} requests are in flight when this is invoked, those requests will remain in
     * flight.
     *
     * @param maxRequests new value
     */
    @Override
    public void setMaxRequests(int maxRequests) {
        // Lowering the limit leaves in-flight calls running. Raising it starts waiting calls at
        // once through promoteCalls.
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        // The lock covers only the write, because promoteCalls must be entered without holding it.
        synchronized (this) {
            this.maxRequests = maxRequests;
        }
        promoteCalls();
    }

    /**
     * Set the maximum number of requests for async calls to a single host. Above this requests queue in memory.
     *
     * <p>
     * If more than {@code maxRequestsPerHost} async requests are in flight when this is invoked, those requests will
     * remain in flight. sync requests are unaffected.
     *
     * @param maxRequestsPerHost new value
     */
    @Override
    public void setMaxRequestsPerHost(int maxRequestsPerHost) {
        if (maxRequestsPerHost < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequestsPerHost);
        }
        synchronized (this) {
            this.maxRequestsPerHost = maxRequestsPerHost;
        }
        promoteCalls();
    }

    @Override
    public int getParallelism() {
        return DEFAULT_PRIORITY;
    }

    /**
     * Set a callback to be invoked each time the dispatcher becomes idle (when the number of running calls returns to
     * zero).
     */
    @Override
    public synchronized void setIdleCallback(Runnable idleCallback) {
        this.idleCallback = idleCallback;
    }

    @Override
    public void onHostCallStart(String host, int port, String scheme) {
    }

    @Override
    public void onHostCallEnd(String host, int port, String scheme) {
    }

    /**
     * The call is queued first, and promoteCalls may start it before this method returns.
     */
    @Override
    public void enqueue(RealCall.AsyncCall call) {
        synchronized (this) {
            readyAsyncCalls.add(call);

            // Mutate the AsyncCall so that it shares the AtomicInteger of an existing running call to the same host.
            if (!call.get().forWebSocket) {
                RealCall.AsyncCall existingCall = findExistingCall(call.host());
                if (existingCall != null) {
                    call.reuseCallsPerHostFrom(existingCall);
                }
            }
        }
        promoteCalls();
    }

    /**
     * Searches running calls first, then ready ones. It reads both deques without locking, so
     * callers hold this lock, as enqueue does.
     */
    public RealCall.AsyncCall findExistingCall(String host) {
        for (RealCall.AsyncCall existingCall : runningAsyncCalls) {
            if (existingCall.host().equals(host)) {
                return existingCall;
            }
        }
        for (RealCall.AsyncCall existingCall : readyAsyncCalls) {
            if (existingCall.host().equals(host)) {
                return existingCall;
            }
        }
        return null;
    }

    /**
     * Cancel all calls currently enqueued or executing, both asynchronous and synchronous.
     */
    @Override
    public synchronized void cancelAll() {
        // Only signals cancellation. The deques are not changed here, and calls leave them through
        // promotion or finished.
        for (RealCall.AsyncCall call : readyAsyncCalls) {
            call.get().cancel();
        }

        for (RealCall.AsyncCall call : runningAsyncCalls) {
            call.get().cancel();
        }

        for (RealCall call : runningSyncCalls) {
            call.cancel();
        }
    }

    /** Promotes eligible calls from {@link #readyAsyncCalls} to {@link #runningAsyncCalls} and runs them. */
    private boolean promoteCalls() {
        // Calls are selected under the lock, but executeOn runs after the lock is released, so
        // callers must not hold it.
        assert !Thread.holdsLock(this);

        List<RealCall.AsyncCall> executableCalls = new ArrayList<>();

        int runningCallsCount;

        boolean isRunning;

        synchronized (this) {
            Iterator<RealCall.AsyncCall> iterator = readyAsyncCalls.iterator();
            while (iterator.hasNext()) {
                RealCall.AsyncCall asyncCall = iterator.next();

                // Hitting the global cap ends the scan. A host at its cap is only skipped, so a
                // later call to another host can start first. For example, with five calls running
                // to one host, a sixth waits while a call to a second host starts.
                if (runningAsyncCalls.size() >= maxRequests) {
                    break; // Max capacity.
                }
                if (asyncCall.callsPerHost().get() >= maxRequestsPerHost) {
                    continue; // Host max capacity.
                }

                iterator.remove();
                // The host slot is taken under the lock before execution, so a concurrent
                // promotion sees it. finishedAsync releases it.
                asyncCall.callsPerHost().incrementAndGet();
                executableCalls.add(asyncCall);
                runningAsyncCalls.add(asyncCall);
            }
            // Taken under the same lock as the selection, so the result matches the deques at that
            // moment.
            runningCallsCount = runningCount();
            isRunning = runningCallsCount > 0;
        }

        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            RealCall.AsyncCall asyncCall = executableCalls.get(i);
            asyncCall.executeOn(executorService());
        }

        return isRunning;
    }

    /** Used by {@code Call#execute} to signal it is in-flight. */
    @Override
    public synchronized void executed(RealCall call) {
        runningSyncCalls.add(call);
    }

    /** Used by {@code AsyncCall#run} to signal completion. */
    @Override
    public void finishedAsync(RealCall.AsyncCall call) {
        // The host slot is freed before removal, so the promotion inside finished can use it.
        call.callsPerHost().decrementAndGet();
        finished(runningAsyncCalls, call);
    }

    /** Used by {@code Call#execute} to signal completion. */
    @Override
    public void finishedSync(RealCall call) {
        finished(runningSyncCalls, call);
    }

    private <T> void finished(Deque<T> calls, T call) {
        Runnable idleCallback;
        synchronized (this) {
            // A call that was never registered, or that finishes twice, fails here.
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
            // The callback is read under the lock but run after promotion, and only if no call is
            // running by then.
            idleCallback = this.idleCallback;
        }

        boolean isRunning = promoteCalls();

        if (!isRunning && idleCallback != null) {
            idleCallback.run();
        }
    }

    /** Returns a snapshot of the calls currently awaiting execution. */
    @Override
    public synchronized List<Call> queuedCalls() {
        List<Call> result = new ArrayList<>();
        for (RealCall.AsyncCall asyncCall : readyAsyncCalls) {
            result.add(asyncCall.get());
        }
        return Collections.unmodifiableList(result);
    }

    /** Returns a snapshot of the calls currently being executed. */
    @Override
    public synchronized List<Call> runningCalls() {
        List<Call> result = new ArrayList<>();
        result.addAll(runningSyncCalls);
        for (RealCall.AsyncCall asyncCall : runningAsyncCalls) {
            result.add(asyncCall.get());
        }
        return Collections.unmodifiableList(result);
    }

    @Override
    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    /**
     * Get the maximum number of requests for async calls to a single host. Above this requests queue in memory.
     */
    @Override
    public synchronized int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    @Override
    public synchronized int runningCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }

    @Override
    public synchronized int readyAsyncCount() {
        return readyAsyncCalls.size();
    }
}
