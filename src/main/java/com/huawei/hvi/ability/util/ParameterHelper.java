package com.huawei.hvi.ability.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hvi.ability.component.log.Logger;

/**
 * Store the data
 *
 */

public final class ParameterHelper {
    /**
     * Built at class load. If AppContext has no context yet, settings stays null and getSp retries
     * later.
     */
    public static final ParameterHelper INSTANCE = new ParameterHelper();
    /**
     * All keys share this one private preference file, so keys from different callers must not
     * collide.
     */
    public static final String PREFERENCE_NAME = "OTT_IPTV";
    public static final String TAG = "ParameterHelper";
    public SharedPreferences settings;

    public ParameterHelper() {
        settings = buildSp();
    }

    /**
     * Never throws; null means no context was available or opening the file failed.
     */
    public static SharedPreferences buildSp() {
        try {
            Context context = AppContext.getContext();
            if (context == null) {
                Logger.w(TAG, "buildSp failed, context is null");
                return null;
            }
            return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {// NOSONAR
            Logger.e(TAG, "init ParameterHelper failed", e);
            return null;
        }
    }

    /**
     * Retries the build once a context exists. The lock keeps concurrent first callers from
     * building twice. Still returns null while there is no context.
     */
    public static SharedPreferences getSp() {
        if (INSTANCE.settings == null) {
            synchronized (ParameterHelper.class) {
                if (INSTANCE.settings == null) {
                    INSTANCE.settings = buildSp();
                }
            }
        }
        return INSTANCE.settings;
    }

    /**
     * get string data
     *
     * @param key key
     * @param defaultValue value
     * @return string
     */
    public static String getStringData(String key, String defaultValue) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for getStringData is null");
            return defaultValue;
        }
        try {
            // Reading a key stored under another type throws; this is caught and defaultValue is
            // returned, as in every getter here.
            return sp.getString(key, defaultValue);
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "getStringData failed", e);
            return defaultValue;
        }
    }

    /**
     * get int data
     *
     * @param key key
     * @param defaultValue value
     * @return int value
     */
    public static int getIntData(String key, int defaultValue) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for getIntData is null");
            return defaultValue;
        }
        try {
            return sp.getInt(key, defaultValue);
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "getIntData failed", e);
            return defaultValue;
        }
    }

    /**
     * get bool data
     *
     * @param key key
     * @param defaultValue value
     * @return bool value
     */
    public static boolean getBoolData(String key, boolean defaultValue) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for getBoolData is null");
            return defaultValue;
        }
        try {
            return sp.getBoolean(key, defaultValue);
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "getBoolData failed", e);
            return defaultValue;
        }
    }

    /**
     * set string data
     *
     * @param key key
     * @param value value
     */
    public static void setStringData(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for setStringData is null");
            return;
        }
        try {
            SharedPreferences.Editor sp_edit = sp.edit();
            sp_edit.putString(key, value);
            // apply updates memory at once and writes to disk asynchronously; failures are only
            // logged, and the caller is not told.
            sp_edit.apply();
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "setStringData failed", e);
        }
    }

    /**
     * set string data by commit
     *
     * @param key    key
     * @param value  value
     */
    public static void setStringDataByCommit(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for setStringData is null");
            return;
        }
        try {
            SharedPreferences.Editor spEditor = sp.edit();
            spEditor.putString(key, value);
            // commit writes synchronously on the calling thread. Its boolean result is ignored, so
            // the caller cannot tell if the disk write failed.
            spEditor.commit();
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "setStringData failed", e);
        }
    }

    /**
     * Store int values by key value pairs
     * @param key key
     * @param value value
     */
    public static void setIntData(String key, int value) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for setIntData is null");
            return;
        }
        try {
            SharedPreferences.Editor sp_edit = sp.edit();
            sp_edit.putInt(key, value);
            sp_edit.apply();
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "setIntData failed", e);
        }
    }

    /**
     * set data by boolean key and value
     *
     * @param key key
     * @param value value
     */
    public static void setBoolData(String key, boolean value) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for setBoolData is null");
            return;
        }
        try {
            SharedPreferences.Editor sp_edit = sp.edit();
            sp_edit.putBoolean(key, value);
            sp_edit.apply();
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "setBoolData failed", e);
        }
    }

    /**
     * set boolean data by commit
     *
     * @param key        key
     * @param value      value
     */
    public static void setBoolDataByCommit(String key, boolean value) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for setBoolDataByCommit is null");
            return;
        }
        try {
            SharedPreferences.Editor sp_edit = sp.edit();
            sp_edit.putBoolean(key, value);
            // Same synchronous commit as setStringDataByCommit, with the result ignored.
            sp_edit.commit();
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "setBoolDataByCommit failed", e);
        }
    }

    /**
     * store the long data
     * @param key key
     * @param value value
     */
    public static void setLongData(String key, long value) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for setLongData is null");
            return;
        }

        try {
            SharedPreferences.Editor spEdit = sp.edit();
            spEdit.putLong(key, value);
            spEdit.apply();
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "setLongData failed", e);
        }
    }

    /**
     * get long data
     *
     * @param key id
     * @param defaultValue value
     * @return long value
     */
    public static long getLongData(String key, long defaultValue) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for getLongData is null");
            return defaultValue;
        }
        try {
            return sp.getLong(key, defaultValue);
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "getLongData failed", e);
            return defaultValue;
        }
    }

    /**
     * set float data
     * @param key key
     * @param value value
     */
    public static void setFloatData(String key, float value) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for setFloatData is null");
            return;
        }

        try {
            SharedPreferences.Editor spEdit = sp.edit();
            spEdit.putFloat(key, value);
            spEdit.apply();
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "setFloatData failed", e);
        }
    }

    /**
     * get the float data
     * @param key key
     * @param defaultValue value
     * @return find out value
     */
    public static float getFloatData(String key, float defaultValue) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for getFloatData is null");
            return defaultValue;
        }
        try {
            return sp.getFloat(key, defaultValue);
        }catch (Exception e) { // NOSONAR
            Logger.e(TAG, "getFloatData failed", e);
            return defaultValue;
        }
    }

    /**
     * is exist value which identified by the key
     *
     * @param key key
     * @return exist or not
     */
    public static boolean isKeyExist(String key) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for isKeyExist is null");
            return false;
        }
        try {
            // True if the key holds a value of any type.
            return sp.contains(key);
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "isKeyExist failed", e);
            return false;
        }
    }

    /**
     * remove value by key
     * @param key key
     */
    public static void removeKey(String key) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Logger.w(TAG, "sp for removeKey is null");
            return;
        }

        try {
            SharedPreferences.Editor spEdit = sp.edit();
            spEdit.remove(key);
            // The removal is applied asynchronously, like the other apply-based setters.
            spEdit.apply();
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "removeKey failed", e);
        }
    }
}
