// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.abc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hianalytics.abc.efg.ijk.abc;

/**
 * Application facts: the context given at init, the current and the last recorded version name.
 */
public final class bcd {
    private static volatile Context context;

    private bcd() {
    }

    public static void abc(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    public static Context ijk() {
        return context;
    }

    public static String fgh() {
        Context ctx = context;
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The version name recorded at the previous launch; records the current one for next time.
     */
    public static String bcd() {
        Context ctx = context;
        if (ctx == null) {
            return "";
        }
        String last = abc.cde(ctx, "global_v2", "app_ver");
        abc.abc(ctx, "global_v2", "app_ver", fgh());
        return last;
    }
}
