// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.fgh;

import java.util.HashMap;
import java.util.Map;

/**
 * Collector URLs by instance tag.
 */
public final class efg {
    private static final efg INSTANCE = new efg();

    private final Map<String, String[]> urls = new HashMap<>();

    private efg() {
    }

    public static efg abc() {
        return INSTANCE;
    }

    public synchronized void abc(String tag, String[] values) {
        urls.put(tag, values == null ? new String[0] : values.clone());
    }

    /**
     * The first URL kept for the tag, or "".
     */
    public synchronized String abc(String tag) {
        String[] values = urls.get(tag);
        return values == null || values.length == 0 ? "" : values[0];
    }
}
