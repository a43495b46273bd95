/*
 * Static pass-throughs that hand key, input and salt unchanged to the matching ByteArrayCrypto
 * method and return its output.
 */
package com.huawei.hms.videoeditor.apk.support;

public class ByteArrayTransforms {
    public static byte[] transformFirst(byte[] key, byte[] input, byte[] salt) {
        return ByteArrayCrypto.transformFirst(key, input, salt);
    }

    public static byte[] transformSecond(byte[] key, byte[] input, byte[] salt) {
        return ByteArrayCrypto.transformSecond(key, input, salt);
    }
}
