/*
 * Loads a cache file whole into memory as UTF-8 text, and decrypts it with the default EncrptKey
 * key when the entry was stored encrypted.
 */
package com.huawei.hvi.ability.component.http.cache;

import com.huawei.hvi.ability.component.encrypt.aes.AES128Encrypter;
import com.huawei.hvi.ability.component.encrypt.aes.EncrptKey;
import com.huawei.hvi.ability.util.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads cached text from the file cache.
 */
public final class CacheLoader {
    private static final int BUFFER_SIZE = 4096;

    private CacheLoader() {
    }

    /**
     * The text cached under key, decrypted when it was stored encrypted; null when there is none.
     */
    public static String getString(String key, boolean encrypted) throws IOException {
        File file = CacheFactory.getInstance().getFileCache().get(key);
        // A missing path, or a directory in its place, counts as no entry and gives null.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The bytes are decoded only after the whole file has been read, so a multi-byte
            // character split across two buffers is still decoded correctly.
            String content = new String(out.toByteArray(), StandardCharsets.UTF_8);
            // When decryption fails the result is "" rather than null; CommonMessageSender treats
            // both as no cache.
            return encrypted ? AES128Encrypter.decrypt(content, EncrptKey.getKey()) : content;
        } finally {
            // Closes the stream on every path, including a failed read, and lets the IOException
            // reach the caller.
            CloseUtils.close(in);
        }
    }
}
