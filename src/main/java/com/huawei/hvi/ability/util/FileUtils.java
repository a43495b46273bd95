/*
 * Wraps java.io for existence checks, deletion, canonical paths, copying and text reading.
 * Failures become false, "" or null plus a log entry instead of exceptions. copyFile and
 * getJsonFromFile both stream through an 8 KB buffer and close their streams through CloseUtils in
 * finally blocks, whether they succeed or not.
 */
package com.huawei.hvi.ability.util;

import android.content.Context;

import com.huawei.hvi.ability.component.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers used by the ability library.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    private static final int BUFFER_SIZE = 8192;

    private FileUtils() {
    }

    public static boolean isFileExists(String path) {
        // isFile is false for directories and missing paths, so an existing folder fails this
        // check; isFolderExists is the directory counterpart.
        return StringUtils.isNotEmpty(path) && new File(path).isFile();
    }

    public static boolean isFolderExists(String path) {
        return StringUtils.isNotEmpty(path) && new File(path).isDirectory();
    }

    public static boolean deleteFile(File file) {
        // A missing file returns false without trying a delete or writing a log entry.
        if (file == null || !file.exists()) {
            return false;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            Logger.w(TAG, "deleteFile failed: " + file.getName());
        }
        return deleted;
    }

    public static String getCanonicalPath(File file) {
        if (file == null) {
            return "";
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            Logger.w(TAG, "getCanonicalPath failed");
            // When canonical resolution fails, the absolute path is returned instead, which may
            // still hold "." or ".." segments and unresolved links.
            return file.getAbsolutePath();
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        // The source must be an existing regular file. Missing parent directories of dest are
        // created first, and if that fails the copy stops with false.
        if (!isFileExists(srcPath) || StringUtils.isEmpty(destPath)) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            // Opening dest this way replaces any existing file at that path.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "copyFile failed", e);
            return false;
        } finally {
            // Both streams are closed whatever the outcome, so a failure partway through can leave
            // a partly written dest file.
            CloseUtils.close(in);
            CloseUtils.close(out);
        }
    }

    /**
     * Reads a text file: an absolute path from the file system, any other path from the assets.
     */
    public static String getJsonFromFile(Context context, String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        InputStream in = null;
        try {
            // A leading "/" selects the file system. A relative path needs a context to reach the
            // assets; without one, null is returned and nothing is read.
            if (path.startsWith("/")) {
                in = new FileInputStream(path);
            } else if (context != null) {
                in = context.getAssets().open(path);
            } else {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Bytes are decoded as UTF-8 only after the whole stream is read, so multi-byte
            // characters split across buffer reads stay intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e(TAG, "getJsonFromFile failed: " + path);
            // Null here covers a missing file or asset and a read error alike, the same result as
            // an empty path.
            return null;
        } finally {
            CloseUtils.close(in);
        }
    }
}
