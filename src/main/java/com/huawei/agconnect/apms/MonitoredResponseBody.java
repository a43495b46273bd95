package com.huawei.agconnect.apms;

import okio.BufferedSource;
import okio.Okio;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * Response body wrapper that counts the bytes read from its source.
 */
public class MonitoredResponseBody extends ResponseBody {

    public BufferedSource bufferedSource;

    public HttpMetric metrics;

    public ResponseBody delegate;

    /**
     * constructor for responese body
     *
     * @param delegate responseBody
     * @param metrics httpmetrics
     */
    public MonitoredResponseBody(final ResponseBody delegate, final HttpMetric metrics) {
        this.metrics = metrics;
        this.delegate = delegate;
    }

    /**
     * This closes only the delegate and does not pass through the CountingSource, so it does not
     * trigger that source's report.
     */
    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public long contentLength() throws IOException {
        return this.delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    /**
     * All data were read from this response body
     *
     * @return BufferedSource
     * @throws IOException read error
     */
    @Override
    public BufferedSource source() throws IOException {
        // Wrapped lazily and only once, so every caller shares one CountingSource and each byte is
        // counted once.
        if (this.bufferedSource == null) {
            BufferedSource source = this.delegate.source();
            this.bufferedSource = Okio.buffer(new CountingSource(this, source));
        }

        return this.bufferedSource;
    }
}
