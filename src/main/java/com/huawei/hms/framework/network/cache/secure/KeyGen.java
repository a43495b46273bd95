package com.huawei.hms.framework.network.cache.secure;

import android.annotation.TargetApi;
import android.os.Build;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.videoeditor.apk.support.WorkKeyCipher;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class KeyGen {
    /**
     * encrypt and decrypt both use this alias, so a value encrypted under one alias is decrypted
     * under whatever alias is set here at that time.
     */
    public static final String ALIAS = "RestClient_4.0.20.301_apple";

    public static final String TAG = "KeyGen";

    /**
     * encrypt the work key with the keystore alias
     *
     * @param workKey [workKey]
     * @return String, empty below API 23
     */
    public static String encrypt(String workKey) {
        // Below API 23 no encryption is done and an empty string is returned, so callers must
        // treat "" as no result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return WorkKeyCipher.encrypt(ALIAS, workKey);
        }
        return "";
    }

    /**
     * decrypt the work key with the keystore alias
     *
     * @param encryptWk [encryptWk]
     * @return String, empty below API 23
     */
    public static String decrypt(String encryptWk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return WorkKeyCipher.decrypt(ALIAS, encryptWk);
        }
        return "";
    }

    public static final int AES_KEY_BIT_LEN = 128;

    /**
     * generate work key
     *
     * @return worker key raw data
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static byte[] genWKey() {
        // Stays empty if AES is unavailable, so callers should check the length before use.
        byte[] keyBytes = {};
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            // 128 bits gives a 16-byte raw key.
            keyGenerator.init(AES_KEY_BIT_LEN);

            SecretKey key = keyGenerator.generateKey();
            keyBytes = key.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "generate workKey fail.");
        }
        return keyBytes;
    }
}
