// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.ijk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences store of the analytics kit.
 */
public final class abc {
    private abc() {
    }

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences("hianalytics_" + file, Context.MODE_PRIVATE);
    }

    public static boolean bcd(Context context, String file, String key, boolean defaultValue) {
        return context == null ? defaultValue : sp(context, file).getBoolean(key, defaultValue);
    }

    public static void abc(Context context, String file, String key, boolean value) {
        if (context != null) {
            sp(context, file).edit().putBoolean(key, value).apply();
        }
    }

    public static void abc(Context context, String file, String key, String value) {
        if (context != null) {
            sp(context, file).edit().putString(key, value).apply();
        }
    }

    public static String cde(Context context, String file, String key) {
        return context == null ? "" : sp(context, file).getString(key, "");
    }

    /**
     * Removes the key.
     */
    public static void abc(Context context, String file, String key) {
        if (context != null) {
            sp(context, file).edit().remove(key).apply();
        }
    }
}
