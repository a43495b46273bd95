package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper;

/**
 * A backup name service that is asked when local DNS fails.
 */
public interface DNKeeper {
    DomainResult queryIpsSync(String domain);

    boolean removeDns(String domain);
}
