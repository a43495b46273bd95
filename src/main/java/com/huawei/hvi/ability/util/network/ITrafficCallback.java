package com.huawei.hvi.ability.util.network;

import com.huawei.hvi.ability.util.TrafficInfo;

/**
 * Receives each periodic traffic update.
 */
public interface ITrafficCallback {
    void onTrafficUpdate(TrafficInfo trafficInfo);
}
