/*
 * Callbacks for received frames keyed by stream id: data read from a BufferedSource, header lists
 * with or without an end flag, and resets with an ErrorCode. DEFAULT is one shared
 * DefaultFrameHandler.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.util.List;

public interface FrameHandler {
    boolean onData(int streamId, BufferedSource source, int length,
        boolean inFinished) throws IOException;

    boolean onHeaders(int streamId, List<Header> requestHeaders);

    boolean onHeaders(int streamId, List<Header> requestHeaders, boolean inFinished);

    void onRstStream(int streamId, ErrorCode errorCode);

    FrameHandler DEFAULT = new DefaultFrameHandler();
}
