package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes JSON values for a {@link TypeAdapter}; hands on to Gson's JsonWriter.
 */
public final class JsonOutputWriter {
    private final JsonWriter writer;

    public JsonOutputWriter(JsonWriter writer) {
        this.writer = writer;
    }

    public JsonOutputWriter writeValue(Number value) throws IOException {
        writer.value(value);
        return this;
    }

    public JsonOutputWriter writeValue(String value) throws IOException {
        writer.value(value);
        return this;
    }

    public JsonOutputWriter writeNull() throws IOException {
        writer.nullValue();
        return this;
    }
}
