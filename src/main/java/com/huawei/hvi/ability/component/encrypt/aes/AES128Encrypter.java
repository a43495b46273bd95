package com.huawei.hvi.ability.component.encrypt.aes;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding. The text form of a cipher text is hex of a random
 * 16-byte IV followed by the encrypted bytes. init supplies the material EncrptKey derives the
 * default key from.
 */
public final class AES128Encrypter {
    private static final String TAG = "AES128Encrypter";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int KEY_LENGTH = 16;

    private static final int IV_LENGTH = 16;

    private static volatile byte[] initMaterial;

    private AES128Encrypter() {
    }

    public static void init(byte[] material) {
        initMaterial = material == null ? null : material.clone();
    }

    public static boolean isInit() {
        return initMaterial != null;
    }

    static byte[] getInitMaterial() {
        return initMaterial == null ? new byte[0] : initMaterial.clone();
    }

    /**
     * Encrypts the UTF-8 bytes of content; gives "" when content is empty or the key is unusable.
     */
    public static String encrypt(String content, byte[] key) {
        if (StringUtils.isEmpty(content) || key == null || key.length < KEY_LENGTH) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, KEY_LENGTH, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return StringUtils.bytesToHexString(out);
        } catch (GeneralSecurityException e) {
            Logger.e(TAG, "encrypt failed", e);
            return "";
        }
    }

    /**
     * Reverses encrypt; gives "" when the text is not a cipher text of this key.
     */
    public static String decrypt(String content, byte[] key) {
        byte[] data = StringUtils.hexStringToBytes(content);
        if (data.length <= IV_LENGTH || key == null || key.length < KEY_LENGTH) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, KEY_LENGTH, "AES"),
                new IvParameterSpec(data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            Logger.e(TAG, "decrypt failed", e);
            return "";
        }
    }
}
