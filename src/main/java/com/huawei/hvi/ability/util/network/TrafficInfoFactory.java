package com.huawei.hvi.ability.util.network;

/**
 * Gives the traffic manager of this platform: per-interface counting.
 */
public final class TrafficInfoFactory {
    private TrafficInfoFactory() {
    }

    public static ITrafficInfoManager getTrafficInfoManager() {
        return TrafficByInterface.getInstance();
    }
}
