/*
 * Reports whether the application context holds a named runtime permission; a missing context or
 * an empty permission name gives false rather than an error.
 */
package com.huawei.hvi.ability.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission check against the application context.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean checkPermission(String permission) {
        Context context = AppContext.getContext();
        if (context == null || StringUtils.isEmpty(permission)) {
            return false;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
