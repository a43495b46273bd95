package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A Gson type adapter written against {@link JsonInputReader} and {@link JsonOutputWriter}.
 */
public abstract class TypeAdapter<T> extends com.google.gson.TypeAdapter<T> {
    public abstract T read(JsonInputReader in) throws IOException;

    public abstract void write(JsonOutputWriter out, T value) throws IOException;

    @Override
    public final T read(JsonReader in) throws IOException {
        return read(new JsonInputReader(in));
    }

    @Override
    public final void write(JsonWriter out, T value) throws IOException {
        write(new JsonOutputWriter(out), value);
    }
}
