/*
 * Reads and writes one SharedPreferences file, named by the subclass. The preferences are opened
 * on first use and stay null while there is no application context. Until then every getter
 * returns its default (null, 0 or false) and every put is dropped. safePutWithSP stores the
 * AES-encrypted value, and safeGetStringWithSP decrypts it with the same EncrptKey key.
 */
package com.huawei.hvi.ability.component.store.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hvi.ability.component.encrypt.aes.AES128Encrypter;
import com.huawei.hvi.ability.component.encrypt.aes.EncrptKey;
import com.huawei.hvi.ability.util.AppContext;

/**
 * A named SharedPreferences store; the safe variants keep their values AES-encrypted.
 */
public abstract class SafeConfigBase {
    private final String name;

    private SharedPreferences preferences;

    protected SafeConfigBase(String name) {
        this.name = name;
    }

    private synchronized SharedPreferences getPreferences() {
        // Retries on each call until a context exists; synchronized so concurrent first calls open
        // the file only once.
        if (preferences == null && AppContext.getContext() != null) {
            preferences = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public String getStringWithSP(String key) {
        SharedPreferences sp = getPreferences();
        // A missing key reads as null here, as 0 for ints and as false for booleans, the same as
        // when there is no context.
        return sp == null ? null : sp.getString(key, null);
    }

    public int getIntWithSP(String key) {
        SharedPreferences sp = getPreferences();
        return sp == null ? 0 : sp.getInt(key, 0);
    }

    public boolean getBooleanWithSP(String key) {
        SharedPreferences sp = getPreferences();
        return sp != null && sp.getBoolean(key, false);
    }

    public void putWithSP(String key, String value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // apply writes in the background, so the call returns before the value reaches disk.
            sp.edit().putString(key, value).apply();
        }
    }

    public void putWithSP(String key, int value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public void putWithSP(String key, boolean value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Reads a value stored by safePutWithSP; null when absent or not decryptable.
     */
    public String safeGetStringWithSP(String key) {
        String stored = getStringWithSP(key);
        if (stored == null) {
            return null;
        }
        String value = AES128Encrypter.decrypt(stored, EncrptKey.getKey());
        // An empty decryption result is treated as absent and returns null.
        return value.isEmpty() ? null : value;
    }

    public void safePutWithSP(String key, String value) {
        // A null value is passed on as null without encryption.
        putWithSP(key, value == null ? null : AES128Encrypter.encrypt(value, EncrptKey.getKey()));
    }
}
