package com.huawei.hms.network.embedded;

import android.os.Build;

import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * Creates route selectors depending on the platform SDK level.
 */
public class SdkRouteFactory {
    /**
     * get sdk version
     *
     * @return sdk version, or 0 when not running on Android
     */
    public static int getSdkVersion() {
        // Stays 0 when the Build class cannot be loaded, so off-device runs always get the plain
        // RouteSelector.
        int versionInt = 0;
        try {
            versionInt = Build.VERSION.SDK_INT;
        } catch (NoClassDefFoundError e) {
            // not running on Android
        }
        return versionInt;
    }

    /**
     * Creates a route selector for the given addresses.
     *
     * @param addressesList DNS get addresses.
     * @param sdkVersion value passed on to the selector
     * @return RouteSelector
     */
    public static RouteSelector createSelector(ArrayList<InetSocketAddress> addressesList,
        int sdkVersion) {
        // The check uses the running platform level. The sdkVersion argument is only passed on to
        // the selector.
        if (getSdkVersion() >= 30) {
            return new PlatformRouteSelector(addressesList, sdkVersion);
        } else {
            return new RouteSelector(addressesList, sdkVersion);
        }
    }
}
