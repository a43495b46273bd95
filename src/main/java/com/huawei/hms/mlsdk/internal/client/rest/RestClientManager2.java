package com.huawei.hms.mlsdk.internal.client.rest;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.HashMap;
import java.util.Map;

public class RestClientManager2 {
    public static final Object lock = new Object();

    public static RestClientManager2 instance = null;

    public static Map<String, RestClient2> clientCache = new HashMap<>();

    /**
     * Lazy singleton, guarded by the class monitor.
     */
    public static RestClientManager2 getInstance() {
        synchronized (RestClientManager2.class) {
            if (instance == null) {
                instance = new RestClientManager2();
            }
            return instance;
        }
    }

    /**
     * A new provider is built on every call, but it is only used when the cache misses.
     */
    public RestClient2 getClient(String url) {
        MLRestClientProvider provider =
            MLRestClientProvider.MLRestClientProviderFactory.create(MLApplication.getInstance());
        return getOrCreateClient(provider, url);
    }

    /**
     * The key is the provider class name, a dot, then the URL, so a null uid gives a key ending in
     * ".null". A later put replaces an earlier one with the same key.
     */
    private RestClient2 getOrCreateClient(AbstractRestClientProvider provider, String uid) {
        String className = provider.getClass().getName();
        String key = className + "." + uid;

        synchronized (clientCache) {
            if (clientCache.containsKey(key)) {
                return clientCache.get(key);
            } else {
                try {
                    RestClient2 client = provider.createClient(uid);
                    cacheClient(key, client);
                    return client;
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }

    private void cacheClient(String key, RestClient2 client) {
        synchronized (clientCache) {
            clientCache.remove(key);
            clientCache.put(key, client);
        }
    }
}
