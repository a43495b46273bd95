package com.huawei.hvi.ability.util.network;

/**
 * Connectivity state source: the last state seen (Inner) and a fresh read (Force).
 */
public interface INetwork {
    void updateConn(boolean isNetworkConn, boolean isWifiConn, boolean isMobileConn, boolean isBluetoothConn,
        boolean isEthernetConn);

    boolean isNetworkConnInner();

    boolean isWifiConnInner();

    boolean isMobileConnInner();

    boolean isBluetoothConnInner();

    boolean isEthernetConnInner();

    String getNetworkChangeCallbackInfoInner();

    boolean isNetworkConnForce();

    boolean isWifiConnForce();

    boolean isMobileConnForce();

    boolean isBluetoothConnForce();

    boolean isEthernetForce();
}
