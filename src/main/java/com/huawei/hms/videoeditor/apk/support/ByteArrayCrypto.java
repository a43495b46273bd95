/*
 * Runs AES in CBC mode with PKCS5 padding over whole byte arrays. The two public methods differ
 * only in the cipher mode they pass to run, which returns an empty array instead of throwing.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC on byte arrays: transformFirst decrypts, transformSecond encrypts; a failure gives an
 * empty array.
 */
public final class ByteArrayCrypto {
    private static final String TAG = "ByteArrayCrypto";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private ByteArrayCrypto() {
    }

    public static byte[] transformFirst(byte[] data, byte[] key, byte[] iv) {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }

    public static byte[] transformSecond(byte[] data, byte[] key, byte[] iv) {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    static byte[] run(int mode, byte[] data, byte[] key, byte[] iv) {
        // A null input gives an empty array before any cipher is created.
        if (data == null || key == null || iv == null) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "AES failed: " + e.getClass().getSimpleName());
            return new byte[0];
        }
    }
}
