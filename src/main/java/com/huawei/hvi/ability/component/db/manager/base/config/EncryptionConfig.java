package com.huawei.hvi.ability.component.db.manager.base.config;

import com.huawei.hvi.ability.component.encrypt.aes.AES128Encrypter;
import com.huawei.hvi.ability.component.encrypt.aes.EncrptKey;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.StringUtils;

/**
 * Database encryption configuration management unit.
 *
 */
public final class EncryptionConfig {

    /**
     * Log Tag.
     */
    public static final String TAG = "EncryptionConfig";

    public static final EncryptionConfig INSTANCE = new EncryptionConfig();

    /**
     * Default Database Encryption Status.
     */
    public boolean isEncrypted = false;

    /**
     * Database encryption key, stored in encrypted form.
     */
    public String encryptKey;

    /**
     * Get single instance Method.
     *
     * @return Single instance.
     */
    public static EncryptionConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Get database encryption status.
     *
     * @return true , Encrypted, false unencrypted.
     */
    public boolean isEncrypted() {
        return isEncrypted;
    }

    /**
     * Set up database encryption.
     *
     * @param encrypted {@link Boolean#TRUE}: enable encryption, {@link Boolean#FALSE}: disable encryption.
     */
    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    /**
     * Get encryption key.
     *
     * @return Return the encryption key.
     */
    public String getEncryptKey() {
        // With no stored key, the hex form of EncrptKey.getKey() itself is returned. Otherwise the
        // stored ciphertext is decrypted with that same key.
        if (StringUtils.isEmpty(this.encryptKey)) {
            Logger.w(TAG, "getEncryptKey,encryptKey is null.");
            return StringUtils.bytesToHexString(EncrptKey.getKey());
        } else {
            Logger.i(TAG, "getEncryptKey");
            return AES128Encrypter.decrypt(this.encryptKey, EncrptKey.getKey());
        }
    }

    /**
     * Set up encryption keys.
     *
     * @param key Encryption key.
     */
    public void setEncryptKey(String key) {
        // An empty key is ignored and any previously stored key stays. Only clearEncryptKey
        // removes it.
        if (StringUtils.isEmpty(key)) {
            Logger.w(TAG, "setEncryptKey,key is null");
            return;
        }
        Logger.i(TAG, "setEncryptKey");
        // Only the encrypted form is kept in memory; getEncryptKey reverses it with the same key.
        String encryKey = AES128Encrypter.encrypt(key, EncrptKey.getKey());
        this.encryptKey = encryKey;
    }

    /**
     * Clear encryption key.
     */
    public void clearEncryptKey() {
        // After this, getEncryptKey falls back to the hex form of EncrptKey.getKey().
        this.encryptKey = null;
    }
}
