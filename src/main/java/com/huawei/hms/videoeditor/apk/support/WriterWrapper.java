/*
 * Exposes a JsonWriter through Closeable and Flushable by delegating both calls to the public
 * writer field. That field must be set first, or both calls throw NullPointerException.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.stream.JsonWriter;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public class WriterWrapper implements Closeable, Flushable {
    public JsonWriter writer;

    @Override
    public void flush() throws IOException {
        this.writer.flush();
    }

    @Override
    public void close() throws IOException {
        this.writer.close();
    }
}
