/*
 * Base class for parsed HTTP responses. Subclasses answer the success, cache and result-code
 * questions through the abstract methods. This class holds the shared bookkeeping: whether the
 * data came from the network, cache time, body sizes, strategy IDs and a moreMsg map created
 * lazily.
 */
package com.huawei.hvi.ability.component.http.accessor;

import androidx.annotation.Nullable;

import com.huawei.hvi.ability.util.CharsetUtils;

import java.util.HashMap;
import java.util.List;

/**
 * InnerResponse
 */
public abstract class InnerResponse {
    public boolean isFromNetWork = false;
    public long mCacheTime;
    public long bodySize;
    public int bodyByteSize;
    public HashMap<String, Object> moreMsg;
    public List<String> strategyIds;

    /**
     * getCacheTime
     *
     * @return long
     */
    public long getCacheTime() {
        return mCacheTime;
    }

    /**
     * setCacheTime
     *
     * @param cacheTime 缓存时间
     */
    public void setCacheTime(long cacheTime) {
        mCacheTime = cacheTime;
    }

    /**
     * getBodySize
     *
     * @return long
     */
    public long getBodySize() {
        return bodySize;
    }

    public void setBodySize(long bodySize) {
        this.bodySize = bodySize;
    }

    /**
     * safeSetBodySize
     *
     * @param errorMsg 错误消息
     */
    public void safeSetBodySize(String errorMsg) {
        // bodySize counts the string's chars while bodyByteSize counts the bytes CharsetUtils
        // produces, so the two can differ for non-ASCII text; "abc" gives a bodySize of 3, and a
        // null message gives 0.
        bodySize = errorMsg == null ? 0 : errorMsg.length();
        bodyByteSize = CharsetUtils.stringAsBytes(errorMsg).length;
    }

    /**
     * isFromNetWork
     *
     * @return boolean
     */
    public boolean isFromNetWork() {
        return isFromNetWork;
    }

    public void setFromNetWork(boolean fromNetWork) {
        isFromNetWork = fromNetWork;
    }

    /**
     * add more msg
     *
     * @param key key
     * @param value value
     */
    public void addMoreMsg(String key, Object value) {
        if (moreMsg == null) {
            moreMsg = new HashMap<>();
        }
        // The map is created on first use; put replaces any earlier value stored under the same
        // key.
        moreMsg.put(key, value);
    }

    /**
     * get more msg
     *
     * @param key key
     * @return Object
     */
    @Nullable
    public Object getMoreMsg(String key) {
        // Null means either a missing key or a stored null value.
        return moreMsg == null ? null : moreMsg.get(key);
    }

    /**
     * 返回的response中是否某个状态出错了
     *
     * @return boolean
     */
    public boolean isRespOccurError() {
        // Reports no error by default; subclasses override it to report a failed status inside the
        // response.
        return false;
    }

    public abstract boolean isResponseSuccess();

    public abstract boolean isResponseHavelastModify();

    public abstract boolean isNeedResponseCache();

    public abstract String getResponseResultCode();

    public abstract String getResponseResultMsg();

    public int getBodyByteSize() {
        return bodyByteSize;
    }

    public void setBodyByteSize(int bodyByteSize) {
        this.bodyByteSize = bodyByteSize;
    }

    public List<String> getStrategyIds() {
        return strategyIds;
    }

    public void setStrategyIds(List<String> strategyIds) {
        this.strategyIds = strategyIds;
    }
}
