package com.huawei.hms.framework.network.download.internal.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * File creation helpers of the download manager.
 */
public class CreateFileUtil {
    public static File newFile(String path) {
        return new File(path);
    }

    public static FileInputStream newFileInputStream(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }

    /**
     * Creates missing parent folders first when the file is opened for writing.
     */
    public static RandomAccessFile newRandomAccessFile(String path, String mode) throws FileNotFoundException {
        if (mode.contains("w")) {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                HiAppLog.w("CreateFileUtil", "mkdirs failed: " + parent.getName());
            }
        }
        return new RandomAccessFile(path, mode);
    }
}
