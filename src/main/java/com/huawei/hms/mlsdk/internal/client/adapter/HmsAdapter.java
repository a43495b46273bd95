package com.huawei.hms.mlsdk.internal.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.ml.common.utils.ActivityMgr;
import com.huawei.hms.ml.common.utils.SmartLog;

/**
 * Manages hms-related operations.
 *
 */
public class HmsAdapter {

    public static final String TAG = HmsAdapter.class.getSimpleName();

    public static final String HSF_PACKAGE_NAME = "com.huawei.android.hsf";

    public static final String HMS_PACKAGE_NAME = "com.huawei.hwid";

    /**
     * Set only by the resolution callback, never by isHmsAvailable. resetStatus clears it.
     */
    public boolean isHmsInstalled = false;

    /**
     * Whether the hms update popup is being shown
     */
    public boolean isUpdatePopupShown = false;

    /**
     * Result 0 marks hms installed and any other result leaves it false. Clearing
     * isUpdatePopupShown allows another popup.
     */
    public final AvailableAdapter.AvailableCallBack callBack =
            new AvailableAdapter.AvailableCallBack() {
                @Override
                public void onComplete(int result) {
                    isUpdatePopupShown = false;
                    isHmsInstalled = result == 0;
                }
            };

    /**
     * Only code 0 counts as available. Each call queries a new AvailableAdapter, so nothing is
     * cached.
     */
    public boolean isHmsAvailable(final Context context, int minApkVersion) {
        int result = getAvailableCode(context, minApkVersion);
        return result == 0;
    }

    public boolean isHmsNeededUpdate(final Context context, int minApkVersion) {
        // True only for code 2.
        return getAvailableCode(context, minApkVersion) == 2;
    }

    public int getAvailableCode(final Context context, int minApkVersion) {
        AvailableAdapter availableAdapter = new AvailableAdapter(minApkVersion);
        return availableAdapter.isHuaweiMobileServicesAvailable(context);
    }

    /**
     * Shows the hms install or update popup on the current activity
     * when hms is not available and the error can be resolved by the user.
     *
     * @param context context
     * @param minApkVersion minimum required hms apk version
     */
    public void notifyDownloadHmsIfNeeded(final Context context, int minApkVersion) {
        // Avoid showing the popup twice
        if (isUpdatePopupShown) {
            return;
        }
        AvailableAdapter availableAdapter = new AvailableAdapter(minApkVersion);
        int result = availableAdapter.isHuaweiMobileServicesAvailable(context);

        if (result == 0) {
            return;
        }

        if (availableAdapter.isUserResolvableError(result)) {
            Activity activity = ActivityMgr.INST.getCurrentActivity();
            // With no live activity no popup starts and the flag stays false, so a later call can
            // retry.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // Set before starting, so a repeat call while the popup is open returns early until
            // onComplete runs.
            isUpdatePopupShown = true;
            availableAdapter.startResolution(activity, callBack);
        }
    }

    public boolean isHmsInstalled() {
        return isHmsInstalled;
    }

    public void resetStatus() {
        isHmsInstalled = false;
    }

    public void release(Context context) {
        // do nothing
    }

    /**
     * Unwraps ContextWrapper layers recursively. Returns null for a null context or one that wraps
     * no Activity.
     */
    public static Activity findActivity(final Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            return findActivity(contextWrapper.getBaseContext());
        }
        return null;
    }

    /**
     * Whether the hms package is installed as a system app
     *
     * @param context context
     * @return result
     */
    public static boolean isHmsInternal(final Context context) {
        return isPackageInternal(context, HMS_PACKAGE_NAME);
    }

    /**
     * Whether the hsf package is installed as a system app
     *
     * @param context context
     * @return result
     */
    public static boolean isHsfInternal(final Context context) {
        return isPackageInternal(context, HSF_PACKAGE_NAME);
    }

    public static final boolean isPackageInternal(final Context context, final String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // Only the FLAG_SYSTEM bit counts. A user-installed package, or a missing one whose
            // lookup throws and is logged, gives false.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "isPackageInternal Exception e: " + e);
        }
        return false;
    }
}
