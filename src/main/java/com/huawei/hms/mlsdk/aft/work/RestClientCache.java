/*
 * Lazily created singleton that keeps one RestClient per service URL. Clients live in a static map
 * keyed by provider class name plus URL, and every access synchronizes on that map.
 */
package com.huawei.hms.mlsdk.aft.work;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.HashMap;
import java.util.Map;

public class RestClientCache {

    private static final Object mutex = new Object();
    public static RestClientCache instance = null;
    public static Map<String, RestClient> clientCache = new HashMap<String, RestClient>();

    public static RestClientCache getInstance() {
        // The class-level lock means only one instance is created even when threads race on the
        // first call.
        synchronized (RestClientCache.class) {
            if (instance == null) {
                instance = new RestClientCache();
            }

            return instance;
        }
    }

    /**
     * Creates and caches a client under the map lock, so two threads never build one for the same
     * key at once. A null from createRestClient is cached too, so later calls for that URL keep
     * returning null. null and "" form different keys ("...Provider.null" and "...Provider.") even
     * though both use the default URL.
     */
    public RestClient getRestClient(String serviceUrl) {
        MLApplication app = MLApplication.getInstance();
        AbstractRestClientProvider p = new DefaultRestClientProvider(app, null);
        String key = DefaultRestClientProvider.class.getName() + "." + serviceUrl;

        synchronized (clientCache) {
            if (clientCache.containsKey(key)) {
                return clientCache.get(key);
            } else {
                try {
                    RestClient client = p.createRestClient(serviceUrl);
                    cacheClient(key, client);
                    return client;
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                }
            }
        }

        return null;
    }

    private void cacheClient(String key, RestClient client) {
        // Java monitors are re-entrant, so locking again while getRestClient already holds the map
        // lock does not block.
        synchronized (clientCache) {
            clientCache.remove(key);
            clientCache.put(key, client);
        }
    }
}
