package com.huawei.hvi.ability.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Bundle 安全封装
 *
 */
public final class SafeBundleUtils {
    /**
     * 安全取数
     * @param bundle 对象
     * @param key key
     * @return 数据
     */
    public static Object get(Bundle bundle, String key) {
        // Every getter in this class follows the same rule. A null bundle or key returns the
        // fallback at once. Any exception thrown while the Bundle reads its contents is swallowed
        // and replaced by the same fallback, with nothing logged.
        if (bundle == null || key == null) {
            return null;
        }

        try {
            // Returns null both for a missing key and for a key explicitly mapped to null.
            return bundle.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 安全是否包含某关键字
     * @param bundle 对象
     * @param key key
     * @return true，false
     */
    public static boolean containsKey(Bundle bundle, String key) {
        // Only the bundle is checked here. A null key is passed through, because Bundle accepts
        // null as a key.
        if (bundle == null) {
            return false;
        }

        try {
            return bundle.containsKey(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @param defaultValue 默认值
     * @return 值
     */
    public static String getString(Bundle bundle, String key,
                                   String defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }

        try {
            // Bundle itself returns defaultValue when the key is missing, maps to null, or holds a
            // value of another type. So defaultValue covers all of those cases too.
            return bundle.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @param defaultValue 默认值
     * @return 值
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }

        try {
            // A stored value of another type also yields defaultValue, because Bundle handles the
            // mismatch itself. An Integer under key is returned; a Long under key is not.
            return bundle.getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @param defaultValue 默认值
     * @return 值
     */
    public static long getLong(Bundle bundle, String key, long defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }

        try {
            return bundle.getLong(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @param defaultValue 默认值
     * @return 值
     */
    public static float getFloat(Bundle bundle, String key, float defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }

        try {
            return bundle.getFloat(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @param defaultValue 默认值
     * @return 值
     */
    public static double getDouble(Bundle bundle, String key, double defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }

        try {
            return bundle.getDouble(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @param defaultValue 默认值
     * @return 值
     */
    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }

        try {
            return bundle.getBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @param defaultValue 默认值
     * @return 值
     */
    public static byte getByte(Bundle bundle, String key, byte defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }

        try {
            return bundle.getByte(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @param defaultValue 默认值
     * @return 值
     */
    public static short getShort(Bundle bundle, String key, short defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }

        try {
            return bundle.getShort(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @param defaultValue 默认值
     * @return 值
     */
    public static char getChar(Bundle bundle, String key, char defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }

        try {
            return bundle.getChar(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static CharSequence getCharSequence(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }

        try {
            return bundle.getCharSequence(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static Serializable getSerializable(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }

        try {
            return bundle.getSerializable(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }

        try {
            // The cast to T is unchecked and happens at the caller's assignment, outside this try.
            // A Parcelable of another class therefore still throws ClassCastException there.
            return bundle.getParcelable(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static Parcelable[] getParcelableArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            // The empty array is only the fallback for null input and exceptions. When the key is
            // absent, Bundle.getParcelableArray returns null, so callers must still handle null.
            // The same holds for every array getter below.
            return new Parcelable[0];
        }

        try {
            return bundle.getParcelableArray(key);
        } catch (Exception e) {
            return new Parcelable[0];
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static boolean[] getBooleanArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new boolean[0];
        }

        try {
            return bundle.getBooleanArray(key);
        } catch (Exception e) {
            return new boolean[0];
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static byte[] getByteArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new byte[0];
        }

        try {
            return bundle.getByteArray(key);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static short[] getShortArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new short[0];
        }

        try {
            return bundle.getShortArray(key);
        } catch (Exception e) {
            return new short[0];
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static char[] getCharArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new char[0];
        }

        try {
            return bundle.getCharArray(key);
        } catch (Exception e) {
            return new char[0];
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static int[] getIntArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new int[0];
        }

        try {
            return bundle.getIntArray(key);
        } catch (Exception e) {
            return new int[0];
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static long[] getLongArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new long[0];
        }

        try {
            return bundle.getLongArray(key);
        } catch (Exception e) {
            return new long[0];
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static float[] getFloatArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new float[0];
        }

        try {
            return bundle.getFloatArray(key);
        } catch (Exception e) {
            return new float[0];
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static double[] getDoubleArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new double[0];
        }

        try {
            return bundle.getDoubleArray(key);
        } catch (Exception e) {
            return new double[0];
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static String[] getStringArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new String[0];
        }

        try {
            return bundle.getStringArray(key);
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static CharSequence[] getCharSequenceArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new CharSequence[0];
        }

        try {
            return bundle.getCharSequenceArray(key);
        } catch (Exception e) {
            return new CharSequence[0];
        }
    }

    /**
     * 安全获取数据
     * @param bundle 对象
     * @param key key
     * @return 值
     */
    public static Bundle getBundle(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }

        try {
            // Returns null for a missing key or a non-Bundle value. Nested reads can pass this
            // result straight back into these helpers, since they accept a null bundle.
            return bundle.getBundle(key);
        } catch (Exception e) {
            return null;
        }
    }
}
