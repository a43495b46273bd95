// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.def;

/**
 * Names of the events the kit reserves for itself.
 */
public final class cde {
    public static final String[] abc = {
        "$LaunchApp", "$AppFirstOpen", "$UpdateApp", "$EnterPage", "$ExitPage", "$StopAnalyticsCollection"
    };

    private cde() {
    }
}
