/*
 * Reads the IMEI in three guarded steps: the context and permission check, the TelephonyManager
 * lookup, then the read itself. A failed step ends in "" rather than null or an exception.
 */
package com.huawei.hvi.ability.util;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.hvi.ability.component.log.Logger;

/**
 * Device identifiers, read only when the app holds the permission for them.
 */
public final class DeviceInfoUtils {
    private static final String TAG = "DeviceInfoUtils";

    private DeviceInfoUtils() {
    }

    /**
     * The IMEI, or "" without READ_PHONE_STATE or a telephony service.
     */
    public static String getImei() {
        Context context = AppContext.getContext();
        // The permission is checked before the service is fetched, so a missing grant returns at
        // once without a log entry.
        if (context == null || !PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        TelephonyManager manager = CastUtils.cast(context.getSystemService(Context.TELEPHONY_SERVICE),
            TelephonyManager.class);
        if (manager == null) {
            return "";
        }
        try {
            String imei = manager.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            Logger.w(TAG, "getImei failed: " + e.getMessage());
            return "";
        }
    }
}
