/*
 * Converts text to and from hexadecimal AES-CBC ciphertext through ByteArrayCrypto, using UTF-8
 * for the text bytes.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Text encryption with AES-CBC: encrypt gives hexadecimal text, decrypt takes it; a failure gives
 * an empty string.
 */
public final class CipherUtil {
    private CipherUtil() {
    }

    public static String encrypt(String content, byte[] key, byte[] iv) {
        if (content == null) {
            return "";
        }
        byte[] encrypted = ByteArrayCrypto.run(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), key, iv);
        return HexCodec.encode(encrypted);
    }

    public static String decrypt(String content, byte[] key, byte[] iv) {
        byte[] encrypted = HexCodec.decode(content);
        // Input that decodes to no bytes returns early, without running the cipher.
        if (encrypted.length == 0) {
            return "";
        }
        byte[] plain = ByteArrayCrypto.run(Cipher.DECRYPT_MODE, encrypted, key, iv);
        // A failed decryption gives an empty array, which becomes an empty string here.
        return new String(plain, StandardCharsets.UTF_8);
    }
}
