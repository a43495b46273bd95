/*
 * Holds one app's cached service data: a map from service name to ServiceCache, plus the app name
 * and a timestamp that callers set.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.Map;

public class AppCache {

    public Map<String, ServiceCache> services;

    public long timestamp;

    public String appName;

    public AppCache() {
        // The map exists from construction, so getService and putService work at once; getService
        // returns null for a name never stored.
        services = new HashMap<String, ServiceCache>(16);
    }

    public ServiceCache getService(String name) {
        return services.get(name);
    }

    public void clear() {
        if (services != null) {
            services.clear();
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void putService(String name, ServiceCache s) {
        services.put(name, s);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
