package com.huawei.hms.ml.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.ml.common.utils.SmartLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Addresses of the ML cloud services. The base URLs come from the setting "hms.ml.service.urls"
 * (a system property, comma separated), defaulting to the editor service host.
 */
public final class GrsUtils {
    public static final String SERVICE_URLS_PROPERTY = "hms.ml.service.urls";

    public static final String DEFAULT_SERVICE_URL = "https://editor-api.example:8443";

    private static final String TAG = "MLGrsUtils";

    private static final String VISION_SEARCH_SERVICE = "com.huawei.cloud.mlkit.visionsearch";

    private GrsUtils() {
    }

    /**
     * Base URLs of the ML REST services, in the order they are tried.
     *
     * @param context context
     * @param isForceRefresh ignored: the addresses come from a setting, not from a cached lookup
     */
    public static List<String> getUrls(Context context, boolean isForceRefresh) {
        List<String> urls = new ArrayList<>();
        for (String url : System.getProperty(SERVICE_URLS_PROPERTY, DEFAULT_SERVICE_URL).split(",")) {
            if (!TextUtils.isEmpty(url.trim())) {
                urls.add(url.trim());
            }
        }
        SmartLog.i(TAG, "ml service urls: " + urls.size());
        return urls;
    }

    /**
     * Prefixes "https://" to each URL that names no scheme, and drops empty ones.
     */
    public static List<String> addHttpsHeaders(List<String> urls) {
        List<String> result = new ArrayList<>();
        if (urls == null) {
            return result;
        }
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            String lower = url.toLowerCase(Locale.ENGLISH);
            result.add(lower.startsWith("http://") || lower.startsWith("https://") ? url : "https://" + url);
        }
        return result;
    }

    /**
     * Route client for the product vision search service of the given country.
     */
    public static GrsClient initGrsVisionSearchClientWithCountry(Context context, String country) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(country);
        return new GrsClient(context, info);
    }

    /**
     * The vision search address the route client knows, else the ML service URLs.
     */
    public static List<String> getVisionSearchUrls(GrsClient grsClient) {
        List<String> urls = new ArrayList<>();
        String url = grsClient == null ? null : grsClient.synGetGrsUrl(VISION_SEARCH_SERVICE, "ROOT");
        if (!TextUtils.isEmpty(url)) {
            urls.add(url);
            return urls;
        }
        return getUrls(null, false);
    }
}
