/*
 * Abstract scheduler for a client's calls. Synchronous calls are reported through executed() and
 * finishedSync(), and asynchronous ones go through enqueue() and finishedAsync(). Limits can be
 * set and read, and the per-host hooks take host, port and scheme. Counts and call lists expose
 * the current state. The executorService field is left for subclasses to set and use.
 */
package com.huawei.hms.network.embedded;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The calls of a client and the limits on them (OkHttp's Dispatcher, its common part).
 */
public abstract class DispatcherBase {
    public ExecutorService executorService;

    public abstract void setMaxRequests(int maxRequests);

    public abstract void setMaxRequestsPerHost(int maxRequestsPerHost);

    public abstract int getParallelism();

    public abstract void setIdleCallback(Runnable idleCallback);

    /**
     * Host, port and scheme together name the endpoint whose call begins; onHostCallEnd() takes
     * the same three for the matching end.
     */
    public abstract void onHostCallStart(String host, int port, String scheme);

    public abstract void onHostCallEnd(String host, int port, String scheme);

    public abstract void enqueue(RealCall.AsyncCall call);

    public abstract void cancelAll();

    public abstract void executed(RealCall call);

    public abstract void finishedSync(RealCall call);

    public abstract List<Call> queuedCalls();

    public abstract int getMaxRequests();

    public abstract int getMaxRequestsPerHost();

    public abstract int runningCount();

    public abstract int readyAsyncCount();

    public abstract ExecutorService executorService();

    public abstract void finishedAsync(RealCall.AsyncCall call);

    public abstract List<Call> runningCalls();
}
