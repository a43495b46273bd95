package com.huawei.hms.videoeditor.apk.support;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodes a device identifier as the hexadecimal SHA-256 of its text (a null identifier counts as empty).
 */
public final class IdentifierEncoder {
    private IdentifierEncoder() {
    }

    public static String encode(String identifier) {
        String text = identifier == null ? "" : identifier;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexCodec.encode(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
