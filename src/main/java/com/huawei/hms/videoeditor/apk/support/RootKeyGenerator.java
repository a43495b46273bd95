package com.huawei.hms.videoeditor.apk.support;

import java.nio.charset.StandardCharsets;

/**
 * Root key from three key parts and a salt: the parts' bytes are combined by XOR and stretched
 * with PBKDF2 (SHA-256 or SHA-1) to the given number of bytes; a failure gives an empty array.
 */
public final class RootKeyGenerator {
    /**
     * PBKDF2 rounds of the root key.
     */
    public static final int ITERATIONS = 10000;

    private RootKeyGenerator() {
    }

    public static byte[] generate(String first, String second, String third, byte[] salt, int keyBytes,
        boolean sha256) {
        byte[] a = bytesOf(first);
        byte[] b = bytesOf(second);
        byte[] c = bytesOf(third);
        int length = Math.max(a.length, Math.max(b.length, c.length));
        byte[] combined = new byte[length];
        for (int i = 0; i < length; i++) {
            combined[i] = (byte) (at(a, i) ^ at(b, i) ^ at(c, i));
        }
        char[] password = HexCodec.encode(combined).toCharArray();
        byte[] key = sha256
            ? PasswordKeyDerivation.deriveModern(password, salt, ITERATIONS, keyBytes * 8)
            : PasswordKeyDerivation.deriveLegacy(password, salt, ITERATIONS, keyBytes * 8);
        return key == null ? new byte[0] : key;
    }

    private static byte[] bytesOf(String part) {
        return part == null ? new byte[0] : part.getBytes(StandardCharsets.UTF_8);
    }

    private static byte at(byte[] bytes, int index) {
        return index < bytes.length ? bytes[index] : 0;
    }
}
