/*
 * Holds process-wide analytics settings and forwards event maps to HianalyticsHelper under the
 * event id held in analyticseventid.
 */
package com.huawei.hms.framework.network.download.internal.utils;

import android.content.Context;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;

import java.util.LinkedHashMap;

/**
 * hianalytic base
 *
 */
public class HiAnalyticLog {
    public static final String TAG = "HiAnalyticLog";
    public static String analyticseventid = "updownload-sdk";
    public static boolean hiAnalyticEnable = false;
    //判断整个sdk是否被初始化
    public static boolean isInit = false;
    public static Context sContext;

    /**
     * Only the first call takes effect: it stores the enable flag and the context, and later calls
     * change nothing.
     */
    public static void init(Context context, String serverUrl, String logLocation, boolean enable) {
        if(!isInit){
            hiAnalyticEnable = enable;
            sContext = context;
            isInit = true;
        }
    }

    public static void setEnable(boolean enable) {
        hiAnalyticEnable = enable;
    }

    public static void upload(LinkedHashMap<String, String> uploadmap) {
        // The flag is recomputed from HianalyticsHelper on every upload, so any value set by init
        // or setEnable is overwritten here.
        hiAnalyticEnable = HianalyticsHelper.getInstance().isEnableReportNoSeed(sContext);
        HiAppLog.i(TAG, " hiAnalyticEnable: "+ hiAnalyticEnable);
        if (hiAnalyticEnable) {
            HianalyticsHelper.getInstance().onEvent(uploadmap, analyticseventid);
        }
        // The caller's map is emptied whether or not the event was sent.
        uploadmap.clear();
    }
}
