package com.huawei.agconnect.apms;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Counting Output Stream
 */
public class CountingOutputStream extends OutputStream implements ListenableStream {
    /**
     * Counts only bytes whose write returned without an exception.
     */
    public long byteCount = 0;

    public OutputStream out;

    public EventNotifier notifier;

    /**
     * Constructor
     *
     * @param out out Stream
     * @throws IOException when out is null
     */
    public CountingOutputStream(OutputStream out) throws IOException {
        this.notifier = new EventNotifier();
        // A null target is rejected here, so later methods need no null check.
        if (out != null) {
            this.out = out;
        } else {
            throw new IOException("OutputStreamExtension: output stream can not be null.");
        }
    }

    /**
     * Attaches the given listener to the notifier.
     *
     * @param listener listener
     */
    @Override
    public void addListener(StreamListener listener) {
        this.notifier.addListener(listener);
    }

    /**
     * Close the output stream. When encountering an IOException, notify the listener and rethrow the exception.
     *
     * @throws IOException exception while close the stream
     */
    @Override
    public void close() throws IOException {
        try {
            // The close notification is sent only after out closes successfully; if out.close
            // throws, listeners get an error event instead.
            this.out.close();
            // notifyClosed also ignores repeat calls, so closing twice notifies the listeners
            // once.
            if (!this.notifier.isFinished()) {
                this.notifier.notifyClosed(new StreamEvent(this, this.byteCount));
            }
        } catch (IOException e) {
            this.reportError(e);
            throw e;
        }
    }

    /**
     * Flush the output stream. When encountering an IOException, notify the listener and rethrow the exception.
     *
     * @throws IOException exception when flush the stream
     */
    @Override
    public void flush() throws IOException {
        try {
            this.out.flush();
        } catch (IOException e) {
            this.reportError(e);
            throw e;
        }
    }

    /**
     * Write a byte to the output stream
     *
     * @param oneByte a byte
     * @throws IOException exception when write a byte to the stream
     */
    @Override
    public void write(int oneByte) throws IOException {
        try {
            this.out.write(oneByte);
            // Incremented after the write returns, so a failed byte is not counted.
            this.byteCount++;
        } catch (IOException e) {
            this.reportError(e);
            throw e;
        }
    }

    /**
     * Sends an error only while unfinished; the event carries the bytes written before the
     * failure, e.g. 10 after writing 10 bytes.
     */
    public final void reportError(final Exception e) {
        if (!this.notifier.isFinished()) {
            this.notifier.notifyError(new StreamEvent(this, this.byteCount, e));
        }
    }

    /**
     * Write byte array to the output stream
     *
     * @param buffer byte array
     * @throws IOException exception when write byte array to the stream
     */
    @Override
    public void write(byte[] buffer) throws IOException {
        try {
            this.out.write(buffer);
            // The whole array was written, so its full length is added.
            this.byteCount += buffer.length;
        } catch (IOException e) {
            this.reportError(e);
            throw e;
        }
    }

    /**
     * Write byte array from a given offset to the output stream
     *
     * @param buffer byte array
     * @param offset offset
     * @param count length to write
     * @throws IOException exception when write byte array to the stream
     */
    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        try {
            this.out.write(buffer, offset, count);
            // Adds count, not offset: writing 4 bytes from offset 2 adds 4.
            this.byteCount += count;
        } catch (IOException e) {
            this.reportError(e);
            throw e;
        }
    }
}
