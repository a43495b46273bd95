/*
 * Renders bytes as lower-case hex, two characters per byte.
 */
package com.huawei.hms.framework.network.download.internal.utils;

/**
 * Byte helpers.
 */
public class ByteUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String byteArrayToHex(byte[] bytes) {
        // Null input gives null, while an empty array gives "".
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops the sign extension: for byte 0xA5 (-91), -91 >> 4 is
            // -6 and & 0xF gives 10, so 'a'; the low nibble 5 gives '5', making "a5".
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
