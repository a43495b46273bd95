package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Reads JSON tokens for a {@link TypeAdapter}; hands on to Gson's JsonReader.
 */
public final class JsonInputReader {
    private final JsonReader reader;

    public JsonInputReader(JsonReader reader) {
        this.reader = reader;
    }

    public JsonTokenKind peek() throws IOException {
        return JsonTokenKind.valueOf(reader.peek().name());
    }

    public void consumeNull() throws IOException {
        reader.nextNull();
    }

    /**
     * The next string or number, as text.
     */
    public String readString() throws IOException {
        return reader.nextString();
    }
}
