package com.huawei.hms.network.embedded;

import okhttp3.MediaType;

import java.io.File;
import java.io.IOException;

/**
 * File request body
 */
public class FileRequestBody extends RequestBody {
    public final MediaType contentType;

    public final File file;

    /**
     * FileRequestBody
     *
     * @param contentType contentType
     * @param file        File
     */
    public FileRequestBody(MediaType contentType, File file) {
        this.contentType = contentType;
        this.file = file;
    }

    /**
     * contentLength
     *
     * @return long contentLength
     */
    @Override
    public long contentLength() {
        // File.length() is read on each call and returns 0 for a missing file; if the file changes
        // before writeTo, the bytes written can differ from this length.
        return file.length();
    }

    /**
     * writeTo
     *
     * @param bufferedSink BufferedSink
     * @throws IOException IO exception
     */
    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        // try-with-resources closes the source even when writeAll throws.
        try (ByteSource source = FileSources.source(file)) {
            bufferedSink.writeAll(source);
        }
    }

    /**
     * contentType
     *
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return contentType;
    }
}
