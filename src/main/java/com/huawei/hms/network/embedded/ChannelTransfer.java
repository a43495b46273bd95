/*
 * Moves a byte range between a FileChannel and a Buffer by calling the channel's transfer methods
 * repeatedly until the whole count has gone across, moving the file position forward by each
 * partial result.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.nio.channels.FileChannel;

public final class ChannelTransfer {
    public final FileChannel channel;

    public ChannelTransfer(FileChannel fileChannel) {
        this.channel = fileChannel;
    }

    public void transferTo(long position, Buffer buffer, long byteCount) throws IOException {
        // A zero count returns without touching the channel, and a negative count throws
        // IndexOutOfBoundsException.
        if (byteCount >= 0) {
            while (byteCount > 0) {
                long transferTo = this.channel.transferTo(position, byteCount, buffer);
                position += transferTo;
                byteCount -= transferTo;
            }
            return;
        }
        throw new IndexOutOfBoundsException();
    }

    public void transferFrom(long position, Buffer buffer, long byteCount) throws IOException {
        // Unlike transferTo, the count is also bounded by what the buffer holds: with 10 bytes
        // buffered, a byteCount of 12 throws before anything is transferred.
        if (byteCount < 0 || byteCount > buffer.size()) {
            throw new IndexOutOfBoundsException();
        }
        while (byteCount > 0) {
            long transferFrom = this.channel.transferFrom(buffer, position, byteCount);
            position += transferFrom;
            byteCount -= transferFrom;
        }
    }
}
