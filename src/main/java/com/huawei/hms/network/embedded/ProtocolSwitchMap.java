/*
 * Builds a table from Protocol ordinal to case numbers 1 to 4 for HTTP_2, HTTP_1_0, HTTP_1_1 and
 * SPDY_3; every other slot stays 0.
 */
package com.huawei.hms.network.embedded;

/**
 * Maps {@link Protocol} constants to switch case indices.
 *
 */
public class ProtocolSwitchMap {
    public static final int[] $SwitchMap$com$huawei$hms$network$embedded$Protocol = new int[Protocol.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time raises NoSuchFieldError
        // and skips only that entry.
        try {
            $SwitchMap$com$huawei$hms$network$embedded$Protocol[Protocol.HTTP_2.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$huawei$hms$network$embedded$Protocol[Protocol.HTTP_1_0.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$huawei$hms$network$embedded$Protocol[Protocol.HTTP_1_1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$huawei$hms$network$embedded$Protocol[Protocol.SPDY_3.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
