/*
 * Builds the agent string from the app's package name and version, the Android release, the device
 * model and Version.VERSION. With a null context the app part is "unknown".
 */
package com.huawei.hms.framework.network.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.hms.framework.network.restclient.Version;

/**
 * Builds the user agent of the rest client: package/version (Linux; Android release; model)
 * RestClient/version.
 */
public class HttpUtils {
    public static String getAgent(Context context) {
        String appInfo = "unknown";
        if (context != null) {
            String packageName = context.getPackageName();
            String versionName = "";
            // A failed package lookup or a null versionName yields an empty version, so the app
            // part becomes, for example, "com.example.app/".
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                versionName = info.versionName == null ? "" : info.versionName;
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                versionName = "";
            }
            appInfo = packageName + "/" + versionName;
        }
        return appInfo + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") RestClient/"
            + Version.VERSION;
    }
}
