/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as hex text.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.base.common.trans.ByteString;

public class DigestUtils {
    public static final int BUFFER_SIZE = 8192;
    public static final int MAX_BUFFER_SIZE = 16777216;

    public static String sha256Hex(String str) {
        // A null input returns null and is not hashed.
        if (str == null) {
            return null;
        }
        return ByteString.encodeUtf8(str).sha256().hex();
    }
}
