/*
 * Runs one HTTP call at most once. execute lines up the client's interceptors, this submit's retry
 * interceptor, the client's network interceptors and a final CallServerInterceptor, then walks
 * them through a RealInterceptorChain that starts with no task. The event listener brackets the
 * call, and afterwards the finished-info of the retry interceptor's task is stored on the request.
 * enqueue runs execute on a shared thread pool and reports to the callback.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hianalytics.RCEventListener;
import com.huawei.hms.framework.network.restclient.websocket.WebSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The Submit of HttpClient: runs the client's interceptors, the retry interceptor, the network
 * interceptors and finally the request task of the attempt.
 */
public class BuildInSubmit implements Submit {
    public static final String TAG = "BuildInSubmit";

    public static final ExecutorService ASYNC_EXECUTOR = ExecutorsUtils.newCachedThreadPool("HttpClient_Submit");

    public final HttpClient client;

    public final Request request;

    public final WebSocket webSocket;

    /**
     * Each submit has its own retry interceptor, so cancelling it and reading its task after the
     * call concern only this call.
     */
    public final RetryInterceptor retryInterceptor = new RetryInterceptor();

    public final RCEventListener rcEventListener;

    public volatile boolean executed;

    public volatile boolean canceled;

    public BuildInSubmit(HttpClient client, Request request, WebSocket webSocket) {
        this.client = client;
        this.request = request;
        this.webSocket = webSocket;
        this.rcEventListener = client.getEventListenerFactory().create(this);
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response execute() throws IOException {
        // The check and the set happen under one lock, so two threads calling at once cannot both
        // pass; any second call, even after a failure, throws IllegalStateException.
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        rcEventListener.callStart(request);
        try {
            Response response = getResponseWithInterceptorChain();
            rcEventListener.callEnd(response);
            return response;
        } catch (IOException | RuntimeException e) {
            rcEventListener.callFailed(e);
            throw e;
        } finally {
            // In finally so the finished-info is attached on success and on failure; with no task
            // the request's extra info is left unchanged.
            RequestTask task = retryInterceptor.getRequestTask();
            if (task != null) {
                request.getRequestExtraInfo().setRequestFinishedInfo(task.getRequestFinishedInfo());
            }
        }
    }

    private Response getResponseWithInterceptorChain() throws IOException {
        List<Interceptor> interceptors = new ArrayList<>(client.getInterceptors());
        interceptors.add(retryInterceptor);
        interceptors.addAll(client.getNetworkInterceptors());
        interceptors.add(new CallServerInterceptor());
        RealInterceptorChain chain = new RealInterceptorChain(client, interceptors, 0, request, null, rcEventListener);
        return chain.proceed(request);
    }

    @Override
    public void enqueue(final Callback callback) {
        ASYNC_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    // Runs on the pool thread, so enqueuing an already executed submit fails there
                    // with IllegalStateException, delivered through onFailure.
                    response = execute();
                } catch (IOException | RuntimeException e) {
                    Logger.w(TAG, "enqueue failed: " + e.getClass().getSimpleName());
                    callback.onFailure(BuildInSubmit.this, e);
                    return;
                }
                try {
                    callback.onResponse(BuildInSubmit.this, response);
                } catch (IOException e) {
                    Logger.w(TAG, "callback onResponse threw", e);
                }
            }
        });
    }

    @Override
    public void cancel() {
        canceled = true;
        retryInterceptor.cancel();
    }

    @Override
    public boolean isCanceled() {
        return canceled || retryInterceptor.isCanceled();
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public BuildInSubmit clone() {
        // The clone shares the client, request and WebSocket but starts unexecuted, with a fresh
        // retry interceptor and listener.
        return new BuildInSubmit(client, request, webSocket);
    }

    /**
     * Last link: sends the request with the attempt's task (the WebSocket handshake when this
     * submit opens one).
     */
    private final class CallServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            RealInterceptorChain realChain = (RealInterceptorChain) chain;
            RequestTask task = realChain.getRequestTask();
            // A chain that reaches here without a task fails as an IOException instead of a
            // NullPointerException.
            if (task == null) {
                throw new IOException("no request task");
            }
            // The handshake runs only when a WebSocket was given and the task supports it;
            // otherwise a plain execute runs.
            if (webSocket != null && task instanceof WebSocketRequestTask) {
                return ((WebSocketRequestTask) task).connectWebSocket(chain.request(), webSocket);
            }
            return task.execute(chain.request());
        }
    }

    /**
     * A task that can also open a WebSocket.
     */
    public interface WebSocketRequestTask extends RequestTask {
        Response connectWebSocket(Request request, WebSocket webSocket) throws IOException;
    }
}
