/*
 * Helpers for runtime permissions. isPermissions reports whether every listed permission is
 * granted. onRequestPermissionsResult splits a permission request result into granted and denied
 * lists and hands them to each given object that implements PermissionCallbacks.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermsUtils {

    /**
     * Returns false at the first permission that is not granted. An empty list returns true.
     */
    public static boolean isPermissions(Context context, String... perms) {
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * perms and grantResults are matched by index, so grantResults must be at least as long as
     * perms.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults, Object... objects) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            String perm = perms[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {  //permission granted
                granted.add(perm);
            } else {  //permission denied
                denied.add(perm);
            }
        }
        // For each callback object, the granted list is delivered before the denied list. Empty
        // lists are not delivered, and objects of other types are skipped.
        for (Object object : objects) {
            if (!granted.isEmpty() && object instanceof PermissionCallbacks) {
                ((PermissionCallbacks) object).onHereToPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty() && object instanceof PermissionCallbacks) {
                ((PermissionCallbacks) object).onHereToPermissionsDenied(requestCode, denied);
            }
        }
    }

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onHereToPermissionsGranted(int requestCode, List<String> perms);

        void onHereToPermissionsDenied(int requestCode, List<String> perms);
    }
}
