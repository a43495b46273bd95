/*
 * Wraps file construction so that a null path gives null from newFile and a FileNotFoundException
 * from newRandomAccessFile, which lets callers handle a single checked exception type.
 */
package com.huawei.hms.framework.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * File creation helpers.
 */
public class CreateFileUtil {
    public static File newFile(String path) {
        return path == null ? null : new File(path);
    }

    public static RandomAccessFile newRandomAccessFile(String path, String mode) throws FileNotFoundException {
        if (path == null) {
            throw new FileNotFoundException("path is null");
        }
        return new RandomAccessFile(path, mode);
    }
}
