/*
 * Runs each request through the rest of the chain and falls back to the cache's stored response
 * only when that step throws an IOException. A successful response is checked for storage, and if
 * it qualifies, its body is rewrapped so that reading it also writes to the cache entry that
 * Cache.put returned.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * Keeps the bodies of successful GET responses in the cache while they are read, and answers from
 * the cache when the network fails.
 */
public final class CacheInterceptor implements Interceptor {
    public final Cache cache;

    public CacheInterceptor(Cache cache) {
        this.cache = cache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response networkResponse;
        try {
            networkResponse = chain.proceed(request);
        } catch (IOException e) {
            // With no cache, or no stored entry, the original network error is rethrown.
            Response cached = cache == null ? null : cache.get(request);
            if (cached != null) {
                return cached;
            }
            throw e;
        }
        String control = networkResponse.header("Cache-Control");
        // Storage needs a cache, status 200, a body, and no "no-store" in Cache-Control. A missing
        // header counts as storable.
        boolean storable = cache != null && networkResponse.code() == 200 && networkResponse.body() != null
            && (control == null || !control.contains("no-store"));
        if (!storable) {
            return networkResponse;
        }
        CacheRequest cacheRequest = cache.put(networkResponse);
        // A null from put means the cache declined, so the plain network response is returned.
        if (cacheRequest == null) {
            return networkResponse;
        }
        ResponseBody body = networkResponse.body();
        BufferedSource teed = FileSources.buffer(
            new CacheSource(this, body.source(), cacheRequest, FileSources.buffer(cacheRequest.body())));
        // Content type and length come from the original body, and only the source changes.
        return networkResponse.newBuilder().body(ResponseBody.create(body.contentType(), body.contentLength(), teed))
            .build();
    }
}
