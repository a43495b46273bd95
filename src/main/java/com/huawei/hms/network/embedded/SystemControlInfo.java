package com.huawei.hms.network.embedded;

/**
 * Restrictions the system puts on the app's network use.
 */
public interface SystemControlInfo {
    int getRestrictBackgroundStatus();

    boolean isPowerSaveMode();

    long getTimeStamp();
}
