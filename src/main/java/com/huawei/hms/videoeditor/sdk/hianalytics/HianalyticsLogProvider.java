package com.huawei.hms.videoeditor.sdk.hianalytics;

import android.content.Context;

import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.LinkedHashMap;

/**
 * Reports the editor's analytics events to HiAnalytics: each event's data is gathered with the
 * SDK's context and handed to the reporter.
 */
public final class HianalyticsLogProvider {
    private static final String TAG = "HianalyticsLogProvider";

    private static final String REPORT_TAG = "videoeditor";

    private static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();

    private HiAnalyticsInstance mInstance;

    private HianalyticsLogProvider() {
    }

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Gathers and reports the event; nothing is reported before the SDK has a context.
     */
    public synchronized void postEvent(BaseInfoGatherEvent event) {
        Context context = HVEEditorLibraryApplication.getContext();
        if (event == null || context == null) {
            SmartLog.w(TAG, "postEvent skipped, no event or no context");
            return;
        }
        try {
            LinkedHashMap<String, String> data = event.getEventData(context);
            if (mInstance == null) {
                mInstance = new HiAnalyticsInstance.Builder(context).create(REPORT_TAG);
            }
            mInstance.onEvent(event.getType(), event.getEventId(), data);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "postEvent " + event.getEventId() + " failed: " + e.getMessage());
        }
    }
}
