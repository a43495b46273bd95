package com.huawei.hsf.common.api;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.HsfAvailabilityImpl;

/**
 * Checks whether the HMS Core (APK) is available on the device.
 *
 */
public abstract class HsfAvailability {

    /**
     * Created eagerly when the class loads. getInstance always returns this same object.
     */
    public static final HsfAvailability instance = new HsfAvailabilityImpl();

    /**
     * Returns an instance of this class.
     *
     * @return An instance of this class.
     */
    public static HsfAvailability getInstance() {
        return instance;
    }

    /**
     * Checks whether the HMS Core (APK) is available on the device.
     *
     * @param context Context in which the method is called.
     * @return Result code indicating the status of the HMS Core (APK).
     */
    public abstract int isHuaweiMobileServicesAvailable(Context context);

    /**
     * Handles the error based on the result code.
     *
     * @param activity Calling activity.
     * @param result Result code.
     * @param requestCode Request code.
     */
    public abstract void resolveError(Activity activity, int result, int requestCode);

    /**
     * Checks whether the error corresponding to the result code can be rectified by a user with proper
     * operations.
     *
     * @param result Result code.
     * @return {@code true} if the error can be resolved by a user, or {@code false} if not.
     */
    public abstract boolean isUserResolvableError(int result);
}
