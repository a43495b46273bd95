package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;

/**
 * The network kit's own request type.
 */
public final class NetRequests {
    private NetRequests() {
    }

    /**
     * A request as the kit passes it along its chain.
     */
    public static class NetRequest extends Request {
        public NetRequest(Request request) {
            super(request);
        }
    }
}
