// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.bcd;

import android.app.Application;
import android.content.Context;

/**
 * The application object of the process, from the context given to the kit.
 */
public final class abc_2 {
    private abc_2() {
    }

    public static Application bcd() {
        Context context = com.huawei.hianalytics.abc.abc.bcd.ijk();
        return context instanceof Application ? (Application) context : null;
    }
}
