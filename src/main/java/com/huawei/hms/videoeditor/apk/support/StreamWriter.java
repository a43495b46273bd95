package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.stream.JsonWriter;

import java.io.Writer;

/**
 * Streaming JSON writer (Gson's JsonWriter).
 */
public class StreamWriter extends JsonWriter {
    public StreamWriter(Writer out) {
        super(out);
    }
}
