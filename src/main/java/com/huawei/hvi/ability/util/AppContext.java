package com.huawei.hvi.ability.util;

import android.content.Context;

import com.huawei.hvi.ability.component.log.Logger;

/**
 * Holds process-wide contexts and the direct-boot state; all members are static.
 */
public final class AppContext {

    public static final String TAG = "AppContext";

    public static Context mContext;
    public static String fileDirPath = "";

    // Device Protected Storage Context (fbe / direct-boot context)
    public static Context mDeviceProtectedStorageContext;
    // Current module status
    public static Status status = Status.INIT;

    public static void init(Context context) {
        AppContext.mContext = context;
    }

    public static Context getContext() {
        return AppContext.mContext;
    }

    public static void setFileDirPath(String path) {
        AppContext.fileDirPath = path;
    }

    public static String getFileDirPath() {
        // The files directory of the app context wins; the stored path is used only when no
        // context is set or it reports no files directory.
        return AppContext.mContext != null && AppContext.mContext.getFilesDir() != null
                ? AppContext.mContext.getFilesDir().getPath()
                : fileDirPath;
    }

    /**
     *  Method to initialize DirectBootContext
     *
     */
    public static void initDeviceProtectedStorageContext(Context dpsc) {
        mDeviceProtectedStorageContext = dpsc;
        // Status moves from INIT to DIRECT_BOOT here and to READY on unlock.
        status = Status.DIRECT_BOOT;
        Logger.i(TAG, "initDeviceProtectedStorageContext");
    }

    /**
     *  Method to enter standard user mode when the user unlocks the device
     */
    public static void notifyDirectBootComplete() {
        // The device protected storage context is kept; only the status changes.
        status = Status.READY;
        Logger.i(TAG, "notifyDirectBootComplete");
    }

    /**
     * Get the current application mContext, protected by FBE/Direct-Boot mode mContext
     */
    public static Context getDeviceProtectedStorageContext() {
        return mDeviceProtectedStorageContext;
    }

    /**
     * Whether the app context is usable, i.e. not in direct boot with a device protected storage context
     *
     */
    public static boolean isAppContextActive() {
        // False only when a device protected storage context is set and status is still
        // DIRECT_BOOT.
        return mDeviceProtectedStorageContext == null || status != Status.DIRECT_BOOT;
    }

    /**
     * Whether it is in <tt>DIRECT BOOT</tt> status
     *
     * @return true in <tt>DIRECT BOOT</tt> status, otherwise in other status or failed
     */
    public static boolean isDirectBootStatus() {
        return status == Status.DIRECT_BOOT;
    }

    private enum Status {
        INIT, 
        DIRECT_BOOT, 
        READY
    }
}
