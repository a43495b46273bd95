/*
 * Records when networking was initialized and reports that moment as an analytics event. A single
 * shared instance comes from a lazy holder class. init stamps initTime on the calling thread, then
 * queues reportAppInit on the analytics helper's executor. The report reads the field later and
 * sends it with fixed SDK fields, the version and the package name. It is skipped when the helper
 * says no-seed reporting is off.
 */
package com.huawei.hms.framework.network.restclient.hianalytics;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.restclient.Version;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Recording initialization events of Application
 */
public class AppInit {
    public static final String EVENT_ID = "networkkit_AppInit";
    public static final String APP_NAME = "rcapp_name";
    public static final String TAG = AppInit.class.getSimpleName();

    public long initTime;

    private static class LazyHolder {
        /**
         * Created when LazyHolder is first accessed, which the JVM does once, so getInstance
         * always returns this object.
         */
        public static final AppInit INSTANCE = new AppInit();

        public LazyHolder() {
        }
    }

    public static AppInit getInstance() {
        return AppInit.LazyHolder.INSTANCE;
    }

    /**
     * Record initialization events
     */
    public void init() {
        // Stamped before queueing so the background report and getInitTime see the time of this
        // call.
        markInitTime();
        ExecutorService reportExecutor = HianalyticsHelper.getInstance().getReportExecutor();
        reportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reportAppInit();
            }
        });
    }

    public long getInitTime() {
        // Returns zero until init has run.
        return initTime;
    }

    private void markInitTime() {
        initTime = System.currentTimeMillis();
    }

    /**
     * Reporting AppInit
     */
    private void reportAppInit() {
        if (!HianalyticsHelper.getInstance().isEnableReportNoSeed(ContextUtil.getContext())) {
            return;
        }
        LinkedHashMap<String, String> fileData = new LinkedHashMap<>();
        fileData.put("sdk_type", "UxPP");
        fileData.put("sdk_name", "networkkit");
        fileData.put("sdk_version", Version.getVersion());
        fileData.put("time", initTime + "");
        // Falls back to placeholder text when no Context is set, so the event still carries this
        // key.
        fileData.put(APP_NAME,
            ContextUtil.getContext() != null ? ContextUtil.getContext().getPackageName() : "null context");
        HianalyticsHelper.getInstance().onEvent(fileData, EVENT_ID);
        Logger.v(TAG, "%s", fileData);
    }
}
