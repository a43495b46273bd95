/*
 * Adapts an HttpClient to ProtocolInfo by forwarding both methods, so protocols and new calls come
 * from that client.
 */
package com.huawei.hms.network.embedded;

import java.util.List;

/**
 * The protocol stack of an HttpClient.
 */
public class ClientProtocolInfo implements ProtocolInfo {
    public final HttpClient client;

    public ClientProtocolInfo(HttpClient client) {
        this.client = client;
    }

    @Override
    public List<Protocol> getProtocols() {
        return client.protocols();
    }

    @Override
    public Call newCall(Request request) {
        return client.newCall(request);
    }
}
