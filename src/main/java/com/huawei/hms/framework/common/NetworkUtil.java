/*
 * Reads the active network from the system ConnectivityManager and maps it to one of the TYPE_
 * codes. isNetworkAvailable and both getNetworkType overloads go through getNetworkInfo. It turns
 * a null context, a missing service or a RuntimeException from the system into null, and the
 * callers read null as no network.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state queries through ConnectivityManager.
 */
public class NetworkUtil {
    public static final String TAG = "NetworkUtil";

    /** No network. */
    public static final int TYPE_NO_NETWORK = -1;

    public static final int TYPE_UNKNOWN = 0;

    public static final int TYPE_WIFI = 1;

    public static final int TYPE_2G = 2;

    public static final int TYPE_3G = 3;

    public static final int TYPE_4G = 4;

    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo itself returns null when no network is active.
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            Logger.w(TAG, "getActiveNetworkInfo failed", e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return -1 for no connected network, 1 for wifi, 2/3/4 for a 2G/3G/4G mobile network, 0
     *     otherwise
     */
    public static int getNetworkType(NetworkInfo info) {
        // A network that exists but is not connected, e.g. one still connecting, counts as none
        // and gives -1.
        if (info == null || !info.isConnected()) {
            return TYPE_NO_NETWORK;
        }
        // Ethernet is reported as TYPE_WIFI, so callers cannot tell the two apart.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return TYPE_WIFI;
        }
        // Any other non-mobile transport, such as Bluetooth or VPN, gives TYPE_UNKNOWN (0).
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_UNKNOWN;
        }
        // The mobile subtype picks the generation, e.g. HSPAP gives 3 and LTE gives 4. Subtypes
        // not listed here, including 5G NR, fall through to 0.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            default:
                return TYPE_UNKNOWN;
        }
    }

    /**
     * A null context gives -1 by way of the null NetworkInfo.
     */
    public static int getNetworkType(Context context) {
        return getNetworkType(getNetworkInfo(context));
    }
}
