package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * The DNS of the rest client's HTTP tasks: answers through DnsUtil (memory cache, resolvers,
 * local DNS).
 */
public class RCDns implements Dns {
    public static final RCDns DEFAULT = new RCDns();

    public void setDnstime(int dnstime) {
        DnsUtil.setDnstime(dnstime);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = DnsUtil.getIPListByHost(hostname);
        if (addresses == null || addresses.isEmpty()) {
            throw new UnknownHostException("dns failed from local, host: " + hostname);
        }
        return addresses;
    }
}
