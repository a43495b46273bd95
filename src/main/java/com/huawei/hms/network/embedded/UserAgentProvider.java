/*
 * Builds the User-Agent string once from the app's package and version name, the Android release
 * and the device model, then caches it for the process.
 */
package com.huawei.hms.network.embedded;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.network.Version;

/**
 * The User-Agent the network kit sends: package/version (Linux; Android release; model)
 * NetworkKit/version.
 */
public final class UserAgentProvider {
    private static volatile String userAgent;

    private UserAgentProvider() {
    }

    public static String getUserAgent(Context context) {
        // The first call's context decides the value; later calls return the cached string even
        // with another or a null context.
        if (userAgent == null) {
            String app = "unknown";
            if (context != null) {
                String versionName = "";
                try {
                    versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    versionName = "";
                }
                app = context.getPackageName() + "/" + (versionName == null ? "" : versionName);
            }
            userAgent = app + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") NetworkKit/"
                + Version.getVersion();
        }
        return userAgent;
    }
}
