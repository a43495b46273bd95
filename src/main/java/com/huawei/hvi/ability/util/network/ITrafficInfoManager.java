/*
 * Contract for measuring the app's traffic. There is one unnamed measurement driven by start,
 * restart and stop, and separate measurements keyed by the id from startCalculateTrafficById,
 * which stopCalculateTrafficById takes back to give a TrafficInfo. Byte totals and speeds are
 * returned as strings for each network type.
 */
package com.huawei.hvi.ability.util.network;

import com.huawei.hvi.ability.util.TrafficInfo;

/**
 * Measures the app's network traffic and speed.
 */
public interface ITrafficInfoManager {
    void startCalculateTraffic();

    int startCalculateTrafficById();

    void restartCalculateTraffic();

    void stopCalculateTraffic();

    TrafficInfo stopCalculateTrafficById(int startId);

    void addTrafficCallback(ITrafficCallback trafficCallback);

    void removeTrafficCallback(ITrafficCallback trafficCallback);

    String getReceiveBytesTotal();

    String getSendBytesTotal();

    String getReceiveBytesWifi();

    String getSendBytesWifi();

    String getReceiveBytesHotSpot();

    String getSendBytesHotSpot();

    String getReceiveBytsMobile();

    String getSendBytesMobile();

    String getNetSpeed();

    String getNetSpeedWifi();

    String getNetSpeedHotSpot();

    String getNetSpeedMobile();
}
