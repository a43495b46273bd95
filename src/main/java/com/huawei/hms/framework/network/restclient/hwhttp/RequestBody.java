/*
 * Holds the bytes a request sends together with their content type; text comes in through create,
 * which encodes it as UTF-8.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.nio.charset.StandardCharsets;

/**
 * The bytes a request sends and their content type.
 */
public class RequestBody {
    public final String contentType;

    public final byte[] body;

    public RequestBody(String contentType, byte[] body) {
        this.contentType = contentType;
        // A null body becomes an empty array, so getBody never returns null and contentLength
        // gives 0 instead of failing.
        this.body = body == null ? new byte[0] : body;
    }

    public static RequestBody create(String contentType, String content) {
        return new RequestBody(contentType, content == null ? null : content.getBytes(StandardCharsets.UTF_8));
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBody() {
        return body;
    }

    public long contentLength() {
        return body.length;
    }
}
