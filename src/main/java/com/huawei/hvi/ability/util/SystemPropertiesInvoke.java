/*
 * Reads a system property by calling android.os.SystemProperties.get(key, default) through
 * ReflectionUtils. The caller's default is returned whenever the lookup, the call or the result
 * type fails.
 */
package com.huawei.hvi.ability.util;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties through reflection.
 */
public final class SystemPropertiesInvoke {
    private static final String CLASS_NAME = "android.os.SystemProperties";

    private SystemPropertiesInvoke() {
    }

    public static String getString(String key, String defaultValue) {
        Method method = ReflectionUtils.getDeclaredMethod(CLASS_NAME, "get",
            new Class<?>[] {String.class, String.class});
        Object value = null;
        try {
            value = ReflectionUtils.invoke(method, null, key, defaultValue);
        } catch (RuntimeException e) {
            value = null;
        }
        return value instanceof String ? (String) value : defaultValue;
    }
}
