/*
 * Static helpers that gather the common fields of analytics events. assembleAppInfo turns an
 * event's bundle into an AppInfo, and the other methods read operator, network, device, screen and
 * system facts from the context, system services or Build. Where a source can be missing, they
 * return a fallback such as "NONE", "phone" or an empty string instead of failing.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

import java.lang.reflect.Method;

/**
 * Gathers the common fields of analytics events: app facts and device, network and system facts.
 */
public final class HianalyticsLogUtils {
    private static final String SERVICE = "videoeditor";

    /**
     * Bundle key read first for the version; the event classes put their SDK version under this
     * same key.
     */
    private static final String VERSION_KEY = "com.huawei.hms.client.service.name:ml-computer-vision";

    private HianalyticsLogUtils() {
    }

    /**
     * App facts from the event's bundle; the package falls back to the context's own.
     */
    public static AppInfo assembleAppInfo(Context context, Bundle bundle) {
        // A null bundle acts as empty, which leaves every field null except the package name taken
        // from the context.
        Bundle info = bundle == null ? new Bundle() : bundle;
        String packageName = info.getString("packagename");
        if (packageName == null && context != null) {
            packageName = context.getPackageName();
        }
        // The value under VERSION_KEY wins; the plain "version" entry is used only when that key
        // is absent or null.
        String version = info.getString(VERSION_KEY, info.getString("version"));
        return new AppInfo(packageName, info.getString("appid"), info.getString("appName"), version,
            info.getString("countryCode"));
    }

    public static String getService() {
        return SERVICE;
    }

    public static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty string is returned when the telephony service is unavailable.
        return manager == null ? "" : manager.getSimOperator();
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not yet connected all
        // report NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, Ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * The EMUI version of Huawei devices ("" elsewhere).
     */
    public static String getEmuiVersion() {
        // Reads a system property through the hidden SystemProperties class by reflection, with ""
        // as the property default; a reflection failure also yields "".
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, "ro.build.version.emui", "");
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "tablet" on large screens, else "phone".
     */
    public static String getDeviceCategory() {
        Context context = HVEEditorLibraryApplication.getContext();
        if (context == null) {
            return "phone";
        }
        // Masks the size bits of screenLayout, so LARGE and XLARGE count as tablet and SMALL and
        // NORMAL as phone.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }
}
