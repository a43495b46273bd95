/*
 * Tracks connectivity on newer Android through a ConnectivityManager.NetworkCallback, keeping one
 * cached set of five flags. The constructor seeds the flags from the active network's capabilities
 * and then calls requestNetwork with a default request. Each onLost or onCapabilitiesChanged
 * rewrites the flags through updateConn and then posts an empty message, so
 * INetworkChangeCallback.networkChange() runs on the main thread. Both the *Inner and the *Force
 * getters here return the same cached values under the object lock; neither kind queries the
 * system.
 */
package com.huawei.hvi.ability.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.SystemUtils;
import com.huawei.hvi.ability.util.TimeUtils;

/**
 * 获取网络状态（Android9.0及以上）
 *
 */
public class NetworkCallbackImpl implements INetwork {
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
     * 蓝牙是否可用
     */
    public boolean bluetoothConn;

    /**
     * 以太网是否可用
     */
    public boolean ethernetConn;

    /**
     * 网络变化回调
     */
    public INetworkChangeCallback callback;

    /**
     * Summary of the cached state with SDK level and timestamp; it stays null until updateConn
     * first runs.
     */
    public String networkChangeCallbackInfo;

    /**
     * Bound to the main looper, so networkChange() runs on the UI thread no matter which thread
     * the system delivers network callbacks on. Any message it receives, whatever its what code,
     * triggers one notification.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            callback.networkChange();
        }
    };

    /**
     * 构造方法
     * @param callback 网络变化回调
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public NetworkCallbackImpl(INetworkChangeCallback callback) {
        // Set first, because the handler and the registered callback both call it later.
        this.callback = callback;
        ConnectivityManager connectivityManager = SystemUtils.getSysService(Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
        if (connectivityManager == null) {
            // Without a ConnectivityManager, nothing is registered and all flags stay false for
            // the life of this object.
            return;
        }
        // Seeded before requestNetwork, so the cache holds a state even before the first system
        // callback arrives.
        initFirstNetworkState(connectivityManager);
        connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                // Any lost network clears every flag, even if another network is still up; the
                // next onCapabilitiesChanged for a remaining network restores them.
                super.onLost(network);
                Logger.i("INetwork", "onReceive, onLost " + network);
                updateConn(false, false, false, false, false);
                // Posted after updateConn so that, by the time the handler runs on the main
                // thread, the cache already holds the new state.
                handler.sendEmptyMessage(0);
                Logger.analyzeHealthReport("INetwork", getNetworkChangeCallbackInfoInner());
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                // The flags describe only the network in this callback, replacing the whole set.
                // For example, capabilities with INTERNET and TRANSPORT_WIFI give netConn=true,
                // wifi=true and mobile=false, even if cellular is also up.
                super.onCapabilitiesChanged(network, networkCapabilities);
                Logger.i("INetwork", "onReceive, onCapabilitiesChanged " + network);
                // INTERNET is a declared capability, not a verified one, so true here does not
                // mean traffic has been confirmed to flow.
                boolean iNetworkConn = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                boolean iNetworkWifiConn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                boolean iNetworkMobileConn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                boolean iNetworkBluetoothConn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
                boolean iNetworkEthernetConn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                updateConn(iNetworkConn, iNetworkWifiConn, iNetworkMobileConn, iNetworkBluetoothConn, iNetworkEthernetConn);
                handler.sendEmptyMessage(0);
                Logger.analyzeHealthReport("INetwork", getNetworkChangeCallbackInfoInner());
            }
        });
    }

    /**
     * Synchronized with every getter, so the five flags and the summary change together as one
     * unit.
     */
    @Override
    public synchronized void updateConn(boolean isNetworkConn, boolean iNetworkWifiConn, boolean iNetworkMobileConn, boolean iNetworkBluetoothConn, boolean iNetworkEthernetConn) {
        networkConn = isNetworkConn;
        wifiConn = iNetworkWifiConn;
        mobileConn = iNetworkMobileConn;
        bluetoothConn = iNetworkBluetoothConn;
        ethernetConn = iNetworkEthernetConn;
        // 网络状态变化信息
        networkChangeCallbackInfo = "Network callbackInfo: netConn=" + networkConn
                + ", SDK_VERSION=" + Build.VERSION.SDK_INT + ", cell=" + mobileConn + ", wifi=" + wifiConn
                + ", bluetooth=" + bluetoothConn + ", ethernet=" + ethernetConn + ", lastModifyTime:"
                + TimeUtils.getCurrentTime("yyyyMMddHHmmss");
    }

    /**
     * Reads the capabilities of the current default network once; each per-type flag is true only
     * if that single network carries the transport.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initFirstNetworkState(ConnectivityManager connectivityManager) {
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        // With no active network, or no capabilities for it, the method returns without calling
        // updateConn, leaving the flags false and the summary null.
        if (networkCapabilities == null) {
            return;
        }
        boolean iNetworkConn = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean iNetworkWifiConn = validateConn(networkCapabilities, NetworkCapabilities.TRANSPORT_WIFI);
        boolean iNetworkMobileConn = validateConn(networkCapabilities, NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean iNetworkBluetoothConn = validateConn(networkCapabilities, NetworkCapabilities.TRANSPORT_BLUETOOTH);
        boolean iNetworkEthernetConn = validateConn(networkCapabilities, NetworkCapabilities.TRANSPORT_ETHERNET);
        // 第一次启动时候，直接获取网络状态，返回true当前存在这个类型网络，Active.
        this.updateConn(iNetworkConn, iNetworkWifiConn, iNetworkMobileConn, iNetworkBluetoothConn, iNetworkEthernetConn);
        Logger.i("INetwork", "init first network status by callback, network=" + iNetworkConn
                + ", wifi=" + iNetworkWifiConn + ", mobile=" + iNetworkMobileConn + ", bluetooth=" + iNetworkBluetoothConn
                + ", ethernet=" + iNetworkEthernetConn);
    }

    /**
     * Null-safe wrapper around hasTransport; a null capabilities object yields false.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean validateConn(NetworkCapabilities networkCapabilities, int transportType) {
        return networkCapabilities != null && networkCapabilities.hasTransport(transportType);
    }

    /**
     * Returns the cached flag like isNetworkConnInner; this class does no live query here.
     */
    @Override
    public synchronized boolean isNetworkConnForce() {
        return networkConn;
    }

    @Override
    public synchronized boolean isWifiConnForce() {
        return wifiConn;
    }

    @Override
    public synchronized boolean isMobileConnForce() {
        return mobileConn;
    }

    @Override
    public synchronized boolean isBluetoothConnForce() {
        return bluetoothConn;
    }

    /**
     * Returns the same cached value as isEthernetConnInner.
     */
    @Override
    public synchronized boolean isEthernetForce() {
        return ethernetConn;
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
     * Returns null if neither the initial read nor any callback has updated the state yet.
     */
    @Override
    public synchronized String getNetworkChangeCallbackInfoInner() {
        return networkChangeCallbackInfo;
    }
}
