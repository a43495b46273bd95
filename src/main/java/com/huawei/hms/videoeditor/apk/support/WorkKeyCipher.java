/*
 * Encrypts and decrypts text with AES-GCM through AesGcmText, using a key looked up by alias.
 * keyOf first tries the Android key store and creates a 256-bit key there on first use. If the
 * store cannot be used, it falls back to a 256-bit key generated in memory and cached per alias
 * for the life of the process.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;

/**
 * Encrypts work keys with an AES key kept under an alias in the Android key store (AES-GCM); on a
 * platform without that key store the alias's key is held for the life of the process.
 */
public final class WorkKeyCipher {
    private static final String TAG = "WorkKeyCipher";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * Fallback keys are lost when the process ends, so text encrypted under one cannot be
     * decrypted in a later process.
     */
    private static final Map<String, Key> PROCESS_KEYS = new HashMap<>();

    private WorkKeyCipher() {
    }

    public static String encrypt(String alias, String data) {
        return AesGcmText.encrypt(keyOf(alias), data);
    }

    public static String decrypt(String alias, String data) {
        return AesGcmText.decrypt(keyOf(alias), data);
    }

    /**
     * Synchronized, so two threads cannot create the same alias at once or race on PROCESS_KEYS.
     */
    private static synchronized Key keyOf(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            if (!keyStore.containsAlias(alias)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                // The key may be used only with GCM and no padding; because randomized encryption
                // is not required, a caller may supply its own IV.
                generator.init(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false)
                    .setKeySize(256)
                    .build());
                generator.generateKey();
            }
            return keyStore.getKey(alias, null);
        } catch (GeneralSecurityException | IOException e) {
            Log.w(TAG, "no Android key store, key kept in process: " + e.getClass().getSimpleName());
        }
        Key key = PROCESS_KEYS.get(alias);
        if (key == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                key = generator.generateKey();
                PROCESS_KEYS.put(alias, key);
            } catch (GeneralSecurityException e) {
                Log.e(TAG, "key generation failed: " + e.getClass().getSimpleName());
            }
        }
        // Null if even in-memory generation failed.
        return key;
    }
}
