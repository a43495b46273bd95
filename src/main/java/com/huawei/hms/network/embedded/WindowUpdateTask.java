/*
 * Named task that sends an HTTP/2 window update for one stream, using the unacknowledged byte
 * count as the increment. An I/O failure while writing fails the whole connection instead of being
 * ignored.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;

public class WindowUpdateTask extends NamedRunnable {

    public final int streamId;

    public final long unacknowledgedBytes;

    public final Http2Connection owner;

    public WindowUpdateTask(Http2Connection connection, String name, Object[] args, int streamId, long unacknowledgedBytes) {
        super(name, args);
        this.owner = connection;
        this.streamId = streamId;
        this.unacknowledgedBytes = unacknowledgedBytes;
    }

    @Override
    public void execute() {
        try {
            this.owner.writer.windowUpdate(this.streamId, this.unacknowledgedBytes);
        } catch (IOException e) {
            Http2Connection.failConnection(this.owner, e);
        }
    }
}
