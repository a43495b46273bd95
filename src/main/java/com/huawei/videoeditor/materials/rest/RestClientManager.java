/*
 * Process-wide cache of RestClients keyed by provider class name and base URL, so requests to the
 * same address reuse one Retrofit setup. getSimpleRestClient builds a SimpleRestClientProvider and
 * looks up or creates the client under a lock on the map.
 */
package com.huawei.videoeditor.materials.rest;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RestClientManager {

    public static RestClientManager instance = null;

    public static final Object lock = new Object();

    public static Map<String, RestClient> restClientMap = new HashMap<>();

    /**
     * Lazily creates the singleton; synchronizing on the class stops two threads from creating
     * separate instances.
     */
    public static RestClientManager getInstance() {
        synchronized (RestClientManager.class) {
            if (instance == null) {
                instance = new RestClientManager();
            }
            return instance;
        }
    }

    /**
     * A new provider is built on every call, even when the cached client is returned.
     */
    public RestClient getSimpleRestClient(Context context, String url) {
        return getRestClient(SimpleRestClientProvider.Builder.build(context), url);
    }

    public RestClient getSimpleRestClient(){
        return getSimpleRestClient(null, null);
    }
    private RestClient getRestClient(AbstractRestClientProvider metaRestClient, String baseUrl) {
        // Example: a null baseUrl gives the key
        // "com.huawei.videoeditor.materials.rest.SimpleRestClientProvider.null", so all
        // default-URL requests share one client whatever context was passed.
        String restClientName = metaRestClient.getClass().getName() + "." + baseUrl;
        synchronized (restClientMap) {
            if (restClientMap.containsKey(restClientName)) {
                return restClientMap.get(restClientName);
            } else {
                try {
                    // Creation runs while the map lock is held, so concurrent callers build only
                    // one client per key.
                    RestClient client = metaRestClient.getRestClient(baseUrl);
                    registRestClient(restClientName, client);
                    return client;
                } catch (RuntimeException re) {
                    throw re;
                } catch (Exception ex) {
                    return null;
                }
            }
        }
    }

    private void registRestClient(String key, RestClient restClient) {
        synchronized (restClientMap) {
            restClientMap.remove(key);
            restClientMap.put(key, restClient);
        }
    }
}
