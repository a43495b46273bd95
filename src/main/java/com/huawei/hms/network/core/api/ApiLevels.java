package com.huawei.hms.network.core.api;

/**
 * API level of the network kit's interface.
 */
public final class ApiLevels {
    public static final int API_LEVEL = 1;

    private ApiLevels() {
    }
}
