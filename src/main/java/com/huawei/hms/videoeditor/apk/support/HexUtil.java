/*
 * Forwards to HexCodec.encode, so a null array also gives an empty string.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * Hexadecimal text of bytes.
 */
public final class HexUtil {
    private HexUtil() {
    }

    public static String toHex(byte[] bytes) {
        return HexCodec.encode(bytes);
    }
}
