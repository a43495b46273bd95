/*
 * Hashes a file's contents by streaming them through a MessageDigest in 8 KB chunks, so large
 * files are never held in memory whole. Returns the digest as hex.
 */
package com.huawei.hms.videoeditor.common.utils;

import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest of a file's bytes as lowercase hex.
 */
public final class SignatureUtils {
    /**
     * Digest algorithms.
     */
    public enum TypeEnum {
        /**
         * The constant's string is the JCA algorithm name passed to MessageDigest.getInstance.
         */
        SHA256("SHA-256");

        private final String algorithm;

        TypeEnum(String algorithm) {
            this.algorithm = algorithm;
        }
    }

    private SignatureUtils() {
    }

    public static String getFileSignature(File file, TypeEnum type) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(type.algorithm);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return Sha256Utils.bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
