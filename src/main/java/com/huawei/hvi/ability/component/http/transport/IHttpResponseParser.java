package com.huawei.hvi.ability.component.http.transport;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Turns an HTTP response into a result object.
 *
 * @param <T> result type
 */
public interface IHttpResponseParser<T> {
    void doHeader(int status, Map<String, List<String>> responseHeaders);

    T doParse(HttpContext ctx, InputStream responseStream, String responseCharsetName) throws IOException;

    String getResponseBody();

    long getResponseBodySize();
}
