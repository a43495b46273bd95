package com.huawei.hms.network.embedded;

import android.annotation.TargetApi;
import android.os.Build;

import com.huawei.hms.videoeditor.apk.support.RandomUtil;
import com.huawei.hms.videoeditor.apk.support.StringCipher;

/**
 * Helper for encrypting and decrypting strings.
 */
public class CryptoHelper {

    public static final String TAG = "KeyGen";

    /**
     * encrypt and decrypt use this same seed and must agree on it.
     */
    public static final String CRYPTO_SEED = "RestClient_5.0.0.300_apple";

    public static final int KEY_LENGTH = 16;

    /**
     * Creates a random key of {@link #KEY_LENGTH} bytes.
     *
     * @return the key
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static byte[] generateKey() {
        // TargetApi only silences lint and adds no runtime check of the Android version.
        return RandomUtil.generateBytes(KEY_LENGTH);
    }

    /**
     * Encrypts a string; returns an empty string below Android M.
     *
     * @param data plaintext
     * @return the encrypted string
     */
    public static String encrypt(final String data) {
        // Below Android M callers get an empty string rather than an exception, so an empty result
        // does not mean empty input.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StringCipher.encrypt(CRYPTO_SEED, data);
        }
        return "";
    }

    /**
     * Decrypts a string; returns an empty string below Android M.
     * @param encryptData ciphertext
     * @return string after decrypt
     */
    public static String decrypt(final String encryptData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StringCipher.decrypt(CRYPTO_SEED, encryptData);
        }
        return "";
    }
}
