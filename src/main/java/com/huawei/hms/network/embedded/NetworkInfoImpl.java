/*
 * Mutable holder that implements NetworkInfoSource: the setters store a network type, detailed
 * state and timestamp, and the getters return them unchanged.
 */
package com.huawei.hms.network.embedded;

import android.net.NetworkInfo;

/**
 * Holds the network type, detailed state and timestamp of a network status.
 */
public class NetworkInfoImpl implements NetworkInfoSource {
    public int networkType;
    public long networkTimeStamp;
    /**
     * Stays null, and the type and timestamp stay 0, until the matching setters are called.
     */
    public NetworkInfo.DetailedState networkDetailState;

    @Override
    public NetworkInfo.DetailedState getDetailedState() {
        return networkDetailState;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setNetworkTimeStamp(long networkTimeStamp) {
        this.networkTimeStamp = networkTimeStamp;
    }

    public void setNetworkDetailState(NetworkInfo.DetailedState networkDetailState) {
        this.networkDetailState = networkDetailState;
    }

    @Override
    public int getNetworkType() {
        return networkType;
    }

    @Override
    public long getTimeStamp() {
        return networkTimeStamp;
    }

    @Override
    public String toString() {
        // Prints all three fields, including a null state, for logging.
        return "NetworkInfoImpl{" +
        "networkType=" + networkType +
        ", networkDetailState=" + networkDetailState +
        ", networkTimeStamp=" + networkTimeStamp +
        '}';
    }
}
