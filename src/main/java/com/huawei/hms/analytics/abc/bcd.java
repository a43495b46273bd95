package com.huawei.hms.analytics.abc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Upload provider of the analytics kit: holds the checked collector URLs for the analytics service.
 */
public class bcd {
    public final Context context;

    public final List<String> urls;

    /**
     * @throws abc_2.abc when there is no URL or one is not https
     */
    public bcd(Context context, List<String> urls) throws abc_2.abc {
        if (urls == null || urls.isEmpty()) {
            throw new abc_2.abc("no upload url");
        }
        for (String url : urls) {
            if (url == null || !url.toLowerCase(Locale.US).startsWith("https://")) {
                throw new abc_2.abc("upload url must be https: " + url);
            }
        }
        this.context = context;
        this.urls = new ArrayList<>(urls);
    }
}
