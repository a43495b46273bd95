/*
 * Reads the app's own version code and name from the package manager, falling back to 0 or an
 * empty string when that fails. installApk starts installation of an APK file by sharing it as a
 * content URI.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;

/**
 * The app's own version, and the install of a downloaded APK.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Must match the authority of a FileProvider declared for the app, or getUriForFile cannot
     * resolve the file.
     */
    private static final String AUTHORITY = "com.huawei.hms.ml.mediacreative.provider";

    private Utils() {
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Hands the APK at apkPath to the system installer through the app's FileProvider.
     */
    public static void installApk(Context context, String apkPath) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for the provider.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Logs the failure and returns null, which the version getters turn into their
            // defaults.
            SmartLog.e(TAG, "package info: " + e.getMessage());
            return null;
        }
    }
}
