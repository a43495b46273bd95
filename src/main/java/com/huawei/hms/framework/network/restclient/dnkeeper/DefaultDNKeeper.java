package com.huawei.hms.framework.network.restclient.dnkeeper;

import android.content.Context;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.huawei.hms.framework.network.util.ContextUtil;

/**
 * The app's name keeper: answers a host with the last good addresses kept on disk (the DNS file
 * cache), for when the system resolver fails; a host whose addresses failed is dropped.
 */
public class DefaultDNKeeper implements DNKeeper {
    public static final String TAG = "DefaultDNKeeper";

    private static volatile DefaultDNKeeper instance;

    private DefaultDNKeeper(Context context) {
        ContextUtil.setContext(context);
    }

    public static DefaultDNKeeper getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultDNKeeper.class) {
                if (instance == null) {
                    instance = new DefaultDNKeeper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public DomainResult queryIpsSync(String domain) {
        DomainResult result = CacheManager.lookupFromFileCache(domain);
        Logger.v(TAG, "keeper answer for %s: %s", domain, result);
        return result;
    }

    @Override
    public boolean removeDns(String domain) {
        CacheManager.removeFromFileCache(domain);
        return true;
    }
}
