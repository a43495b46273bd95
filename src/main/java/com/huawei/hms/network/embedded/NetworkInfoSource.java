package com.huawei.hms.network.embedded;

import android.net.NetworkInfo;

/**
 * Provides the latest network status.
 */
public interface NetworkInfoSource {

    /**
    * Access get network type
    *
    * @return network type
    */
    int getNetworkType();

    /**
    * Access get network Detail State
    *
    * @return network DetailState
    */
    NetworkInfo.DetailedState getDetailedState();

    /**
    * Get network timeStamp
    *
    * @return network timeStamp
    */
    long getTimeStamp();
}
