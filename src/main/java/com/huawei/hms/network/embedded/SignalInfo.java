/*
 * Read-only view of Wi-Fi and mobile signal strength readings with their timestamp.
 */
package com.huawei.hms.network.embedded;

public interface SignalInfo {
    int getWifiSignalStrength();

    int getMobileSignalStrength();

    long getSignalTimeStamp();
}
