/*
 * Maps a host name to its IP addresses; SYSTEM does this with InetAddress.getAllByName and reports
 * a null name as an UnknownHostException instead of attempting a lookup.
 */
package com.huawei.hms.network.embedded;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The DNS of an HttpClient (OkHttp's Dns).
 */
public interface HostResolver {
    HostResolver SYSTEM = new HostResolver() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            return java.util.Arrays.asList(InetAddress.getAllByName(hostname));
        }
    };

    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
