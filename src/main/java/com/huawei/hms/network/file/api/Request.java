/*
 * Describes one file transfer: its id, URL and headers, plus an optional config that, when set, is
 * merged over the global one before the transfer.
 */
package com.huawei.hms.network.file.api;

import java.util.Collections;
import java.util.Map;

/**
 * A file transfer request: target URL, headers and its own settings (null: the global ones).
 */
public class Request {
    public final long id;

    public final String url;

    public final Map<String, String> headers;

    public final GlobalRequestConfig config;

    public Request(long id, String url, Map<String, String> headers, GlobalRequestConfig config) {
        this.id = id;
        this.url = url;
        // Null headers become an empty map, so getHeaders never returns null; a given map is kept
        // as it is, not copied.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.config = config;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public GlobalRequestConfig getConfig() {
        return config;
    }
}
