/*
 * Wraps one private SharedPreferences file, opened once in the constructor. When the context was
 * null, every read returns its default and every write is dropped.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences file of the network kit; without a context it keeps nothing and reads "".
 */
public class PLSharedPreferences {
    public final SharedPreferences preferences;

    public PLSharedPreferences(Context context, String name) {
        preferences = context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            // apply() updates memory at once and writes to disk in the background, so a process
            // killed right after may lose the value.
            preferences.edit().putString(key, value).apply();
        }
    }

    public void remove(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }

    public void clear() {
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }
}
