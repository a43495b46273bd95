/*
 * Checks charset names, turns them into canonical names with a UTF-8 fallback, and encodes strings
 * as UTF-8.
 */
package com.huawei.hvi.ability.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charset name checks and string encoding.
 */
public final class CharsetUtils {
    private CharsetUtils() {
    }

    public static boolean isSupportedCharset(String charsetName) {
        if (StringUtils.isBlank(charsetName)) {
            return false;
        }
        try {
            // Names are trimmed first. An illegal name makes Charset.isSupported throw an
            // IllegalArgumentException, which gives false.
            return Charset.isSupported(charsetName.trim());
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The canonical name of a supported charset, else UTF-8.
     */
    public static String getFormatedCharsetName(String charsetName) {
        if (isSupportedCharset(charsetName)) {
            // e.g. " utf-8 " is trimmed and gives UTF-8; blank or unknown names skip this and also
            // give UTF-8.
            return Charset.forName(charsetName.trim()).name();
        }
        return StandardCharsets.UTF_8.name();
    }

    public static byte[] stringAsBytes(String str) {
        // Null gives an empty array rather than throwing.
        return str == null ? new byte[0] : str.getBytes(StandardCharsets.UTF_8);
    }
}
