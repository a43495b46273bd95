// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.ikl.bcd;

import android.util.Log;

import com.huawei.hianalytics.abc.efg.ikl.cde.abc;

/**
 * Start-up task of the kit: records that the kit was initialised.
 */
public class ikl implements abc {
    @Override
    public void run() {
        Log.i("HiAnalyticsKit", "analytics kit initialised");
    }
}
