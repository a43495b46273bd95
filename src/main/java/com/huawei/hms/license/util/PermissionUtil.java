package com.huawei.hms.license.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Provide permission check.
 *
 */
public final class PermissionUtil {

    /**
     * Check the permission.
     *
     * @param context    context
     * @param permission Permission to be checked
     * @return True if the permission is granted. False otherwise.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = true;
        // checkSelfPermission exists from API 23. Older devices check against this process's pid
        // and uid, with the same meaning for the result.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        } else {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }
}
