/*
 * Wraps a URL string that must parse as java.net.URL with an http or https scheme. The parts come
 * from the parsed form, while getUrl and toString return the string exactly as given.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.url;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A parsed request URL (http or https).
 */
public class HttpUrl {
    public final String url;

    public final URL parsed;

    /**
     * Null, unparseable and non-http(s) input all throw IllegalArgumentException, so every
     * instance holds a usable URL.
     */
    public HttpUrl(String url) {
        if (url == null) {
            throw new IllegalArgumentException("url == null");
        }
        try {
            this.parsed = new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("unexpected url: " + url, e);
        }
        String scheme = parsed.getProtocol();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("unexpected scheme: " + scheme);
        }
        this.url = url;
    }

    public String getHost() {
        return parsed.getHost();
    }

    /**
     * The explicit port, else 443 for https and 80 for http.
     */
    public int getPort() {
        int port = parsed.getPort();
        return port != -1 ? port : parsed.getDefaultPort();
    }

    public String getProtocol() {
        return parsed.getProtocol();
    }

    public URL getURL() {
        return parsed;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
