/*
 * Connects to the first of a host's resolved addresses that accepts, trying them in list order
 * through the given socket factory and stopping early when the call is cancelled.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Tries a host's addresses one after the other until one connects.
 */
public class RouteSelector {
    public final List<InetSocketAddress> addresses;

    public final int sdkVersion;

    public RouteSelector(ArrayList<InetSocketAddress> addresses, int sdkVersion) {
        this.addresses = addresses;
        this.sdkVersion = sdkVersion;
    }

    public Socket connect(Call call, long timeoutMillis, Proxy proxy, RouteSocketFactory socketFactory)
        throws IOException {
        IOException last = null;
        for (InetSocketAddress address : addresses) {
            // Cancellation is checked before each attempt, not during one, so a connect already
            // under way runs until it succeeds or times out.
            if (call != null && call.isCanceled()) {
                throw new IOException("Canceled");
            }
            try {
                return socketFactory.connect(proxy, address, (int) timeoutMillis);
            } catch (IOException e) {
                last = e;
            }
        }
        // When every address fails, the last failure is thrown; an empty list gives a generic
        // IOException instead.
        throw last != null ? last : new IOException("no address to connect");
    }
}
