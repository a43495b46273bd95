package com.huawei.hms.adapter;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the platform services availability check: the platform services app is not
 * installed on this device, and that cannot be resolved from the app.
 */
public class AvailableAdapter {
    public static final int SERVICE_MISSING = 1;

    public AvailableAdapter(int minVersion) {
    }

    /**
     * 0 when the platform services of at least the minimum version are installed; here always
     * SERVICE_MISSING.
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }

    public boolean isUserResolvableError(int result) {
        return false;
    }

    public void startResolution(Activity activity, AvailableCallBack callBack) {
        if (callBack != null) {
            callBack.onComplete(SERVICE_MISSING);
        }
    }

    /**
     * Told the outcome of a resolution.
     */
    public interface AvailableCallBack {
        void onComplete(int result);
    }
}
