package com.huawei.hvi.ability.util;

import com.huawei.hvi.ability.component.encrypt.aes.AES128Encrypter;
import com.huawei.hvi.ability.component.encrypt.aes.EncrptKey;
import com.huawei.hvi.ability.component.log.Logger;

/**
 * IMEI save and get utility class
 */
public final class IMEIUtils {
    public static final String TAG = "IMEIUtils";

    /**
     * IM encrypted strings
     */
    public static final String ENCRYPTED_IM = "encrypted_im";

    /**
     * IM Default string
     */
    private static final String DEFAULT_IM = "000000000000000";

    /**
     * Memory real-time stored IM
     */
    public static String cachedImei = decryptImei(ParameterHelper.getStringData(ENCRYPTED_IM, DEFAULT_IM));

    /**
     * Get the latest im
     *
     * @return im
     */
    public static String getEffectiveImei() {
        String result;
        // When the cache and the latest are the same, directly return the cache
        if (isImeiEqual()) {
            return cachedImei;
        }

        // Prefer the device im when valid, otherwise the cached one, otherwise the default
        if (!isDefaultImei(DeviceInfoUtils.getImei())) {
            Logger.i(TAG, "get effective, obtained is not the default!");
            result = DeviceInfoUtils.getImei();
            // The new value is persisted only when EmuiUtils.isEMUI10xorHigher() is false.
            if (!EmuiUtils.isEMUI10xorHigher()) {
                saveImei(result);
            }
        } else if (!isDefaultImei(cachedImei)) {
            Logger.i(TAG, "get effective, cached is not the default!");
            result = cachedImei;
        } else {
            result = DEFAULT_IM;
        }

        return result;
    }

    /**
     * Get whether there is a spare cache
     *
     * @return Return true when the cache is valid, otherwise return false
     */
    public static boolean hasBackupImei() {
        return !isDefaultImei(cachedImei);
    }

    /**
     * Get spare cache im
     *
     * @return Cache im
     */
    public static String getBackupImei() {
        // Refresh the cache from the device when it has a valid im that differs from the cache
        if (!isDefaultImei(DeviceInfoUtils.getImei()) && !isImeiEqual()) {
            Logger.i(TAG, "get backup im, get new!");
            // The in-memory cache is updated even when the value is not persisted.
            cachedImei = DeviceInfoUtils.getImei();
            if (!EmuiUtils.isEMUI10xorHigher()) {
                ParameterHelper.setStringData(ENCRYPTED_IM, encryptedImei(cachedImei));
            }
        }

        return cachedImei;
    }

    public static boolean isDefaultImei(String result) {
        // Null, empty and the exact default string all count as default, so the !isDefaultImei
        // checks above treat only real values as usable.
        return StringUtils.isEmpty(result) || StringUtils.isEqual(DEFAULT_IM, result);
    }

    /**
     * Save im
     *
     * @param imei im to save
     */
    public static void saveImei(String imei) {
        Logger.i(TAG, "save, save im!");
        ParameterHelper.setStringData(ENCRYPTED_IM, encryptedImei(imei));
        // Re-reads from storage so the cache reflects exactly what was persisted.
        cachedImei = decryptImei(getCachedImei());
    }

    public static String encryptedImei(String imei) {
        return AES128Encrypter.encrypt(imei, EncrptKey.getKey());
    }

    public static String decryptImei(String imei) {
        // The default is stored in plain text, so decrypting it must be skipped.
        if (isDefaultImei(imei)) {
            // Cache is the default value, return directly
            return imei;
        }
        return AES128Encrypter.decrypt(imei, EncrptKey.getKey());
    }

    /**
     * Get the stored im
     *
     * @return The stored encrypted im
     */
    public static String getCachedImei() {
        return ParameterHelper.getStringData(ENCRYPTED_IM, DEFAULT_IM);
    }

    /**
     * Instant IM equal to cached IM
     *
     * @return true: Equal
     */
    public static boolean isImeiEqual() {
        // An empty or null device value never counts as equal.
        return StringUtils.isNotEmpty(DeviceInfoUtils.getImei()) && StringUtils.isEqual(cachedImei,
            DeviceInfoUtils.getImei());
    }
}
