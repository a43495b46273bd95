// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.fgh.abc;

import android.content.Context;

/**
 * Debug view mode of the kit, switched on through a preference.
 */
public final class cde {
    private cde() {
    }

    public static boolean efg(Context context) {
        return com.huawei.hianalytics.abc.efg.ijk.abc.bcd(context, "global_v2", "debug_mode", false);
    }
}
