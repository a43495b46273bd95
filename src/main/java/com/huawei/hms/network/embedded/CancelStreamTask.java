/*
 * Background task that asks the connection's push observer about a pushed stream's request
 * headers. When the observer returns true, it resets that stream with CANCEL and removes it from
 * the connection's pending push requests.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.util.List;

public class CancelStreamTask extends NamedRunnable {

    public final int streamId;

    public final List requestHeaders;

    public final Http2Connection connection;

    public CancelStreamTask(Http2Connection connection, String name, Object[] args, int streamId, List requestHeaders) {
        super(name, args);
        this.connection = connection;
        this.streamId = streamId;
        this.requestHeaders = requestHeaders;
    }

    @Override
    public void execute() {
        if (this.connection.pushObserver.onRequest(this.streamId, this.requestHeaders)) {
            try {
                // The removal happens after the write, so if the reset fails the IOException is
                // swallowed and the stream id stays in currentPushRequests. The removal runs under
                // the connection's lock because that map belongs to the connection.
                this.connection.writer.rstStream(this.streamId, ErrorCode.CANCEL);
                synchronized (this.connection) {
                    this.connection.currentPushRequests.remove(this.streamId);
                }
            } catch (IOException ignored) {
            }
        }
    }
}
