// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.cde;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hianalytics.abc.ijk.bcd;

/**
 * Page tracking: the page shown now and page enter/exit events.
 */
public final class abc {
    private static final abc INSTANCE = new abc();

    private final Page current = new Page();

    private abc() {
    }

    public static abc abc() {
        return INSTANCE;
    }

    public Page bcd() {
        return current;
    }

    public void abc(Activity activity, String pageName, String pageClass, Bundle value, long timestamp) {
        enter(pageName, pageClass, value, timestamp);
    }

    public void abc(String pageName, String pageClass, Bundle value, long timestamp,
        com.huawei.hianalytics.abc.efg.cde.bcd.abc.abc_2 callback) {
        enter(pageName, pageClass, value, timestamp);
        com.huawei.hianalytics.abc.efg.cde.bcd.abc.abc(callback);
    }

    public void abc(String pageClass, long timestamp, com.huawei.hianalytics.abc.efg.cde.bcd.abc.abc_2 callback) {
        bcd.abc().bcd("_openness_config_tag", 0, "$ExitPage", new Bundle(), timestamp);
        synchronized (current) {
            current.name = "";
        }
        com.huawei.hianalytics.abc.efg.cde.bcd.abc.abc(callback);
    }

    public void bcd(Activity activity, long timestamp) {
        synchronized (current) {
            current.resumedAt = timestamp;
        }
    }

    private void enter(String pageName, String pageClass, Bundle value, long timestamp) {
        synchronized (current) {
            current.name = pageName;
            current.className = pageClass;
        }
        bcd.abc().bcd("_openness_config_tag", 0, "$EnterPage", value, timestamp);
    }

    /**
     * The page shown now; abc gives its name ("" when none).
     */
    public static final class Page {
        String name = "";

        String className;

        long resumedAt;

        public String abc() {
            return name == null ? "" : name;
        }
    }
}
