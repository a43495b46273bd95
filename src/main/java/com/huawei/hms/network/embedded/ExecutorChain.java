/*
 * Ends an interceptor chain by passing the request straight to a RequestExecutor, along with the
 * WebSocket given at construction, after turning any plain Request into a NetRequest.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.websocket.WebSocket;

import java.io.IOException;

/**
 * The network kit's interceptor chain whose end is a request executor (the chain
 * UserAgentInterceptor works on).
 */
public class ExecutorChain implements Interceptor.Chain {
    public final NetRequests.NetRequest request;

    public final RequestExecutor requestExecutor;

    public final WebSocket webSocket;

    public ExecutorChain(Request request, RequestExecutor requestExecutor, WebSocket webSocket) {
        // A request that is already a NetRequest is kept as it is; any other request is wrapped in
        // a new NetRequest.
        this.request = request instanceof NetRequests.NetRequest ? (NetRequests.NetRequest) request
            : new NetRequests.NetRequest(request);
        this.requestExecutor = requestExecutor;
        this.webSocket = webSocket;
    }

    @Override
    public NetRequests.NetRequest request() {
        return request;
    }

    @Override
    public Response<ResponseBody> proceed(Request request) throws IOException {
        // Uses the request passed to proceed, not the one stored at construction, so a request
        // changed by an interceptor is the one that reaches the executor.
        NetRequests.NetRequest next = request instanceof NetRequests.NetRequest ? (NetRequests.NetRequest) request
            : new NetRequests.NetRequest(request);
        // No further interceptors run after this point; the executor's response or IOException is
        // returned unchanged.
        return requestExecutor.execute(next, webSocket);
    }

    public RequestExecutor getRequestExecutor() {
        return requestExecutor;
    }

    /**
     * Sends a request (or opens a WebSocket with it).
     */
    public interface RequestExecutor {
        Response<ResponseBody> execute(NetRequests.NetRequest request, WebSocket webSocket) throws IOException;
    }
}
