package com.huawei.hvi.ability.util;

import java.util.Map;

/**
 * 存储流量的计算值
 *
 */
public class SaveTrafficValueUtils {
    /**
     * 分别保存流量
     *
     * @param param 保存变量
     * @param id uid
     * @param revWifi wifi接收流量
     * @param sendWifi wifi发送流量
     * @param revHotspot 热点接收流量
     * @param sendHotspot 热点发送流量
     * @param revMobile 移动网络接收流量
     * @param sendMobile 移动网络发送流量
     */
    public static void saveTrafficByIdValues(Map<String, Long> param, long id, long revWifi, long sendWifi,
            long revHotspot, long sendHotspot, long revMobile, long sendMobile) {
        // Keys carry id as a suffix, so id 1000 writes rev_bytes_wifi_1000 and five sibling keys.
        // Several ids can share one map, and a repeated id overwrites its own six entries. param
        // must not be null.
        param.put("rev_bytes_wifi_" + id, revWifi);
        param.put("send_bytes_wifi_" + id, sendWifi);
        param.put("rev_bytes_hotspot_" + id, revHotspot);
        param.put("send_bytes_hotspot_" + id, sendHotspot);
        param.put("rev_bytes_mobile_" + id, revMobile);
        param.put("send_bytes_mobile_" + id, sendMobile);
    }

    /**
     * 保存最后一次的值
     *
     * @param param 参数保存
     * @param lastRevMobile 移动网络接收流量
     * @param lastRevWifi wifi接收流量
     * @param lastSendWifi wifi发送流量
     * @param lastRevHotspot 热点接收流量
     * @param lastSendHotspot 热点发送流量
     */
    public static void saveLastValues(Map<String, Long> param, long lastRevMobile, long lastRevWifi,
            long lastSendWifi, long lastRevHotspot, long lastSendHotspot) {
        // These keys have no id suffix, so each call replaces the previous last values.
        param.put("last_rev_bytes_mobile", lastRevMobile);
        param.put("last_rev_bytes_wifi", lastRevWifi);
        param.put("last_send_bytes_wifi", lastSendWifi);
        param.put("last_rev_bytes_hotspot", lastRevHotspot);
        param.put("last_send_bytes_hotspot", lastSendHotspot);
    }
}
