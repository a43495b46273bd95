package com.huawei.hms.videoeditor.apk.support;

import java.security.SecureRandom;

/**
 * Secure random bytes and random hexadecimal text.
 */
public final class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static byte[] generateBytes(int length) {
        return randomBytes(length);
    }

    /**
     * Random hexadecimal text of the given number of characters.
     */
    public static String randomString(int length) {
        return HexCodec.encode(randomBytes((length + 1) / 2)).substring(0, length);
    }
}
