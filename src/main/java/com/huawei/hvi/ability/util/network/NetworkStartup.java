/*
 * Picks the connectivity source at class initialization and fans its changes out to registered
 * listeners. Creating the static INSTANCE builds a callback-based INetwork on Android P and above,
 * or a broadcast-based one below. That INetwork calls back into networkChange(), which compares
 * the cached wifi, mobile, bluetooth and ethernet flags with the last values seen here and
 * notifies every listener only when at least one differs. The static query methods delegate to the
 * same INetwork. They mostly read its cached state, except isNetworkConn, which uses the *Force
 * variant. Further static helpers read SIM state, the mobile data switch and a hotspot hint
 * directly from the system.
 */
package com.huawei.hvi.ability.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.hvi.ability.util.ReflectionUtils;
import com.huawei.hvi.ability.util.SystemUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络模块初始化管理
 *
 */
public final class NetworkStartup implements INetworkChangeCallback {
    /**
     * Log tag used by every log line in this class.
     */
    public static final String TAG = "NetworkStartup";
    // 当前网络监听的listener
    public final List<INetworkChangeListener> NETWORK_CHANGE_LISTENERS =
            new CopyOnWriteArrayList<INetworkChangeListener>();
    /**
     * Created when the class is initialized; its constructor builds the INetwork, which starts
     * listening immediately.
     */
    public static final NetworkStartup INSTANCE = new NetworkStartup();
    /**
     * Volatile, so the double-checked creation in getNetwork publishes a fully built instance to
     * other threads.
     */
    public volatile INetwork iNetwork;

    /**
     * Last states seen by networkChange(). They start false, so the first callback reporting
     * everything off notifies no one.
     */
    public boolean savedWifiConn;
    /**
     * Holds isMobileConn(), which also counts bluetooth, not the raw mobile flag.
     */
    public boolean savedMobileConn;
    public boolean savedEthernetConn;
    public boolean savedBluetoothConn;
    /**
     * Cached reflective handle; it stays null while the lookup fails, so the lookup is retried on
     * each isSoftAp call.
     */
    public Method mHwMeteredHintMethod;

    /**
     * 根据条件选择获取方式
     */
    public NetworkStartup() {
        // Field initializers such as the listener list run before this body, so the list exists
        // before an INetwork can call back.
        getNetwork();
    }

    private INetwork getNetwork() {
        if (iNetwork == null) {
            synchronized (INetwork.class) {
                if (iNetwork == null) {
                    // P is API 28. The callback implementation also needs API 23 and 24 calls,
                    // which P and above always provide.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        iNetwork = new NetworkCallbackImpl(this);
                    } else {
                        iNetwork = new NetworkBroadcastImpl(this);
                    }
                }
            }
        }

