/*
 * Each link stands at one position in a shared interceptor list. proceed makes the next link with
 * the index plus one and the given request and task, then hands it to the interceptor at the
 * current index. The client, list and listener pass unchanged to every link, while each step may
 * replace the request and the task.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.hianalytics.RCEventListener;

import java.io.IOException;
import java.util.List;

/**
 * Walks the interceptor list; the last element sends the request with the chain's task.
 */
public class RealInterceptorChain implements Interceptor.Chain {
    public final HttpClient client;

    public final List<Interceptor> interceptors;

    public final int index;

    public final Request request;

    public final RequestTask requestTask;

    public final RCEventListener rcEventListener;

    public RealInterceptorChain(HttpClient client, List<Interceptor> interceptors, int index, Request request,
        RequestTask requestTask, RCEventListener rcEventListener) {
        this.client = client;
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.requestTask = requestTask;
        this.rcEventListener = rcEventListener;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        // Passes this link's own task on, so an interceptor using the one-argument proceed keeps
        // the task unchanged.
        return proceed(request, requestTask);
    }

    public Response proceed(Request request, RequestTask task) throws IOException {
        // Reached when the last interceptor called proceed instead of answering; with a list of 4,
        // a link at index 4 throws.
        if (index >= interceptors.size()) {
            throw new AssertionError("no interceptor left to send the request");
        }
        RealInterceptorChain next =
            new RealInterceptorChain(client, interceptors, index + 1, request, task, rcEventListener);
        Response response = interceptors.get(index).intercept(next);
        // A null from any interceptor is turned into an exception that names it, so callers never
        // receive a null response.
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
        }
        return response;
    }

    public RequestTask getRequestTask() {
        return requestTask;
    }

    public RCEventListener getRCEventListener() {
        return rcEventListener;
    }

    public HttpClient getClient() {
        return client;
    }
}
