package com.huawei.hianalytics.process;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;

/**
 * Stand-in for the HiAnalytics SDK's event reporter: each event is written to the log (tag
 * "HiAnalytics") instead of being uploaded.
 */
public class HiAnalyticsInstance {
    public static final String LOG_TAG = "HiAnalytics";

    private final String tag;

    private HiAnalyticsInstance(String tag) {
        this.tag = tag;
    }

    /**
     * Reports one event; type 0 is an operation event, 1 a maintenance event.
     */
    public void onEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        Log.i(LOG_TAG, tag + " type=" + type + " event=" + eventId + " " + data);
    }

    /**
     * Makes the reporter of one tag.
     */
    public static class Builder {
        public Builder(Context context) {
        }

        public HiAnalyticsInstance create(String tag) {
            return new HiAnalyticsInstance(tag);
        }
    }
}
