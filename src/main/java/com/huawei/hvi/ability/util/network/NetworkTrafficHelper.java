/*
 * A single shared entry point to traffic statistics that forwards every call to one
 * ITrafficInfoManager. The manager is taken from TrafficInfoFactory when the static INSTANCE is
 * built. Because the field is static, calling initTrafficInfoManager again replaces the manager
 * for all callers. Start, restart, stop and per-id calls, callbacks, byte counters and speeds are
 * all passed through unchanged, so their formats and any ordering rules come from the manager.
 */
package com.huawei.hvi.ability.util.network;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.huawei.hvi.ability.util.TrafficInfo;

/**
 * 功能描述:网络流量统计帮助类
 *
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class NetworkTrafficHelper {
    /**
     * Built at class initialization; its constructor is what first fills trafficInfoManager.
     */
    public static final NetworkTrafficHelper INSTANCE = new NetworkTrafficHelper();

    /**
     * Shared by every instance. Each forwarding method dereferences it without a null check, so it
     * must be set before any call.
     */
    public static ITrafficInfoManager trafficInfoManager;


    @RequiresApi(api = Build.VERSION_CODES.M)
    public NetworkTrafficHelper(){
        initTrafficInfoManager();
    }

    /**
     * Public and static, so calling it again swaps in a new manager from the factory; calls
     * already in progress keep using the old one.
     */
    public static void initTrafficInfoManager() {
        trafficInfoManager = TrafficInfoFactory.getTrafficInfoManager();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static NetworkTrafficHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 开始记录网络流量
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startCalculateTraffic() {
        trafficInfoManager.startCalculateTraffic();
    }


    /**
     * 重新启动网络流量统计
     */
    public void restartCalculateTraffic() {
        trafficInfoManager.restartCalculateTraffic();
    }


    /**
     * 停止流量统计
     */
    public void stopCalculateTraffic() {
        trafficInfoManager.stopCalculateTraffic();
    }

    /**
     * 启动指定流量统计项目
     *
     * @return 统计项目id
     */
    public int startCalculateTrafficById() {
        // The returned id is the key a caller must later pass to stopCalculateTrafficById to get
        // that session's TrafficInfo.
        return trafficInfoManager.startCalculateTrafficById();
    }

    /**
     * 结束指定流量统计项目
     *
     * @param downLoadId 统计项目id
     * @return 流量统计信息
     */
    public TrafficInfo stopCalculateTrafficById(int downLoadId) {
        // The id must come from an earlier startCalculateTrafficById; what an unknown id returns
        // is decided by the manager.
        return trafficInfoManager.stopCalculateTrafficById(downLoadId);
    }

    /**
     * 增加流量统计的回调，在流量有变化的时候进行回调通知
     *
     * @param trafficCallback ITrafficCallback
     */
    public void addTrafficCallback(ITrafficCallback trafficCallback) {
        // Registered on the current manager; if initTrafficInfoManager later replaces it, earlier
        // callbacks are not moved across.
        trafficInfoManager.addTrafficCallback(trafficCallback);
    }

    /**
     * 移除网络流量回调
     *
     * @param trafficCallback ITrafficCallback
     */
    public void removeTrafficCallback(ITrafficCallback trafficCallback) {
        trafficInfoManager.removeTrafficCallback(trafficCallback);
    }

    /**
     * @return 获取手机总接收流量
     */
    public String getReceiveBytesTotal() {
        // Totals and speeds are returned as Strings already formatted by the manager, not as raw
        // numbers.
        return trafficInfoManager.getReceiveBytesTotal();
    }

    /**
     * @return 获取手机总发送流量
     */
    public String getSendBytesTotal() {
        return trafficInfoManager.getSendBytesTotal();
    }

    /**
     * @return 获取 WiFi 接收流量
     */
    public String getReceiveBytesWifi() {
        return trafficInfoManager.getReceiveBytesWifi();
    }

    /**
     * @return 获取WiFi 发送流量
     */
    public String getSendBytesWifi() {
        return trafficInfoManager.getSendBytesWifi();
    }

    /**
     * @return 获取热点 接收流量
     */
    public String getReceiveBytesHotSpot() {
        return trafficInfoManager.getReceiveBytesHotSpot();
    }

    /**
     * @return 获取热点 发送流量
     */
    public String getSendBytesHotSpot() {
        return trafficInfoManager.getSendBytesHotSpot();
    }

    /**
     * @return 获取移动网络 接收流量
     */
    public String getReceiveBytsMobile() {
        return trafficInfoManager.getReceiveBytsMobile();
    }

    /**
     * @return 获取移动网络 发送流量
     */
    public String getSendBytesMobile() {
        return trafficInfoManager.getSendBytesMobile();
    }

    /**
     * @return 获取手机上网时候的网络速度
     */
    public String getNetSpeed() {
        // The speed is the manager's own measure; this class does no sampling or arithmetic of its
        // own.
        return trafficInfoManager.getNetSpeed();
    }

    /**
     * @return 获取WiFi的网络速度
     */
    public String getNetSpeedWifi() {
        return trafficInfoManager.getNetSpeedWifi();
    }

    /**
     * @return 获取热点的网络速度
     */
    public String getNetSpeedHotSpot() {
        return trafficInfoManager.getNetSpeedHotSpot();
    }

    /**
     * @return 获取移动网络的网络速度
     */
    public String getNetSpeedMobile() {
        return trafficInfoManager.getNetSpeedMobile();
    }


}