        return iNetwork;
    }

    @Override
    public void networkChange() {
        // These read the INetwork's cached state, which the caller updated just before calling
        // this method.
        boolean wifiConn = isWifiConn();
        boolean mobileConn = isMobileConn();
        boolean bluetoothConn = isBluetoothConn();
        boolean ethernetConn = isEthernetConn();
        // 记录网络状态变化
        Logger.i(TAG, "notifyChanged mWifi=" + savedWifiConn + ", wifi=" + wifiConn
                + " mMobile=" + savedMobileConn + ", mobile=" + mobileConn + " mBluetooth="
                + savedBluetoothConn + ", bluetooth=" + bluetoothConn + " mEthernet="
                + savedEthernetConn + ", ethernet=" + ethernetConn);

        // Only the four transport flags are compared; a change in the overall connected flag alone
        // triggers no listener. For example, saved wifi=true and new wifi=false with the rest
        // unchanged notifies once.
        if (savedWifiConn != wifiConn || savedMobileConn != mobileConn
                || savedBluetoothConn != bluetoothConn || savedEthernetConn != ethernetConn) {
            // 网络状态发生变化，回调所有注册观察者
            for (INetworkChangeListener listener : NETWORK_CHANGE_LISTENERS) {
                if (listener != null) {
                    listener.onNetworkChange();
                }
            }
        }
        // 赋值缓存变量
        savedWifiConn = wifiConn;
        savedMobileConn = mobileConn;
        savedBluetoothConn = bluetoothConn;
        savedEthernetConn = ethernetConn;
    }

    private void addNetworkChangeListenerInner(INetworkChangeListener listener) {
        // Prevents duplicate registration, so each listener gets one notification per change.
        if (!NETWORK_CHANGE_LISTENERS.contains(listener)) {
            NETWORK_CHANGE_LISTENERS.add(listener);
        }
    }

    private void removeNetworkChangeListenerInner(INetworkChangeListener listener) {
        NETWORK_CHANGE_LISTENERS.remove(listener);
    }

    /**
     * 手动触发类加载
     */
    public static void init() {
        // The call itself only logs; its effect is the class initialization, which creates
        // INSTANCE and starts network monitoring.
        Logger.i(TAG, "init");
    }

    /**
     * 返回是否正处于热点模式
     *
     * @return Boolean 是否为热点
     */
    public boolean isSoftAp() {
        if (mHwMeteredHintMethod == null) {
            Class[] params = new Class[1];
            params[0] = Context.class;
            // Looked up by reflection with a single Context parameter; the method is then invoked
            // with a null target, so it must be static.
            mHwMeteredHintMethod =
                    ReflectionUtils.getDeclaredMethod("com.huawei.android.net.wifi.WifiManagerCommonEx",
                            "getHwMeteredHint", params);
        }
        Logger.i(TAG, "Is mHwMeteredHintMethod null? " + (mHwMeteredHintMethod == null));
        Object invoke = ReflectionUtils.invoke(mHwMeteredHintMethod, null, AppContext.getContext());
        Logger.i(TAG, "isSoftAp: " + invoke);
        // A null or non-Boolean result, including a failed lookup or call, is reported as not
        // hotspot.
        if (invoke instanceof Boolean) {
            return (Boolean) invoke;
        }
        return false;
    }

    /**
     * 判断移动网络开关是否打开
     *
     * @return boolean
     */
    public static boolean isMobileSwitchOn() {
        // Looked up by reflection on every call, because the method is not public API;
        // setAccessible lets the call through.
        Method getMobileDataEnabledMethod = ReflectionUtils.getDeclaredMethod(ConnectivityManager.class,
                "getMobileDataEnabled", new Class[0]);
        ReflectionUtils.setAccessible(getMobileDataEnabledMethod, true);
        Object result = ReflectionUtils.invoke(getMobileDataEnabledMethod,
                SystemUtils.getSysService(Context.CONNECTIVITY_SERVICE, ConnectivityManager.class));
        return result instanceof Boolean && (Boolean) result;
    }

    /**
     * Sim卡是否可用
     *
     * @return Boolean
     */
    public static boolean isSIMAvailable() {
        Object sm = AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (sm instanceof TelephonyManager) {
            TelephonyManager telephonyManager = (TelephonyManager) sm;
            // Only SIM_STATE_READY counts; absent, locked or unknown states all return false.
            return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        return false;
    }

    /**
     * 判断当前网络是否可用
     *
     * @return Boolean
     */
    public static boolean isNetworkConn() {
        // Uses the *Force getter: a live system query with the broadcast implementation, a cached
        // read with the callback implementation.
        return INSTANCE.getNetwork().isNetworkConnForce();
    }

    /**
     * 判断wifi是否可用
     *
     * @return Boolean
     */
    public static boolean isWifiConn() {
        return INSTANCE.getNetwork().isWifiConnInner();
    }

    /**
     * 判断移动网络是否可用，包括Mobile和Bluetooth
     *
     * @return Boolean
     */
    public static boolean isMobileConn() {
        // Example: mobile=false and bluetooth=true returns true, because bluetooth counts as
        // mobile here.
        return INSTANCE.getNetwork().isMobileConnInner() || INSTANCE.getNetwork().isBluetoothConnInner();
    }

    /**
     * 判断蓝牙网络是否可用
     *
     * @return Boolean
     */
    public static boolean isBluetoothConn() {
        return INSTANCE.getNetwork().isBluetoothConnInner();
    }

    /**
     * 判断以太网是否可用
     *
     * @return Boolean
     */
    public static boolean isEthernetConn() {
        return INSTANCE.getNetwork().isEthernetConnInner();
    }

    /**
     * 返回网络变化信息
     *
     * @return 网络信息
     */
    public static String getNetworkChangeCallbackInfo() {
        return INSTANCE.getNetwork().getNetworkChangeCallbackInfoInner();
    }

    /**
     * 新增网络变化监听
     *
     * @param listener 监听者
     */
    public static void addNetworkChangeListener(INetworkChangeListener listener) {
        // Defaults to notifying the new listener immediately.
        addNetworkChangeListener(listener, true);
    }

    /**
     * 新增网络变化监听
     *
     * @param listener 监听者
     * @param first    是否立即触发
     */
    public static void addNetworkChangeListener(INetworkChangeListener listener, boolean first) {
        INSTANCE.addNetworkChangeListenerInner(listener);
        if (first) {
            // Called synchronously on the caller's thread right after registration, whether or not
            // the network has changed.
            listener.onNetworkChange();
        }
    }

    /**
     * 移除网络变化监听
     *
     * @param listener 监听者
     */
    public static void removeNetworkChangeListener(INetworkChangeListener listener) {
        INSTANCE.removeNetworkChangeListenerInner(listener);
    }

    public static NetworkStartup getInstance() {
        return INSTANCE;
    }

    /**
     * 网络变化监听接口
     *
     */
    public interface INetworkChangeListener {
        /**
         * 通知网络发生变化
         */
        void onNetworkChange();
    }

}
