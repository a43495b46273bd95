/*
 * Delivers a chunk of pushed stream data to the connection's push observer as a named task. If the
 * observer asks to cancel, the stream is reset with CANCEL; when the stream is cancelled or its
 * input has finished, its id is dropped from the connection's pending push requests under the
 * connection's lock.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;

public class PushDataTask extends NamedRunnable {
    public final Http2Connection connection;
    public final int streamId;
    public final Buffer buffer;
    public final int length;
    public final boolean inFinished;

    public PushDataTask(Http2Connection connection, String name, Object[] objects, int streamId,
        Buffer buffer, int length, boolean inFinished) {
        super(name, objects);
        this.connection = connection;
        this.streamId = streamId;
        this.buffer = buffer;
        this.length = length;
        this.inFinished = inFinished;
    }

    @Override
    public void execute() {
        try {
            // onData returns true to cancel; that triggers the reset and the removal below.
            boolean cancelled = connection.pushObserver.onData(streamId, buffer, length, inFinished);
            if (cancelled) {
                connection.writer.rstStream(streamId, ErrorCode.CANCEL);
            }
            if (cancelled || inFinished) {
                synchronized (connection) {
                    connection.currentPushRequests.remove(streamId);
                }
            }
        } catch (IOException ignored) {
        }
    }
}
