/*
 * Converts bytes to lower-case hex, two characters per byte, and parses hex text of either case
 * back into bytes.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Locale;

/**
 * Lower-case hexadecimal text of bytes, and back.
 */
public final class HexCodec {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexCodec() {
    }

    public static String encode(byte[] bytes) {
        // A null array encodes to an empty string, the same as an empty array.
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first: byte 0xA7 (-89) gives a, then 7. The mask drops the
            // sign bits that >> copies in.
            chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * Bytes of the hexadecimal text; text of odd length or with other characters gives an empty array.
     */
    public static byte[] decode(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        // Lowering uses Locale.ROOT, so the result does not depend on the device locale.
        String lower = hex.toLowerCase(Locale.ROOT);
        byte[] bytes = new byte[lower.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(lower.charAt(i * 2), 16);
            int low = Character.digit(lower.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            // The pair f and 0 gives high 15 and low 0, so 0xF0, which casts to -16.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
