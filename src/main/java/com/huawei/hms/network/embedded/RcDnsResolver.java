/*
 * Resolves host names through RcDnsCache and, when that gives nothing, asks RcDnsCache for a
 * fallback answer; the cache mode setting is handed straight to the same cache.
 */
package com.huawei.hms.network.embedded;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * <p>
 * Description: RC DNS resolver</br>
 *
 */
public final class RcDnsResolver implements DnsResolver {
    /**
     * setCacheMode
     *
     * @param cacheMode Cache mode
     */
    @Override
    public void setCacheMode(int cacheMode) {
        RcDnsCache.setCacheMode(cacheMode);
    }

    /**
     * DNS resolution
     *
     * @param hostName Host name
     * @return List<InetAddress> Result
     * @throws UnknownHostException Unknown Host Exception
     */
    @Override
    public List<InetAddress> lookup(String hostName) throws UnknownHostException {
        // A null or empty name fails at once with UnknownHostException instead of reaching the
        // cache.
        if (TextUtils.isEmpty(hostName)) {
            throw new UnknownHostException("hostname == null");
        }
        List<InetAddress> result = null;
        try {
            result = RcDnsCache.resolve(hostName);
        } catch (UnknownHostException ex) {
            throw ex;
        } catch (Throwable t) {
            Logger.e("RCDns", "may be error", t);
        }
        if (result == null || result.isEmpty()) {
            return RcDnsCache.resolveFallback(hostName);
        } else {
            return result;
        }
    }
}
