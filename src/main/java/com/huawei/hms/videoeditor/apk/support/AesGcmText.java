package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM on text: the result is the hexadecimal text of a random 12-byte IV followed by the
 * ciphertext; a failure gives an empty string.
 */
final class AesGcmText {
    private static final String TAG = "AesGcmText";

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private AesGcmText() {
    }

    static String encrypt(Key key, String plain) {
        if (key == null || plain == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] iv = RandomUtil.randomBytes(IV_LENGTH);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return HexCodec.encode(out);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "encrypt failed: " + e.getClass().getSimpleName());
            return "";
        }
    }

    static String decrypt(Key key, String hex) {
        byte[] data = HexCodec.decode(hex);
        if (key == null || data.length <= IV_LENGTH) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "decrypt failed: " + e.getClass().getSimpleName());
            return "";
        }
    }
}
