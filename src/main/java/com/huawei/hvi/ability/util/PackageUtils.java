package com.huawei.hvi.ability.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hvi.ability.component.log.Logger;

import java.util.List;

/**
 * Package utilities
 *
 */
public final class PackageUtils {
    public static final String PREFIX_HMS_CLIENT_APPID_VALUE = "appid=";
    public static final String HMS_CLIENT_APPID_META_NAME = "com.huawei.hms.client.appid";

    public static final String TAG = "PackageUtils";

    /**
     * check an application is in correct installed
     *
     * @param packageName package name
     * @return true if in installed list ,else return false
     */
    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        // Scans every installed package with no flags; the cost grows with the number of installed
        // packages.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        if (ArrayUtils.isEmpty(packageInfoList)) {
            return false;
        }
        for (PackageInfo packageInfo : packageInfoList) {
            if (packageInfo != null && packageName.equals(packageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * check an application is correct installed
     *
     * @param packageName package name
     * @return true if correct ,else return false
     */
    public static boolean checkApkExist(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so this
            // can be true where isPackageInstalled is false.
            packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Get current version code
     *
     * @return the version code of the current application
     *         default value is 0
     */
    public static int getVersionCode() {
        return getVersionCode(0);
    }

    /**
     * Get version code by package name
     *
     * @param packageName package name
     * @return version code by package name
     */
    public static int getVersionCode(String packageName) {
        return getVersionCode(packageName, 0);
    }

    /**
     * Obtain version code of the package name
     *
     * @param packageName        package name
     * @param defaultVersionCode default value
     * @return the version code
     */
    public static int getVersionCode(String packageName, int defaultVersionCode) {
        // Only null is rejected here. Any failed lookup, including a RuntimeException, falls
        // through to defaultVersionCode.
        if (packageName == null) {
            Logger.w(TAG, "want to get current version code but no get packageName!");
            return defaultVersionCode;
        }
        int versionCode = defaultVersionCode;
        Context context = AppContext.getContext();
        if (context == null) {
            Logger.w(TAG, "want to get current version code but no get application context!");
            return defaultVersionCode;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Logger.w(TAG, "want to get current version code but no get package manager!");
            return defaultVersionCode;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // get error info, return defaultVersionCode
            Logger.e(TAG, "not find version for the package name:" + packageName);
        } catch (RuntimeException e) {
            Logger.e(TAG, "RuntimeException, e=" + e.getMessage());
        }

        return versionCode;
    }

    /**
     * Get current version code
     *
     * @param defaultVersionCode default value
     * @return the versionCode of the current application
     */
    public static int getVersionCode(int defaultVersionCode) {
        // With no context, getPackageName gives "" and the overload then returns the default.
        return getVersionCode(getPackageName(), defaultVersionCode);
    }

    /**
     * Get current version name
     *
     * @return the version name of the current application
     */
    public static String getVersionName() {
        return getVersionName(getPackageName());
    }

    /**
     * Returns "" for an empty name, a missing package manager or an unknown package. It can return
     * null when the package has no versionName.
     */
    public static String getVersionName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        if (packageManager == null) {
            return "";
        }
        String versionName = "";
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, TAG, e);
        }
        return versionName;
    }

    /**
     * Get current package name
     *
     * @return the package name of the current application
     */
    public static String getPackageName() {
        Context context = AppContext.getContext();

        // "" stands for "no context"; callers treat it as an unknown package.
        return context != null ? context.getPackageName() : "";
    }

    /**
     * Gets the string meta data for the specified key
     *
     * @param metaKey meta key
     * @return the string meta data for the specified name
     */
    public static String getPackageMeta(String metaKey) {
        if (TextUtils.isEmpty(metaKey)) {
            return "";
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return "";
        }
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);// NOSONAR
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "get package meta failed.", e);
        }
        if (ai == null) {
            return "";
        }
        Bundle metaData = ai.metaData;
        if (metaData == null) {
            return "";
        }
        // Bundle.getString returns null when the key is absent or holds another type, so this path
        // can yield null while the others yield "".
        return metaData.getString(metaKey);
    }

    /**
     * Gets the int meta data for the specified key
     *
     * @param metaKey      meta key
     * @param defaultValue default value
     * @return the int meta data for the specified name
     */
    public static int getIntPackageMeta(String metaKey, int defaultValue) {
        if (TextUtils.isEmpty(metaKey)) {
            return defaultValue;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return defaultValue;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return defaultValue;
        }
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);// NOSONAR
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "get package meta failed.", e);
        }
        if (ai == null) {
            return defaultValue;
        }
        Bundle metaData = ai.metaData;
        if (metaData == null) {
            return defaultValue;
        }
        // Bundle.getInt returns defaultValue when the key is absent or not an int.
        return metaData.getInt(metaKey, defaultValue);
    }

    /**
     * Check package exists
     *
     * @param packageName package name
     * @return true, else false
     */
    public static boolean isApkInstalled(String packageName) {
        PackageInfo apkPackageInfo = getApkPackageInfo(packageName);
        return apkPackageInfo != null;
    }

    /**
     * Get ApkPackageInfo
     *
     * @param packageName package name
     * @return Package Info
     */
    public static PackageInfo getApkPackageInfo(String packageName) {
        Logger.i(TAG, "start getApkPackageInfo");
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        PackageInfo packageInfo = null;
        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return null;
            }

            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // GET_META_DATA makes the returned info carry the application metaData. Stays null
                // when there is no package manager.
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getPackageInfo NameNotFoundException: " + packageName);
        } catch (Exception e) { // NOSONAR
            Logger.e(TAG, "getPackageInfo Exception", e);
        }

        return packageInfo;
    }

    /**
     * Get HmsAppId
     *
     * @return HmsAppId
     */
    public static String getHmsAppId() {
        String appId = getPackageMeta(HMS_CLIENT_APPID_META_NAME);
        String appIdClean = "";
        if (!TextUtils.isEmpty(appId)) {
            // The prefix is stripped only when present: "appid=12345" gives "12345" (startIndex
            // 6), "12345" is returned as is, and a missing meta value gives "".
            int startIndex = PREFIX_HMS_CLIENT_APPID_VALUE.length();
            appIdClean = appId.startsWith(PREFIX_HMS_CLIENT_APPID_VALUE) ? appId.substring(startIndex) : appId;
        }
        return appIdClean;
    }

    /**
     * get package uid
     *
     * @return package uid
     */
    public static int getUid() {
        try {
            Context context = AppContext.getContext();
            // Only NameNotFoundException is caught and mapped to -1; a null context or other
            // exceptions propagate.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES);
            return applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getUid exception", e);
            return -1;
        }
    }

    /**
     * Get package version code
     *
     * @param packageName      package name
     * @param signatureMd5Sha  expected SHA-256 signature fingerprint
     * @return package version code
     */
    public static int getVersionCode(String packageName, String signatureMd5Sha) {
        // 0 means an empty name, a signature mismatch, or a package that is not found.
        int packageVersion = 0;
        if (StringUtils.isEmpty(packageName)) {
            Logger.w(TAG, "getVersionCode, packageName is empty!");
            return packageVersion;
        }
        // The fingerprint is computed only when an expected value is given; an empty expected
        // value skips the signature check entirely.
        String fingerPrint = StringUtils.isNotEmpty(signatureMd5Sha)
            ? ApkSignUtils.getSHA256FingerPrintByPackageName(AppContext.getContext(), packageName) : "";
        // The expected value must equal the SHA-256 fingerprint string exactly; any difference
        // returns 0.
        if (StringUtils.isEmpty(signatureMd5Sha) || StringUtils.isEqual(signatureMd5Sha, fingerPrint)) {
            packageVersion = getVersionCode(packageName);
        } else {
            Logger.w(TAG, "getVersionCode, different signatures!");
        }
        return packageVersion;
    }
}
