/*
 * Stores one text in its cache file, creating the directory when needed and encrypting with the
 * EncrptKey default key when asked. The data goes to a sibling ".tmp" file that is renamed over
 * the target. CommonMessageSender runs it on its own thread after a successful fetch.
 */
package com.huawei.hvi.ability.component.http.cache;

import com.huawei.hvi.ability.component.encrypt.aes.AES128Encrypter;
import com.huawei.hvi.ability.component.encrypt.aes.EncrptKey;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes text into a cache file, encrypted when asked. It writes a temporary file first and renames
 * it, so a reader never sees half a file.
 */
public class CachePreserver implements Runnable {
    private static final String TAG = "CachePreserver";

    private final String content;

    private final File file;

    private final boolean encrypt;

    public CachePreserver(String content, File file, boolean encrypt) {
        this.content = content;
        this.file = file;
        this.encrypt = encrypt;
    }

    @Override
    public void run() {
        if (content == null || file == null) {
            Logger.w(TAG, "nothing to save");
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Logger.w(TAG, "cache dir cannot be created");
            return;
        }
        // AES128Encrypter.encrypt gives "" for empty content or a failed encryption, and that ""
        // is what is written; CacheLoader later reads it as no cache.
        String data = encrypt ? AES128Encrypter.encrypt(content, EncrptKey.getKey()) : content;
        // The temp name is the target path plus ".tmp", so each cache file has its own temp file.
        File temp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            Logger.e(TAG, "save cache failed", e);
            return;
        } finally {
            CloseUtils.close(out);
        }
        // If the rename fails, the temp file is removed and the existing cache file, if any, stays
        // as it was.
        if (!temp.renameTo(file)) {
            Logger.w(TAG, "rename cache file failed");
            if (!temp.delete()) {
                Logger.w(TAG, "delete temp cache file failed");
            }
        }
    }
}
