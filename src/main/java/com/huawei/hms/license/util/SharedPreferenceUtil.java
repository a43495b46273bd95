/*
 * Wraps one private preferences file whose name is chosen at construction; each write and clear is
 * committed before the method returns.
 */
package com.huawei.hms.license.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One private SharedPreferences file of the licence library.
 */
public class SharedPreferenceUtil {
    public final SharedPreferences preferences;

    public SharedPreferenceUtil(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so this call blocks the calling thread until the file is
        // written.
        preferences.edit().putString(key, value).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
