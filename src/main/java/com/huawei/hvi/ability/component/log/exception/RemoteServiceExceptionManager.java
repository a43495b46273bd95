/*
 * Keeps extra information about remote services in a process-wide singleton so it can be attached
 * to crash reports. Entries are keyed by service tag in an LRU cache of 10, and adding a tag again
 * replaces its value. getExtensionInfo returns all cached values as one bracketed string.
 */
package com.huawei.hvi.ability.component.log.exception;

import android.util.LruCache;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.StringUtils;
import com.huawei.hvi.ability.util.TimeUtils;

import java.util.Map;

public final class RemoteServiceExceptionManager {
    public static final String TAG = "RemoteServiceExceptionManager";

    public static final RemoteServiceExceptionManager INSTANCE = new RemoteServiceExceptionManager();

    /**
     * Capacity counts entries; adding an 11th distinct tag evicts the least recently used one.
     */
    public LruCache<String, String> crashExtensionInfo = new LruCache<>(10);

    /**
     * get RemoteServiceExceptionManager Instance
     *
     * @return RemoteServiceExceptionManager Instance
     */
    public static RemoteServiceExceptionManager getInstance() {
        return INSTANCE;
    }

    /**
     * get lru cache extraInfo.
     *
     * @return extension information on crash detected
     */
    public String getExtensionInfo() {
        // snapshot returns a copy ordered from least to most recently accessed, so the output
        // lists older tags first.
        Map<String, String> extInfos = crashExtensionInfo.snapshot();
        String extraInfo = "";
        if (extInfos != null && extInfos.values() != null) {
            extraInfo = extInfos.values().toString();
        }
        Logger.d(TAG, "getExtensionInfo, extraInfo:" + extraInfo);
        return extraInfo;
    }

    /**
     * add remote service extra info to lru cache.
     *
     * @param serviceTag server tag
     * @param extraInfo  remote service extra info
     */
    public void addExtensionInfo(String serviceTag, String extraInfo) {
        if (StringUtils.isEmpty(serviceTag)) {
            Logger.w(TAG, "addExtensionInfo serviceTag is empty");
            return;
        }
        String extInfo = extraInfo;
        // An empty value is replaced by the tag plus the current time, so the cache still shows
        // that the service was seen.
        if (StringUtils.isEmpty(extInfo)) {
            extInfo = serviceTag + ":" + TimeUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss");
        }
        Logger.d(TAG, "addExtensionInfo, serviceTag:" + serviceTag + "_extraInfo:" + extInfo);
        crashExtensionInfo.put(serviceTag, extInfo);
    }

}
