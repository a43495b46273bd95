package com.huawei.hvi.ability.util;

/**
 * Checked casts that give null (or a default) instead of throwing.
 */
public final class CastUtils {
    private CastUtils() {
    }

    public static <T> T cast(Object object, Class<T> clazz) {
        if (clazz == null || !clazz.isInstance(object)) {
            return null;
        }
        return clazz.cast(object);
    }

    public static String castToString(Object object) {
        return object instanceof String ? (String) object : null;
    }

    /**
     * Numbers give their long value, numeric strings are parsed, anything else gives 0.
     */
    public static long castToLong(Object object) {
        if (object instanceof Number) {
            return ((Number) object).longValue();
        }
        if (object instanceof String) {
            return MathUtils.parseLong((String) object, 0L);
        }
        return 0L;
    }
}
