/*
 * Describes a slice of one file to upload as a start offset and a byte count.
 */
package com.huawei.hms.network.file.upload.api;

import java.io.File;

/**
 * A part of a file to upload: uploadSize bytes from startPos.
 */
public class FileEntity {
    public final File file;

    public final long startPos;

    public final long uploadSize;

    public FileEntity(File file, long startPos, long uploadSize) {
        this.file = file;
        this.startPos = startPos;
        this.uploadSize = uploadSize;
    }

    public FileEntity(File file) {
        // Covers the whole file from offset 0, with its length read once here. A 4096-byte file
        // gives (0, 4096), and a missing file gives a length of 0 because File.length returns 0 in
        // that case.
        this(file, 0L, file.length());
    }

    public File getFile() {
        return file;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    @Override
    public String toString() {
        return "FileEntity{file=" + file.getName() + ", startPos=" + startPos + ", uploadSize=" + uploadSize + "}";
    }
}
