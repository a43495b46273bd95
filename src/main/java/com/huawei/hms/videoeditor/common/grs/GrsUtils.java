/*
 * Resolves service base URLs through the GRS client library, keeping two lazily built client/info
 * pairs in static fields, one for the business service and one for analytics. Each getter builds
 * its client on first use, then asks it synchronously for the ROOT key of its service name. The
 * business getter falls back to a fixed URL when the lookup comes back empty, while the analytics
 * getter returns an empty string. Both init methods compare against and overwrite the one shared
 * mContext.
 */
package com.huawei.hms.videoeditor.common.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Utility function for grs
 *
 */
public class GrsUtils {
    public static final String TAG = "GRS";
    public static final String MAIN_URL_KEY = "ROOT";

    public static Context mContext;

    public static GrsClient grsClient;

    public static GrsBaseInfo hmsGrsInfo;

    public static GrsClient grsHianalyticsClient;

    public static GrsBaseInfo hmsHianalyticsGrsInfo;

    /**
     * Rebuilds only when no client exists or a different Context object is passed (reference
     * comparison, not equals); synchronized so concurrent first calls do not each build a client.
     */
    public static synchronized void initGrsClient(Context context) {
        if (grsClient == null || mContext != context) {
            mContext = context;

            hmsGrsInfo = new GrsBaseInfo();
            // The service country is taken once from GrsApp for this context, so it stays fixed
            // until the next rebuild.
            hmsGrsInfo.setSerCountry(GrsApp.getInstance().getIssueCountryCode(mContext));

            grsClient = new GrsClient(mContext, hmsGrsInfo);
        }
    }

    public static synchronized void initGrsHianalyticsClient(Context context) {
        if (grsHianalyticsClient == null || mContext != context) {
            mContext = context;

            hmsHianalyticsGrsInfo = new GrsBaseInfo();
            hmsHianalyticsGrsInfo.setSerCountry(GrsApp.getInstance().getIssueCountryCode(mContext));

            grsHianalyticsClient = new GrsClient(mContext, hmsHianalyticsGrsInfo);
        }
    }

    /**
     * Get the url of grs service.
     */
    @KeepOriginal
    public static String getBusinessUrl(Context context) {
        // Only a null client triggers init here, so a later call with another context keeps the
        // first client.
        if (grsClient == null) {
            initGrsClient(context);
        }

        String serviceUrl = "";

        String url = grsClient.synGetGrsUrl("com.huawei.cloud.videoeditorkit", MAIN_URL_KEY);
        if (!TextUtils.isEmpty(url)) {
            serviceUrl = url;
        } else {
            SmartLog.e(TAG, "getBusinessUrl grs get main url is empty, countryCode=" + hmsGrsInfo.getSerCountry());
            // Fallback when GRS has no entry, so this method always returns a non-empty URL.
            serviceUrl = "https://editor-api.example:8443";
        }
        return serviceUrl;
    }

    /**
     * Get the url of grs service.
     */
    @KeepOriginal
    public static String getHianalyticsUrl(Context context) {
        if (grsHianalyticsClient == null) {
            initGrsHianalyticsClient(context);
        }

        String serviceUrl = "";

        String url = grsHianalyticsClient.synGetGrsUrl("com.huawei.cloud.videoeditorkithianalytics", MAIN_URL_KEY);
        if (!TextUtils.isEmpty(url)) {
            serviceUrl = url;
        } else {
            // Unlike getBusinessUrl there is no fallback here, so callers get an empty string when
            // the lookup is empty.
            SmartLog.e(TAG, "getHianalyticsUrl grs get main url is empty, countryCode=" + hmsHianalyticsGrsInfo.getSerCountry());
        }
        return serviceUrl;
    }
}
