/*
 * Packs files and folders into a zip archive and unpacks an archive into a folder, logging skipped
 * inputs through SmartLog. zipFiles opens one output stream and hands each source to addEntry,
 * which recurses through folders and streams file bytes with copy. unzipFile walks the entries in
 * order, checks each resolved path against the canonical target folder, then creates folders or
 * streams the entry through the same copy helper.
 */
package com.huawei.hms.videoeditor.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips files and folders into one archive and unpacks archives into a folder.
 */
public final class ZipUtils {
    private static final String TAG = "ZipUtils";

    private static final int BUFFER_SIZE = 8192;

    private ZipUtils() {
    }

    /**
     * Writes each given file or folder (recursively) into zipPath, each under its own name at the
     * top of the archive. Paths that do not exist are skipped.
     */
    public static void zipFiles(List<String> srcPaths, String zipPath) throws IOException {
        // The archive file is created or truncated before any source is checked, so a list with no
        // usable path still leaves an empty archive; closing the stream in try-with-resources
        // finishes the archive.
        try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String srcPath : srcPaths) {
                if (srcPath == null || srcPath.isEmpty()) {
                    continue;
                }
                File src = new File(srcPath);
                if (!src.exists()) {
                    SmartLog.w(TAG, "zipFiles skips missing " + srcPath);
                    continue;
                }
                // Entry names start at the source's own name, so a source at /a/b/pics is stored
                // as "pics" and "pics/...", without its parent folders.
                addEntry(zipOut, src, src.getName());
            }
        }
    }

    /**
     * Folders get a name ending in "/" so readers treat them as directories, then each child is
     * added under "parent/child"; an empty folder is kept as that lone entry. If listFiles returns
     * null, only the folder entry is written.
     */
    private static void addEntry(ZipOutputStream zipOut, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            zipOut.putNextEntry(new ZipEntry(entryName + "/"));
            zipOut.closeEntry();
            if (children != null) {
                for (File child : children) {
                    addEntry(zipOut, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        zipOut.putNextEntry(new ZipEntry(entryName));
        // The entry is opened before its bytes are copied and closed after, so each file's data
        // lands in its own entry.
        try (InputStream in = new FileInputStream(file)) {
            copy(in, zipOut);
        }
        zipOut.closeEntry();
    }

    /**
     * Unpacks zipPath into destDir; entries that would land outside destDir are skipped.
     */
    public static void unzipFile(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("can not create dir " + destDir);
        }
        // The trailing separator makes the prefix test exact: with target /data/out, a resolved
        // /data/outside/x does not start with "/data/out/" and is skipped.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                // The entry name is resolved against the target folder and made canonical, so ".."
                // segments are applied before the prefix check.
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    SmartLog.w(TAG, "unzipFile skips entry outside the folder: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!out.exists() && !out.mkdirs()) {
                        throw new IOException("can not create dir " + out);
                    }
                    continue;
                }
                File parent = out.getParentFile();
                // Parent folders are made here because an archive need not list a folder entry
                // before the files inside it.
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("can not create dir " + parent);
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    // The ZipInputStream reports -1 at the end of the current entry, not the
                    // archive, so copy stops at the entry's last byte.
                    copy(zipIn, os);
                }
                zipIn.closeEntry();
            }
        }
    }

    /**
     * Moves bytes in 8 KB chunks until read returns -1; it neither flushes nor closes either
     * stream, leaving that to the callers.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
