/*
 * Two thin subclasses re-wrap an existing kit request or response by passing it straight to the
 * parent constructor, and they add nothing else.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;

/**
 * The network kit's request and response wrappers.
 */
public final class HttpWrappers {
    /**
     * Private, so the class serves only as a namespace for its nested types and is never
     * instantiated.
     */
    private HttpWrappers() {
    }

    public static class NetRequest extends NetRequests.NetRequest {
        public NetRequest(Request request) {
            super(request);
        }
    }

    public static class NetResponse<T> extends Response<T> {
        public NetResponse(Response<T> response) {
            super(response);
        }
    }
}
