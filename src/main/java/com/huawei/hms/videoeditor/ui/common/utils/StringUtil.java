/*
 * Treats null, empty and whitespace-only strings alike as empty, so "  " is empty.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

/**
 * String checks.
 */
public class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }
}
