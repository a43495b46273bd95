/*
 * Wraps an OkHttp response body so that its data is read through a MeteredSource tied to the given
 * network transaction, while length, media type and close go straight to the wrapped body.
 */
package com.huawei.agconnect.apms;

import okio.BufferedSource;
import okio.Okio;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * Response body wrapper whose source records transfer details of the transaction.
 */
public class MeteredResponseBody extends ResponseBody {
    public BufferedSource bufferedSource;

    public NetworkTransaction transaction;

    public ResponseBody originalBody;

    public MeteredResponseBody(ResponseBody body, NetworkTransaction transaction) {
        this.transaction = transaction;
        this.originalBody = body;
    }

    @Override
    public void close() {
        originalBody.close();
    }

    @Override
    public long contentLength() {
        return originalBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return originalBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // The source is built on the first call and then cached, so repeated source() calls share
        // one stream and one byte count.
        if (bufferedSource == null) {
            BufferedSource source = originalBody.source();
            bufferedSource = Okio.buffer(new MeteredSource(this, source));
        }
        return bufferedSource;
    }
}
