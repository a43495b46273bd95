/*
 * Opens one TCP socket to an address, either directly or through a proxy, within a connect
 * timeout.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

/**
 * Opens the sockets of route attempts.
 */
public class RouteSocketFactory {
    public Socket connect(Proxy proxy, InetSocketAddress address, int timeoutMillis) throws IOException {
        // A null proxy means a direct connection.
        Socket socket = new Socket(proxy == null ? Proxy.NO_PROXY : proxy);
        try {
            socket.connect(address, timeoutMillis);
            return socket;
        } catch (IOException e) {
            // The unconnected socket is closed before the error is rethrown, so a failed attempt
            // leaves no socket open.
            socket.close();
            throw e;
        }
    }
}
