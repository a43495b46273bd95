/*
 * Immutable holder of the five app facts an analytics event reports, each fixed in the
 * constructor.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics;

/**
 * The app facts every analytics event carries.
 */
public class AppInfo {
    private final String packageName;

    private final String appid;

    private final String appName;

    private final String version;

    private final String countryCode;

    /**
     * Values are stored as given, with no checks, so any of them may be null;
     * HianalyticsLogUtils.assembleAppInfo builds instances from an event bundle.
     */
    public AppInfo(String packageName, String appid, String appName, String version, String countryCode) {
        this.packageName = packageName;
        this.appid = appid;
        this.appName = appName;
        this.version = version;
        this.countryCode = countryCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
