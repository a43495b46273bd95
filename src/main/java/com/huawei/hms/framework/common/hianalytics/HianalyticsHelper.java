package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Reports network events to HiAnalytics. Reporting needs the HiAnalytics SDK in the app; without
 * it (as here) nothing is enabled and events are only logged.
 */
public class HianalyticsHelper {
    public static final String TAG = "HianalyticsHelper";

    public static final String HIANALYTICS_SDK = "com.huawei.hianalytics.process.HiAnalyticsInstance";

    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    public final ExecutorService reportExecutor = ExecutorsUtils.newSingleThreadExecutor("Hianalytics_Report");

    public final boolean sdkPresent;

    private HianalyticsHelper() {
        boolean present;
        try {
            Class.forName(HIANALYTICS_SDK);
            present = true;
        } catch (ClassNotFoundException | LinkageError e) {
            present = false;
        }
        sdkPresent = present;
    }

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True only when the HiAnalytics SDK is present and a context is known.
     */
    public boolean isEnableReportNoSeed(Context context) {
        return sdkPresent && context != null;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String eventId) {
        if (data == null) {
            return;
        }
        Logger.v(TAG, "event " + eventId + ": " + data);
    }
}
