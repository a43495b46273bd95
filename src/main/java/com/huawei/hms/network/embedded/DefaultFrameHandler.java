/*
 * A push observer that answers true to each push callback, ignores resets, and throws away any
 * pushed body bytes.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.util.List;

/**
 * Refuses every pushed stream, skipping its data.
 */
public class DefaultFrameHandler implements PushObserver {
    @Override
    public boolean onRequest(int streamId, List<Header> requestHeaders) {
        return true;
    }

    @Override
    public boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws IOException {
        // require() makes sure all length bytes are in the buffer first, so the skip drops the
        // whole frame payload and leaves the source at the next frame.
        source.require(length);
        source.buffer().skip(length);
        return true;
    }

    @Override
    public boolean onHeaders(int streamId, List<Header> requestHeaders) {
        return true;
    }

    @Override
    public boolean onHeaders(int streamId, List<Header> requestHeaders, boolean inFinished) {
        return true;
    }

    @Override
    public void onRstStream(int streamId, ErrorCode errorCode) {
    }
}
