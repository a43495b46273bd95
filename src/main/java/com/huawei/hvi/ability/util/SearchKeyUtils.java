/*
 * Builds a search event id by hashing a fixed prefix, a device id, the current time in
 * milliseconds and the search keyword, and keeps that id and the keyword in public static fields
 * that the getters read. Each call to creatSchEventId overwrites both fields, so the getters
 * return the values from the latest search. getUDID picks the device id first and falls back to
 * the locally saved id.
 */
package com.huawei.hvi.ability.util;

import com.huawei.hvi.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hvi.ability.component.log.Logger;

/**
 * 功能描述：唯一事件id和搜索关键字的工具类
 *
 */
public final class SearchKeyUtils {
    public static final String TAG = "SearchKeyUtils";

    public static final String SEARCH_PREFIX = "search";

    public static String schEventId = "";

    public static String schKey = "";

    /**
     * 创建schEventId
     *
     * @param searchKey 搜索输入的key值
     */
    public static void creatSchEventId(String searchKey, String deviceId, String localUdid) {
        Logger.d(TAG, "searchKey = " + searchKey);
        setSchKey(searchKey);
        String udid = getUDID(deviceId, localUdid);
        String currentTimeStr = String.valueOf(System.currentTimeMillis());
        SHA256Encrypter myencrypter = SHA256Encrypter.getInstance();
        // The hash input is prefix, then udid, then timestamp, then keyword, so the same keyword
        // searched at a different millisecond gives a different id.
        schEventId = myencrypter.encrypt(SEARCH_PREFIX + udid + currentTimeStr + searchKey);
    }


    public static void setSchKey(String schKey) {
        SearchKeyUtils.schKey = schKey;
    }

    /**
     * 获取schEventId
     *
     * @return schEventId
     */
    public static String getSchEventId() {
        return schEventId;
    }

    /**
     * 获取schKey
     *
     * @return schKey
     */
    public static String getSchKey() {
        return schKey;
    }


    /**
     * 获取udid
     *
     * @return udid，用设备id，否则用本地保存的id
     */
    public static String getUDID(String deviceId, String localDeviceId) {
        String udId = deviceId;
        // The local id is used only when the device id is empty by StringUtils.isEmpty. If both
        // ids are empty, the udid becomes an empty string.
        if (StringUtils.isEmpty(udId)) {
            if (StringUtils.isEmpty(localDeviceId)) {
                udId = "";
            } else {
                udId = localDeviceId;
            }
        }
        return udId;
    }
}
