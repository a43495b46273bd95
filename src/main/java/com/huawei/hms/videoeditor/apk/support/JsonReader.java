package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;

/**
 * Streaming JSON reader over Android's, able to match the next name against a fixed list.
 */
public class JsonReader {
    private final android.util.JsonReader reader;

    private boolean nameRead;

    public JsonReader(Reader in) {
        reader = new android.util.JsonReader(in);
    }

    /**
     * Names to match with selectName.
     */
    public static final class JsonOptions {
        private final List<String> names;

        private JsonOptions(List<String> names) {
            this.names = names;
        }

        public static JsonOptions of(String... names) {
            return new JsonOptions(Arrays.asList(names));
        }
    }

    public void beginObject() throws IOException {
        reader.beginObject();
    }

    public void endObject() throws IOException {
        reader.endObject();
    }

    public boolean hasNext() throws IOException {
        return reader.hasNext();
    }

    /**
     * Reads the next name and returns its index in the options, or -1; a -1 name counts as skipped.
     */
    public int selectName(JsonOptions options) throws IOException {
        String name = reader.nextName();
        int index = options.names.indexOf(name);
        nameRead = index < 0;
        return index;
    }

    public void skipName() throws IOException {
        if (!nameRead) {
            reader.nextName();
        }
        nameRead = false;
    }

    public void skipValue() throws IOException {
        reader.skipValue();
    }

    public String nextString() throws IOException {
        return reader.nextString();
    }

    public double nextDouble() throws IOException {
        return reader.nextDouble();
    }
}
