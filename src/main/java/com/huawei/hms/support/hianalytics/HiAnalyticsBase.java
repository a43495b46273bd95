/*
 * Builds a string map describing an API call from a context and a dotted name, adding the package
 * name, a fixed base version and the call time in milliseconds.
 */
package com.huawei.hms.support.hianalytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HiAnalyticsBase {
    public static Map<String, String> getMapForBi(Context context, String apiName) {
        Map<String, String> map = new HashMap<>();
        // A null context or empty apiName returns an empty map.
        if (!(context == null || TextUtils.isEmpty(apiName))) {
            String[] splits = apiName.split("\\.");
            // "push.getToken" gives service "push" and apiName "getToken"; fewer than two parts
            // leaves the map empty.
            if (splits.length >= 2) {
                String service = splits[0];
                String api = splits[1];
                map.put("service", service);
                map.put("apiName", api);
                map.put("package", context.getPackageName());
                map.put("baseVersion", "5.1.0.301");
                map.put("callTime", String.valueOf(System.currentTimeMillis()));
            }
        }
        return map;
    }
}
