/*
 * Hashes strings with SHA-256 through one shared instance and turns the digest into hex through
 * StringUtils.
 */
package com.huawei.hvi.ability.component.encrypt;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digest of a string, as upper-case hex.
 */
public final class SHA256Encrypter {
    private static final String TAG = "SHA256Encrypter";

    private static final SHA256Encrypter INSTANCE = new SHA256Encrypter();

    private SHA256Encrypter() {
    }

    public static SHA256Encrypter getInstance() {
        return INSTANCE;
    }

    /**
     * The hex digest of the UTF-8 bytes of content; null gives "".
     */
    public String encrypt(String content) {
        // null content gives the empty string without any hashing.
        if (content == null) {
            return "";
        }
        return StringUtils.bytesToHexString(digest(content.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A new MessageDigest is obtained per call, so calls from several threads share no digest
     * state; if SHA-256 is missing, the error is logged and an empty array is returned.
     */
    public byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "SHA-256 not available", e);
            return new byte[0];
        }
    }
}
