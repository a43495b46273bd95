package com.huawei.hms.network.embedded;

import java.util.Collections;
import java.util.List;

/**
 * always get empty cookie from cookieJar.
 */
public class EmptyCookieJar implements CookieJar {

    /**
     * Cookies passed in are dropped, so loadCookies never returns any.
     */
    @Override
    public void saveCookies(UrlCodec url, List<Cookie> cookies) {
        // do nothing
    }

    @Override
    public List<Cookie> loadCookies(UrlCodec url) {
        return Collections.emptyList();
    }
}
