// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.ijk;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One analytics instance: keeps the events reported to it until they are flushed.
 */
public class cde {
    private static final String TAG = "HiAnalyticsInstance";

    public final String tag;

    public com.huawei.hianalytics.abc.efg.cde.abc.cde settings;

    public boolean androidIdEnabled;

    public final List<String> events = new ArrayList<>();

    public cde(String tag) {
        this.tag = tag;
    }

    public void abc(com.huawei.hianalytics.abc.efg.cde.abc.cde instanceSettings) {
        this.settings = instanceSettings;
    }

    public void abc(boolean isEnabled) {
        this.androidIdEnabled = isEnabled;
    }

    /**
     * Keeps an event reported in stream (debug) mode with its time.
     */
    public void abc(int type, String eventId, Bundle value, long timestamp) {
        keep(type + "|" + eventId + "|" + value + "|" + timestamp);
    }

    public void abc(int type, String eventId, Bundle value,
        com.huawei.hianalytics.abc.efg.cde.bcd.abc.abc_2 callback) {
        keep(type + "|" + eventId + "|" + value);
        com.huawei.hianalytics.abc.efg.cde.bcd.abc.abc(callback);
    }

    /**
     * Flushes all kept events.
     */
    public void abc() {
        flush("");
    }

    /**
     * Flushes the kept events of the given type.
     */
    public void abc(int type) {
        flush(type + "|");
    }

    private synchronized void keep(String event) {
        events.add(event);
        Log.i(TAG, tag + " event " + event);
    }

    private synchronized void flush(String prefix) {
        int before = events.size();
        events.removeIf(event -> event.startsWith(prefix));
        Log.i(TAG, tag + " flush " + (before - events.size()) + " events");
    }
}
