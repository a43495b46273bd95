package com.huawei.hms.mlsdk.aft.work;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Digests of the files sent to the transcription service, as lower-case hex.
 */
public final class HashUtils {
    private HashUtils() {
    }

    /**
     * Hex digest of the file, or "" when it cannot be read.
     */
    public static String computeHash(File file, HashAlgorithm algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm.getName());
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1;) {
                digest.update(buffer, 0, count);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format(Locale.ENGLISH, "%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtils.logError("HashUtils", "hash failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Digest algorithms by their JCA names.
     */
    public enum HashAlgorithm {
        SHA256("SHA-256");

        private final String name;

        HashAlgorithm(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
