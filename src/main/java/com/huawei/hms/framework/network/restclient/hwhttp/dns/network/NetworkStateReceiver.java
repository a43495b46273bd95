/*
 * Watches connectivity broadcasts and refreshes the DNS caches when the device moves from no
 * connection to a connected one, or switches between wifi and mobile. registerNetworkState creates
 * a receiver and registers it for CONNECTIVITY_ACTION. The constructor snapshots the current
 * network into lastActivityNetInfo. Each broadcast is compared against that snapshot, and the
 * snapshot is replaced only when a cache refresh happens.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;
import com.huawei.hms.framework.network.util.ContextUtil;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

/**
 * Network changes should trigger the httpdns switching logic
 */
public class NetworkStateReceiver extends SafeBroadcastReceiver {
    public static final String TAG = "NetworkStateReceiver";
    /**
     * Network seen at construction or at the last cache refresh; null if no network info was
     * available when the receiver was built.
     */
    public NetworkInfo lastActivityNetInfo;

    /**
     * Net type
     */
    public interface NetType {
        /**
         * Unknown
         */
        int TYPE_UNKNOWN = 0;

        /**
         * Wifi
         */
        int TYPE_WIFI = 1;

        /**
         * Mobile
         */
        int TYPE_MOBILE = 2;
    }

    /**
     * Taking the snapshot here means the first broadcast is compared against the state at
     * registration time rather than against null.
     */
    public NetworkStateReceiver() {
        Context context = ContextUtil.getContext();
        lastActivityNetInfo = NetworkUtil.getNetworkInfo(context);
        Logger.v(TAG, "lastActivityNetInfo: %s",
            lastActivityNetInfo == null ? "null" : lastActivityNetInfo.toString());
    }

    /**
     * A null context returns without registering; each successful call registers a separate new
     * receiver instance.
     */
    public static void registerNetworkState(Context context) {
        if (context == null) {
            Logger.w(TAG, "invalid parameter");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
        context.registerReceiver(networkStateReceiver, intentFilter);
        Logger.v(TAG, "Register Network State Listen Success!");
    }

    /**
     * For example, a NetworkUtil value of 3 maps to TYPE_MOBILE, while 0 or 5 falls to
     * TYPE_UNKNOWN.
     */
    private int getNetworkType(NetworkInfo networkInfo) {
        int networkType = NetworkUtil.getNetworkType(networkInfo);
        // NetworkUtil reports 1 for wifi and 2 to 4 for mobile types
        switch (networkType) {
            case 1:
                return NetType.TYPE_WIFI;
            case 2:
            case 3:
            case 4:
                return NetType.TYPE_MOBILE;
            default:
                return NetType.TYPE_UNKNOWN;
        }
    }

    /**
     * Requires both infos to be connected, and networkInfo must be non-null, which onReceiveMsg
     * ensures. Wifi to mobile returns true; a switch between two mobile values such as 2 to 4 maps
     * to the same type and returns false.
     */
    private boolean isConnectTypeChange(NetworkInfo lastInfo, NetworkInfo networkInfo) {
        if (lastInfo != null && lastInfo.isConnected() && networkInfo.isConnected()) {
            int lastNetType = getNetworkType(lastInfo);
            int currentNetType = getNetworkType(networkInfo);
            if (lastNetType != currentNetType) {
                Logger.v(TAG, "Find activity network changed");
                return true;
            }
        }
        return false;
    }

    /**
     * True when there was no earlier snapshot, or it was disconnected, and the current network is
     * connected.
     */
    private boolean isChangeToConnected(NetworkInfo lastInfo, NetworkInfo networkInfo) {
        if (lastInfo == null || !lastInfo.isConnected()) {
            if (networkInfo.isConnected()) {
                Logger.v(TAG, "Find network state changed to connected");
                return true;
            }
        }
        return false;
    }

    private boolean isNeedToUpdateDnsMemoryCache(NetworkInfo lastInfo, NetworkInfo networkInfo) {
        return isChangeToConnected(lastInfo, networkInfo) || isConnectTypeChange(lastInfo, networkInfo);
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        Logger.v(TAG, "Capture network state change");
        NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(context);
        if (networkInfo == null) {
            Logger.v(TAG, "Get NetworkInfo failed");
            return;
        }
        Logger.v(TAG, "networkInfo: %s", networkInfo);
        // With HttpDns enabled, the local cache is cleared and the HttpDns cache is told about the
        // new network; otherwise only CacheManager is notified.
        if (isNeedToUpdateDnsMemoryCache(lastActivityNetInfo, networkInfo)) {
            if (DNManager.getInstance().isHttpDnsEnabled()) {
                CacheManager.clear();
                DNManager.getInstance().getHttpDnsClient().getHttpDnsCache().onNetworkChange(networkInfo);
            } else {
                CacheManager.onNetworkChange(networkInfo);
            }
            // Because this runs only after a refresh, a drop to disconnected leaves the old
            // connected snapshot in place. A later reconnect on the same type then triggers no
            // refresh.
            lastActivityNetInfo = networkInfo;
        }
    }
}
