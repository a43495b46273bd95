/*
 * True when clazz is superClass or extends or implements it; false when either is null.
 */
package com.huawei.hvi.ability.util;

/**
 * Class hierarchy checks.
 */
public final class ClassUtils {
    private ClassUtils() {
    }

    public static boolean isSubClassOf(Class<?> clazz, Class<?> superClass) {
        return clazz != null && superClass != null && superClass.isAssignableFrom(clazz);
    }
}
