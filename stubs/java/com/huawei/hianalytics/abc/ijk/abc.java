// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.ijk;

import android.content.Context;

/**
 * Application settings of the kit: context, app id and user id.
 */
public final class abc {
    private static final abc INSTANCE = new abc();

    public String appId;

    public String userId = "";

    private abc() {
    }

    public static abc abc() {
        return INSTANCE;
    }

    public void abc(Context context) {
        com.huawei.hianalytics.abc.abc.bcd.abc(context);
    }

    public void abc(String id) {
        this.appId = id;
    }

    public void bcd(String id) {
        this.userId = id;
    }
}
