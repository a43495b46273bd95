/*
 * Measures how much network data this app's own uid has received and sent over mobile and Wi‑Fi by
 * querying NetworkStatsManager summaries from the epoch to now, and derives a hotspot figure from
 * them. A single eagerly built INSTANCE is shared; handleTrafficInfo is its entry point and
 * overrides the base class hook. Each pass checks the usage-stats permission, reads the four byte
 * totals through the private query helpers, and hands them to calcuteStartAndLastValue. It then
 * computes hotspot totals and passes everything to calcuteTrafficAndNotifyCallback. A querySummary
 * failure sets the inherited hasPermissionException flag, which makes later passes skip querying.
 */
package com.huawei.hvi.ability.util.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.hvi.ability.util.CastUtils;
import com.huawei.hvi.ability.util.PermissionUtil;

/**
 * 通过系统的API接口获取流量
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class TrafficByInterface extends BaseTrafficManager {
    public static final String TAG = "TrafficByInterface";

    /**
     * Built when the class initialises, so the constructor's AppContext lookup runs at that
     * moment; getInstance only logs and returns this object.
     */
    public static final TrafficByInterface INSTANCE = new TrafficByInterface();

    /**
     * Null below API 23 or when the cast fails; every query helper checks for null and then
     * returns TrafficStats.UNSUPPORTED instead of querying.
     */
    public NetworkStatsManager networkStatsManager; // 系统网络流量统计接口

    public Context context;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public TrafficByInterface() {
        context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            networkStatsManager = CastUtils.cast(context.getSystemService(
                    Context.NETWORK_STATS_SERVICE), NetworkStatsManager.class);
        }
    }

    /**
     * 获取实例
     *
     * @return TrafficByInterface
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static TrafficByInterface getInstance() {
        Logger.i(TAG, "getInstance");
        return INSTANCE;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void handleTrafficInfo() {
        // Zero is what gets passed on for any total that is not queried, for example when the
        // permission is missing or an earlier query threw.
        long tempReceiveBytes = 0;
        long tempSendBytes = 0;
        long tempReceiveBytesWifi = 0;
        long tempSendBytesWifi = 0;

        // 获取流量
        if (hasNetworkStatsPermission()) {
            // hasPermissionException is set to true by getNetworkStats when querySummary throws;
            // while it stays true, this branch skips all four queries and the totals stay zero.
            if (!hasPermissionException) {
                // Mobile queries need the subscriber id, which needs READ_PHONE_STATE; without it
                // the mobile totals stay zero but Wi‑Fi is still read.
                if (hasReadPhoneStatePermission()) {
                    tempReceiveBytes = getUidReceiveBytesMobile();
                    tempSendBytes = getUidSendBytesMobile();
                }
                tempReceiveBytesWifi = getUidReceiveBytesWifi();
                tempSendBytesWifi = getUidSendBytesWifi();
            } else {
                Logger.i(TAG, "handleTrafficInfo: permission has exception");
            }
        } else {
            Logger.i(TAG, "handleTrafficInfo: has no network stats permission");
        }

        // Runs on every pass, including passes where nothing was queried, so the base class then
        // receives zeros.
        calcuteStartAndLastValue(tempReceiveBytes, tempSendBytes, tempReceiveBytesWifi, tempSendBytesWifi);

        boolean isCurrentSoftAp = NetworkStartup.getInstance().isSoftAp();

        // 计算热点流量
        long receiveBytesHotSpot = 0;
        long sendBytesHotSpot = 0;
        // The first pass reports zero hotspot traffic and only clears the flag; later passes build
        // on the stored hotspot totals.
        if (isFirstHotSpot) {
            isFirstHotSpot = false;
        } else {
            if (isCurrentSoftAp) {
                // In soft-AP mode, the Wi‑Fi growth since the stored Wi‑Fi value is added to the
                // stored hotspot total. For example, Wi‑Fi now 5000, stored Wi‑Fi 3000 and stored
                // hotspot 1000 give a hotspot total of 3000.
                long receiveBytesWifiOffSet = tempReceiveBytesWifi - lastReceiveBytesWifiL;
                long sendBytesWifiOffSet = tempSendBytesWifi - lastSendBytesWifiL;
                receiveBytesHotSpot = lastReceiveBytesHotSpotL + receiveBytesWifiOffSet;
                sendBytesHotSpot = lastSendBytesHotSpotL + sendBytesWifiOffSet;
            } else {
                // When not acting as a soft AP, the hotspot totals are carried forward unchanged.
                receiveBytesHotSpot = lastReceiveBytesHotSpotL;
                sendBytesHotSpot = lastSendBytesHotSpotL;
            }
        }
        calcuteTrafficAndNotifyCallback(tempReceiveBytes, tempSendBytes, tempReceiveBytesWifi, tempSendBytesWifi,
                receiveBytesHotSpot, sendBytesHotSpot);
    }

    private boolean hasReadPhoneStatePermission() {
        if (!PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            Logger.w(TAG, "hasReadPhoneStatePermission: has no READ_PHONE_STATE permission");
            return false;
        }
        return true;
    }

    private boolean hasNetworkStatsPermission() {
        // The usage-stats app op is checked only on API 23 exactly; other levels return true here
        // and rely on getNetworkStats catching a querySummary failure.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            AppOpsManager appOpsManager = CastUtils.cast(AppContext.getContext().getSystemService(
                    Context.APP_OPS_SERVICE), AppOpsManager.class);
            if (appOpsManager == null) {
                Logger.i(TAG, "hasNetworkStatsPermission: appOpsManager is null");
                return false;
            }
            int mode;
            try {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                        AppContext.getContext().getPackageName());
            } catch (Exception e) {
                Logger.e(TAG, "hasNetworkStatsPermission: checkOpNoThrow has excetpion");
                return false;
            }
            // Only MODE_ALLOWED counts; modes such as MODE_DEFAULT or MODE_IGNORED give false.
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        return true;
    }

    /**
     * 获取WiFi接收到的流量
     *
     * @return long
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private long getUidReceiveBytesWifi() {
        if (null == networkStatsManager) {
            return TrafficStats.UNSUPPORTED;
        }
        // Wi‑Fi needs no subscriber id. The window runs from epoch 0 to now, so the sum is the
        // cumulative total the system holds, not a delta since the last pass.
        NetworkStats networkStats = getNetworkStats(
                ConnectivityManager.TYPE_WIFI, "", 0L, System.currentTimeMillis());
        if (null == networkStats) {
            return TrafficStats.UNSUPPORTED;
        }
        // One Bucket is reused for the whole loop, because getNextBucket fills it in place.
        NetworkStats.Bucket nsb = new NetworkStats.Bucket();
        long flowRecv = 0;
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(nsb);
            int uid = nsb.getUid();
            // The summary holds buckets for many uids, so only those matching myUid are summed.
            if (myUid == uid) {
                flowRecv += nsb.getRxBytes();
            }
        }
        // Closes the NetworkStats object once all buckets have been read.
        networkStats.close();
        return flowRecv;
    }

    /**
     * 获取WiFi发送的流量
     *
     * @return long
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private long getUidSendBytesWifi() {
        if (null == networkStatsManager) {
            return TrafficStats.UNSUPPORTED;
        }

        NetworkStats networkStats = getNetworkStats(
                ConnectivityManager.TYPE_WIFI, "", 0L, System.currentTimeMillis());
        if (null == networkStats) {
            return TrafficStats.UNSUPPORTED;
        }
        NetworkStats.Bucket nsb = new NetworkStats.Bucket();
        long flowSend = 0;
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(nsb);
            int uid = nsb.getUid();
            if (myUid == uid) {
                flowSend += nsb.getTxBytes();
            }
        }
        networkStats.close();
        return flowSend;
    }

    /**
     * 获取移动网络接收到的流量
     *
     * @return long
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private long getUidReceiveBytesMobile() {
        if (null == networkStatsManager) {
            return TrafficStats.UNSUPPORTED;
        }
        // getSubscriberId returns null when the id cannot be read; the query result then depends
        // on how querySummary treats a null id.
        NetworkStats networkStats = getNetworkStats(
                ConnectivityManager.TYPE_MOBILE, getSubscriberId(), 0L, System.currentTimeMillis());
        if (null == networkStats) {
            return TrafficStats.UNSUPPORTED;
        }
        NetworkStats.Bucket nsb = new NetworkStats.Bucket();
        long flowRecv = 0;
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(nsb);
            int uid = nsb.getUid();

            if (myUid == uid) {
                flowRecv += nsb.getRxBytes();
            }
        }
        networkStats.close();
        return flowRecv;
    }

    /**
     * 获取移动网络发送的流量
     *
     * @return long
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private long getUidSendBytesMobile() {
        if (null == networkStatsManager) {
            return TrafficStats.UNSUPPORTED;
        }
        NetworkStats networkStats = getNetworkStats(
                ConnectivityManager.TYPE_MOBILE, getSubscriberId(), 0L, System.currentTimeMillis());
        if (null == networkStats) {
            return TrafficStats.UNSUPPORTED;
        }
        NetworkStats.Bucket nsb = new NetworkStats.Bucket();
        long flowSend = 0;
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(nsb);
            int uid = nsb.getUid();
            if (myUid == uid) {
                flowSend += nsb.getTxBytes();
            }
        }
        networkStats.close();
        return flowSend;
    }

    /**
     * 通过api获取网络状态
     *
     * @param networkType networkType
     * @param subscriberId subscriberId
     * @param startTime startTime
     * @param endTime endTime
     * @return NetworkStats
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private NetworkStats getNetworkStats(int networkType, String subscriberId, long startTime, long endTime) {
        // This repeats the caller's null check, so the method can also be called on its own.
        if (null == networkStatsManager) {
            Logger.e(TAG, "getNetworkStats: networkStatsManager is null");
            return null;
        }
        NetworkStats networkStats = null;
        try {
            networkStats = networkStatsManager.querySummary(networkType, subscriberId, startTime, endTime);
        } catch (Exception e) {
            // Any exception, not only a security one, sets the shared flag, which makes
            // handleTrafficInfo skip every later query.
            hasPermissionException = true;
            Logger.e(TAG, "getNetworkStats: querySummary has exception");
        }

        // Null either when querySummary threw or when it returned null; callers then report
        // UNSUPPORTED.
        return networkStats;
    }

    /**
     * The lint warning is suppressed because handleTrafficInfo checks READ_PHONE_STATE before the
     * mobile queries; a SecurityException is still caught below.
     */
    @SuppressLint("MissingPermission")
    private String getSubscriberId() {
        TelephonyManager telephonyManager = CastUtils.cast(context.getSystemService(
                Context.TELEPHONY_SERVICE), TelephonyManager.class);
        try {
            // A SecurityException is turned into a null return, which then reaches querySummary as
            // the subscriber id.
            return telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            Logger.e(TAG, "getSubscriberId: subscriber id is not accessible");
            return null;
        }
    }
}
