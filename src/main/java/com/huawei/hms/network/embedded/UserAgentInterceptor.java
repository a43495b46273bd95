/*
 * Adds a User-Agent header to a request unless the caller already set one, then runs it through
 * the chain's request executor together with the WebSocket given at construction.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.network.embedded.NetRequests.NetRequest;
import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.websocket.WebSocket;

import java.io.IOException;
import java.util.Iterator;

/**
 * User-Agent interceptor
 *
 */
public class UserAgentInterceptor extends Interceptor {

    /**
     * Passed to every execute call this interceptor makes.
     */
    public WebSocket webSocket;

    /**
     * Constructor
     *
     * @param webSocket webSocket
     */
    public UserAgentInterceptor(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    /**
     * users can customize User-Agent
     * if users do not customize User-Agent, this interface will add User-Agent
     */
    private NetRequest addUserAgent(NetRequest request) {
        boolean customizeUserAgent = false;

        Iterator<String> iterator = request.getHeaders().keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Header names are compared case-insensitively, so "USER-AGENT" also counts as a
            // custom value; null keys are skipped.
            if (key != null && StringUtils.toLowerCase(key).equals("user-agent")) {
                customizeUserAgent = true;
                break;
            }
        }

        // With no custom header, a copy of the request is built with the value UserAgentProvider
        // gives for the application context, wrapped in a new NetRequest; otherwise the original
        // is returned unchanged.
        if (!customizeUserAgent) {
            Request userAgentRequest = request.newBuilder()
                    .addHeader("User-Agent", UserAgentProvider.getUserAgent(ContextHolder.getAppContext()))
                    .build();
            return new NetRequest(userAgentRequest);
        }

        return request;
    }

    /**
     * intercept
     *
     * @param chain chain
     * @return Response
     * @throws IOException IO exception
     */
    @Override
    public Response<ResponseBody> intercept(Chain chain) throws IOException {
        // The chain must be an ExecutorChain; any other Chain fails with ClassCastException.
        ExecutorChain realInterceptorChain = (ExecutorChain) chain;
        NetRequest newRequest = addUserAgent(realInterceptorChain.request());
        return realInterceptorChain.getRequestExecutor().execute(newRequest, webSocket);
    }

}
