/*
 * Tracks the device's connectivity on older Android by reading ConnectivityManager's NetworkInfo
 * API. The constructor fills the cached flags once and then registers a receiver for
 * CONNECTIVITY_ACTION. On each broadcast it re-reads all five flags and then tells the callback.
 * The *Inner getters return these cached flags under the object lock, while the *Force getters ask
 * the system again on every call and leave the cache untouched. updateConn is the only writer of
 * the flags and of the summary string.
 */
package com.huawei.hvi.ability.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.hvi.ability.util.SystemUtils;
import com.huawei.hvi.ability.util.TimeUtils;

/**
 * 获取网络状态（Android8.1及以下）
 *
 */
public class NetworkBroadcastImpl implements INetwork {
    /**
     * 网络是否可用
     */
    public boolean networkConn;

    /**
     * wifi是否可用
     */
    public boolean wifiConn;

    /**
     * Mobile网络是否可用
     */
    public boolean mobileConn;

    /**
     * 蓝牙连接
     */
    public boolean bluetoothConn;

    /**
     * 以太网连接
     */
    public boolean ethernetConn;

    /**
     * Notified after every connectivity broadcast, once the cached flags have been refreshed; it
     * must be non-null because onReceive calls it without a check.
     */
    public INetworkChangeCallback callback;

    /**
     * Text summary of the last cached state with a yyyyMMddHHmmss timestamp. It stays null until
     * updateConn first runs, for example when no ConnectivityManager is available.
     */
    public String networkChangeCallbackInfo;

    /**
     * 构造方法
     *
     * @param callback 网络变化回调
     */
    public NetworkBroadcastImpl(INetworkChangeCallback callback) {
        // Stored before the receiver is registered, so a broadcast delivered right after
        // registration already has a callback to call.
        this.callback = callback;

        // 初始化网络状态
        try {
            // Reads the initial state synchronously; if the system service is missing, every flag
            // keeps its default of false.
            refreshNetworkState();
            Logger.i("INetwork", "init first network status by broadcast, network=" + networkConn
                    + ", wifi=" + wifiConn + ", mobile=" + mobileConn + ", bluetooth="
                    + bluetoothConn + ", ethernet=" + ethernetConn);
        } catch (ExceptionInInitializerError e) {
            // Only an initializer failure is caught here; registration below still happens, so a
            // later broadcast can still fill the state.
            Logger.e("INetwork", "init first network status failed InitializerError", e);
        }

        // 监听网络变化
        IntentFilter intentFilter = new IntentFilter();
        // Android sends CONNECTIVITY_ACTION on every change of the default network; this action is
        // the only trigger for refreshing the cache.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver holds an implicit reference to this instance, which keeps the cache and the
        // callback reachable for as long as it stays registered.
        ReceiverInner receiverInner = new ReceiverInner();
        // 注册广播接收者
        AppContext.getContext().registerReceiver(receiverInner, intentFilter);
    }

    /**
     * 全局监听inner
     *
     */
    private class ReceiverInner extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 在这里处理网络变化的逻辑
            if (intent == null || intent.getAction() == null) {
                // A null intent or action is ignored without refreshing the cache or notifying the
                // callback.
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Logger.i("INetwork", "onReceive, networkChangeBroadcast");
                // Refresh first so that callback.networkChange(), which reads the *Inner getters,
                // sees the new values rather than the previous ones.
                refreshNetworkState();
                callback.networkChange();
                Logger.analyzeHealthReport("INetwork", getNetworkChangeCallbackInfoInner());
            }
        }
    }

    /**
     * Gathers the active network and four per-type checks and commits them in one synchronized
     * updateConn call, so readers never see a half-updated mix.
     */
    private void refreshNetworkState() {
        ConnectivityManager connectivityManager = SystemUtils.getSysService(Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The overall flag comes from the active network only. The per-type flags are checked
        // separately, so wifi and mobile can both be true while only one of them is active.
        updateConn(networkInfo != null && networkInfo.isConnected(),
                validateConn(connectivityManager, ConnectivityManager.TYPE_WIFI),
                validateConn(connectivityManager, ConnectivityManager.TYPE_MOBILE),
                validateConn(connectivityManager, ConnectivityManager.TYPE_BLUETOOTH),
                validateConn(connectivityManager, ConnectivityManager.TYPE_ETHERNET));
    }

    /**
     * Reports whether a network of the given ConnectivityManager TYPE_* is connected. It returns
     * false when the manager is null or when getNetworkInfo returns null, as it does for types the
     * device lacks.
     */
    private boolean validateConn(ConnectivityManager connectivityManager, int type) {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getNetworkInfo(type);
        return info != null && info.isConnected();
    }

    /**
     * Synchronized together with the getters, so a reader sees either the whole old set of flags
     * and summary or the whole new one.
     */
    @Override
    public synchronized void updateConn(boolean isNetworkConn, boolean iNetworkWifiConn, boolean iNetworkMobileConn, boolean iNetworkBluetoothConn, boolean iNetworkEthernetConn) {
        networkConn = isNetworkConn;
        wifiConn = iNetworkWifiConn;
        mobileConn = iNetworkMobileConn;
        bluetoothConn = iNetworkBluetoothConn;
        ethernetConn = iNetworkEthernetConn;
        // 网络状态变化信息
        networkChangeCallbackInfo = "Network broadcastInfo: netConn=" + networkConn
                + ", wifi=" + wifiConn + ", mobile=" + mobileConn + ", bluetooth=" + bluetoothConn
                + ", ethernet=" + ethernetConn + ", lastModifiedTime=" + TimeUtils.getCurrentTime("yyyyMMddHHmmss");
    }

    @Override
    public synchronized boolean isNetworkConnInner() {
        return networkConn;
    }

    @Override
    public synchronized boolean isWifiConnInner() {
        return wifiConn;
    }

    @Override
    public synchronized boolean isMobileConnInner() {
        return mobileConn;
    }

    @Override
    public synchronized boolean isBluetoothConnInner() {
        return bluetoothConn;
    }

    @Override
    public synchronized boolean isEthernetConnInner() {
        return ethernetConn;
    }

    /**
     * Returns null until the first successful refresh.
     */
    @Override
    public synchronized String getNetworkChangeCallbackInfoInner() {
        return networkChangeCallbackInfo;
    }

    /**
     * Bypasses the cache: it queries the active network again and does not update the stored
     * flags, so its answer may differ from isNetworkConnInner() until the next broadcast.
     */
    @Override
    public boolean isNetworkConnForce() {
        ConnectivityManager connectivityManager = SystemUtils.getSysService(Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Like the other *Force methods, this queries the system each time; a missing
     * ConnectivityManager gives false through validateConn.
     */
    @Override
    public boolean isWifiConnForce() {
        ConnectivityManager connectivityManager = SystemUtils.getSysService(Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
        return validateConn(connectivityManager, ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public boolean isMobileConnForce() {
        ConnectivityManager connectivityManager = SystemUtils.getSysService(Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
        return validateConn(connectivityManager, ConnectivityManager.TYPE_MOBILE);
    }

    @Override
    public boolean isBluetoothConnForce() {
        ConnectivityManager connectivityManager = SystemUtils.getSysService(Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
        return validateConn(connectivityManager, ConnectivityManager.TYPE_BLUETOOTH);
    }

    /**
     * Live check of the ethernet connection; the cached value is read through
     * isEthernetConnInner().
     */
    @Override
    public boolean isEthernetForce() {
        ConnectivityManager connectivityManager = SystemUtils.getSysService(Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
        return validateConn(connectivityManager, ConnectivityManager.TYPE_ETHERNET);
    }
}
