/*
 * Encrypts and decrypts text with AES-GCM under a key derived from a seed string, so both calls
 * must be given the same seed. Both methods hand the derived key to AesGcmText.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * Text encryption under a key derived from a seed text (first 16 bytes of its SHA-256), AES-GCM.
 */
public final class StringCipher {
    private StringCipher() {
    }

    public static String encrypt(String seed, String data) {
        return AesGcmText.encrypt(keyOf(seed), data);
    }

    public static String decrypt(String seed, String data) {
        return AesGcmText.decrypt(keyOf(seed), data);
    }

    /**
     * A null seed, or a platform without SHA-256, yields a null key, which is passed on to
     * AesGcmText as is.
     */
    private static SecretKeySpec keyOf(String seed) {
        if (seed == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            // Cutting the 32-byte digest to 16 bytes gives an AES-128 key, and the same seed
            // always derives the same key.
            return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
