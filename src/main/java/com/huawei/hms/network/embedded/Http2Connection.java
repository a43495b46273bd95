/*
 * Sends control frames on a socket through a Writer that frames each one, and keeps the peer's
 * settings. Each write path catches IOException and calls failConnection. That marks the
 * connection shut down once, then closes the writer and socket; later failures return early.
 * ReaderRunnable merges incoming settings under the connection's lock and then acknowledges them.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.net.Socket;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The control side of an HTTP/2 connection: writes the control frames (ping, settings ack, stream
 * reset, window update), keeps the peer's settings and the pushed streams in flight, and fails
 * the connection on a protocol error.
 */
public class Http2Connection {
    /**
     * Frame type codes, and the ACK flag, that Writer puts into frame headers.
     */
    public static final int TYPE_RST_STREAM = 0x3;

    public static final int TYPE_SETTINGS = 0x4;

    public static final int TYPE_PING = 0x6;

    public static final int TYPE_WINDOW_UPDATE = 0x8;

    public static final byte FLAG_ACK = 0x1;

    public final Socket socket;

    public final Writer writer;

    public final PushObserver pushObserver;

    public final Set<Integer> currentPushRequests = new LinkedHashSet<>();

    /**
     * Read and changed under the connection's monitor, as applyAndAckSettings does.
     */
    public final Http2Settings peerSettings = new Http2Settings();

    public boolean shutdown;

    public Http2Connection(Socket socket, PushObserver pushObserver) throws IOException {
        this.socket = socket;
        // A null observer is replaced by a DefaultFrameHandler, so pushObserver is never null.
        this.pushObserver = pushObserver == null ? new DefaultFrameHandler() : pushObserver;
        this.writer = new Writer(FileSources.buffer(new OutputStreamSink(new Timeout(), socket.getOutputStream())));
    }

    public void writePing(boolean reply, int payload1, int payload2) {
        try {
            writer.ping(reply, payload1, payload2);
        } catch (IOException e) {
            failConnection(this, e);
        }
    }

    /**
     * Ends the connection after a protocol failure.
     */
    public static void failConnection(Http2Connection connection, IOException e) {
        // The flag is tested and set under the lock, so only the first failing caller goes on to
        // close; the closes themselves run outside the lock.
        synchronized (connection) {
            if (connection.shutdown) {
                return;
            }
            connection.shutdown = true;
        }
        // An error closing the writer is ignored so that the socket still gets closed.
        try {
            connection.writer.close();
        } catch (IOException ignored) {
            // the socket closes below anyway
        }
        try {
            connection.socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /**
     * Writes HTTP/2 frames: a 9-byte header (length, type, flags, stream id) then the payload.
     */
    public static final class Writer {
        public final BufferedSink sink;

        Writer(BufferedSink sink) {
            this.sink = sink;
        }

        /**
         * Writes the 9-byte header: a 24-bit big-endian length, then type and flags, then a 31-bit
         * stream id. Length 8 gives the bytes 0, 0, 8, and masking with 0x7fffffff clears the top
         * bit of the id.
         */
        synchronized void frameHeader(int streamId, int length, int type, byte flags) throws IOException {
            sink.writeByte((length >>> 16) & 0xff);
            sink.writeByte((length >>> 8) & 0xff);
            sink.writeByte(length & 0xff);
            sink.writeByte(type & 0xff);
            sink.writeByte(flags & 0xff);
            sink.writeInt(streamId & 0x7fffffff);
        }

        public synchronized void ping(boolean ack, int payload1, int payload2) throws IOException {
            // A ping belongs to the whole connection, so it uses stream id 0; its 8-byte payload
            // is written as two ints.
            frameHeader(0, 8, TYPE_PING, ack ? FLAG_ACK : 0);
            sink.writeInt(payload1);
            sink.writeInt(payload2);
            sink.flush();
        }

        public synchronized void applyAndAckSettings() throws IOException {
            // An acknowledgement carries no settings, so its length is 0.
            frameHeader(0, 0, TYPE_SETTINGS, FLAG_ACK);
            sink.flush();
        }

        public synchronized void rstStream(int streamId, ErrorCode errorCode) throws IOException {
            frameHeader(streamId, 4, TYPE_RST_STREAM, (byte) 0);
            sink.writeInt(errorCode.httpCode);
            sink.flush();
        }

        public synchronized void windowUpdate(int streamId, long windowSizeIncrement) throws IOException {
            // Zero, and increments above 2^31-1, throw before any bytes are written, so no partial
            // frame is left in the sink.
            if (windowSizeIncrement == 0 || windowSizeIncrement > 0x7fffffffL) {
                throw new IllegalArgumentException("windowSizeIncrement == 0 || > 2^31-1: " + windowSizeIncrement);
            }
            frameHeader(streamId, 4, TYPE_WINDOW_UPDATE, (byte) 0);
            sink.writeInt((int) windowSizeIncrement);
            sink.flush();
        }

        public synchronized void close() throws IOException {
            sink.close();
        }
    }

    /**
     * Applies what the peer sends.
     */
    public final class ReaderRunnable {
        /**
         * Takes the peer's new settings (replacing the old ones when clearPrevious) and acknowledges
         * them.
         */
        public void applyAndAckSettings(boolean clearPrevious, Http2Settings settings) {
            synchronized (Http2Connection.this) {
                if (clearPrevious) {
                    peerSettings.clear();
                }
                peerSettings.merge(settings);
            }
            try {
                writer.applyAndAckSettings();
            } catch (IOException e) {
                failConnection(Http2Connection.this, e);
            }
        }
    }
}
