package com.huawei.hvi.ability.component.store.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.AppContext;

/**
 * Key-value store of the library in SharedPreferences. After init it lives in device protected
 * storage when such a context was given, so it can be read during direct boot.
 */
public final class SPStoreUtil {
    public static final String SP_NAME = "hvi_ability_sp";

    private static final String TAG = "SPStoreUtil";

    private static volatile SharedPreferences preferences;

    private SPStoreUtil() {
    }

    public static synchronized void init() {
        Context context = AppContext.getDeviceProtectedStorageContext();
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            Logger.w(TAG, "init: no context");
            return;
        }
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPreferences() {
        if (preferences == null) {
            init();
        }
        return preferences;
    }

    /**
     * Stores the value; null removes the key.
     */
    public static void put(String key, String value) {
        SharedPreferences sp = getPreferences();
        if (sp == null || key == null) {
            return;
        }
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sp = getPreferences();
        return sp == null || key == null ? defaultValue : sp.getString(key, defaultValue);
    }
}
