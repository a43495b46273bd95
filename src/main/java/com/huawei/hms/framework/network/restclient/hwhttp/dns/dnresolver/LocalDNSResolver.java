/*
 * Looks up the domain through the shared system-DNS task manager and turns the addresses into a
 * DomainResult. A failed lookup returns an empty result instead of throwing.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnstask.TaskManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Resolves through the system resolver (source 4).
 */
public class LocalDNSResolver extends DNResolver {
    public static final String TAG = "LocalDNSResolver";

    public LocalDNSResolver(String host, @DNManager.ResolveTriggerType String resolveTrigger,
        DNResolverCallback callback) {
        super(host, 4, resolveTrigger, callback);
    }

    @Override
    public DomainResult query() {
        try {
            // TaskManager limits the wait to the DNS timeout and reports timeouts and
            // interruptions as UnknownHostException, so this one catch covers every lookup
            // failure.
            List<InetAddress> addresses = TaskManager.getInstance().localDnslookup(domain);
            return DnsUtil.convertAddress(addresses.toArray(new InetAddress[0]));
        } catch (UnknownHostException e) {
            Logger.w(TAG, "local dns failed, host: %s", domain);
            // The empty result has source 0, and isTimeOut treats it as already expired.
            return new DomainResult();
        }
    }
}
