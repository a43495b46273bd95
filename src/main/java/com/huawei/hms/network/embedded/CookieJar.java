/*
 * Contract for storing the cookies a response sets for a URL and loading the ones to send back to
 * it.
 */
package com.huawei.hms.network.embedded;

import java.util.List;

/**
 * Keeps cookies between requests.
 */
public interface CookieJar {
    CookieJar NO_COOKIES = new EmptyCookieJar();

    void saveCookies(UrlCodec url, List<Cookie> cookies);

    List<Cookie> loadCookies(UrlCodec url);
}
