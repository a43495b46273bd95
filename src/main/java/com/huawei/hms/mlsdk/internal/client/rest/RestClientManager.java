/*
 * Process-wide cache of RestClient instances keyed by provider class name and URL, so repeated
 * requests to one URL reuse a Retrofit client. getInstance lazily creates the singleton under the
 * class lock, and cache reads and writes hold the clientCache monitor.
 */
package com.huawei.hms.mlsdk.internal.client.rest;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.HashMap;
import java.util.Map;

public class RestClientManager {
    public static final Object lock = new Object();

    public static RestClientManager instance = null;

    public static Map<String, RestClient> clientCache = new HashMap<>();

    public static RestClientManager getInstance() {
        synchronized (RestClientManager.class) {
            if (instance == null) {
                instance = new RestClientManager();
            }
            return instance;
        }
    }

    public RestClient getClient(String url) {
        // A new provider, and with it a new RestClientConfig, is built on every call, even when
        // the cache already holds a client for this URL.
        MLRestClientProvider provider =
            MLRestClientProvider.MLRestClientProviderFactory.create(MLApplication.getInstance());
        return getOrCreateClient(provider, url);
    }

    private RestClient getOrCreateClient(AbstractRestClientProvider provider, String uid) {
        String className = provider.getClass().getName();
        // For example, url "u" gives the key
        // "com.huawei.hms.mlsdk.internal.client.rest.MLRestClientProvider.u", and a null url gives
        // the suffix "null".
        String key = className + "." + uid;

        synchronized (clientCache) {
            if (clientCache.containsKey(key)) {
                return clientCache.get(key);
            } else {
                try {
                    // Creation runs while holding the cache lock, so two threads asking for the
                    // same key cannot both build a client.
                    RestClient client = provider.createClient(uid);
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

    private void cacheClient(String key, RestClient client) {
        synchronized (clientCache) {
            clientCache.remove(key);
            clientCache.put(key, client);
        }
    }
}
