package com.huawei.hvi.ability.util.network;

/**
 * Told that the connectivity state may have changed.
 */
public interface INetworkChangeCallback {
    void networkChange();
}
