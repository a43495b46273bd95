// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.ijk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the kit's own events (launch, upgrade, first open, API calls).
 */
public final class bcd {
    private static final String TAG = "HiAnalyticsRecorder";

    private static final bcd INSTANCE = new bcd();

    public final List<String> events = new ArrayList<>();

    private bcd() {
    }

    public static bcd abc() {
        return INSTANCE;
    }

    public void abc(Context context) {
        com.huawei.hianalytics.abc.abc.bcd.abc(context);
    }

    public void abc(Bundle apiEvent) {
        keep("api|" + apiEvent);
    }

    public void bcd(String tag, int type, String eventId, Bundle value, long timestamp) {
        keep(tag + "|" + type + "|" + eventId + "|" + value + "|" + timestamp);
    }

    public void abc(String tag, int type, String eventId, String now, String last) {
        keep(tag + "|" + type + "|" + eventId + "|" + now + "|" + last);
    }

    public void abc(String tag, String eventId, String now, String last) {
        keep(tag + "|" + eventId + "|" + now + "|" + last);
    }

    public void abc(String tag, String eventId, Bundle value) {
        keep(tag + "|" + eventId + "|" + value);
    }

    public void abc(String tag, int type, String eventId) {
        keep(tag + "|" + type + "|" + eventId);
    }

    public void abc(String tag, String eventId) {
        keep(tag + "|" + eventId);
    }

    private synchronized void keep(String event) {
        events.add(event);
        Log.i(TAG, event);
    }
}
