// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.cde;

import android.app.Application;

/**
 * Lifecycle collection switch and the application it watches.
 */
public final class bcd {
    private static final bcd INSTANCE = new bcd();

    public volatile boolean enabled = true;

    public volatile Application application;

    private bcd() {
    }

    public static bcd abc() {
        return INSTANCE;
    }

    public void abc(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public void abc(Application app) {
        this.application = app;
    }
}
