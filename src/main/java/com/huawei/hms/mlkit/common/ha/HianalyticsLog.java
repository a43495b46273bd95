/*
 * Records one API call for the usage log. The constructor stamps the start time, the chained
 * setters fill module, API and version, and end() stamps the finish time that getCostTime and
 * toString use.
 */
package com.huawei.hms.mlkit.common.ha;

import android.os.Bundle;

/**
 * One timed ML API call for the usage log: module, API name, kit version, app identity and start
 * time.
 */
public class HianalyticsLog {
    private final Bundle appInfo;

    private final long startTime;

    private long endTime;

    private String moduleName;

    private String apiName;

    private String apkVersion;

    HianalyticsLog(Bundle appInfo) {
        // A null appInfo becomes an empty Bundle, so toString can call getString without a null
        // check; the app id then prints as null.
        this.appInfo = appInfo == null ? new Bundle() : appInfo;
        this.startTime = System.currentTimeMillis();
    }

    public HianalyticsLog setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public HianalyticsLog setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public HianalyticsLog setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
        return this;
    }

    void end() {
        endTime = System.currentTimeMillis();
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getApiName() {
        return apiName;
    }

    /**
     * Before end() runs, endTime is 0 and the cost is measured up to now. For example, start 1000
     * and now 1250 give 250.
     */
    public long getCostTime() {
        return (endTime == 0 ? System.currentTimeMillis() : endTime) - startTime;
    }

    @Override
    public String toString() {
        return "HianalyticsLog{module=" + moduleName + ", api=" + apiName + ", version=" + apkVersion + ", app="
            + appInfo.getString("appid") + ", cost=" + getCostTime() + "ms}";
    }
}
