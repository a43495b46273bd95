/*
 * Fails fast with a NullPointerException that carries the caller's message, and returns the value
 * so the check can be used inline.
 */
package com.huawei.hms.framework.common;

/**
 * Argument checks.
 */
public class CheckParamUtils {
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
