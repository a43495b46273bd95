/*
 * Maps the framework package's state to an availability code: ENABLED gives SUCCESS, DISABLED
 * gives SERVICE_DISABLED, and any other state gives SERVICE_MISSING. For those two error codes
 * resolveError starts a screen where the user can act; other codes and a null activity are
 * ignored.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.huawei.hsf.common.api.HsfAvailability;
import com.huawei.hsf.utils.HSFPackageManager;

/**
 * Availability of the service framework app, read from its verified package's state.
 */
public class HsfAvailabilityImpl extends HsfAvailability {
    /**
     * Codes returned by isHuaweiMobileServicesAvailable; HsfApiImpl compares the result against
     * SUCCESS.
     */
    public static final int SUCCESS = 0;

    public static final int SERVICE_MISSING = 1;

    public static final int SERVICE_DISABLED = 3;

    private static final String TAG = "HsfAvailabilityImpl";

    @Override
    public int isHuaweiMobileServicesAvailable(Context context) {
        PackageStateChecker.PackageState state = HSFPackageManager.getInstance(context).getHSFPackageStates();
        if (state == PackageStateChecker.PackageState.ENABLED) {
            return SUCCESS;
        }
        // States other than ENABLED and DISABLED, including a null state, count as missing.
        return state == PackageStateChecker.PackageState.DISABLED ? SERVICE_DISABLED : SERVICE_MISSING;
    }

    /**
     * A missing app opens its store page; a disabled one opens its settings page.
     */
    @Override
    public void resolveError(Activity activity, int result, int requestCode) {
        if (activity == null || !isUserResolvableError(result)) {
            return;
        }
        String packageName = HSFPackageManager.getInstance(activity).getHSFPackageName();
        // Only the two resolvable codes get here, so the second branch is always SERVICE_DISABLED.
        Intent intent = result == SERVICE_MISSING
            ? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
            : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            HSFLogger.e(TAG, "no activity to resolve " + result);
        }
    }

    @Override
    public boolean isUserResolvableError(int result) {
        // Exactly the codes for which resolveError can open a screen.
        return result == SERVICE_MISSING || result == SERVICE_DISABLED;
    }
}
