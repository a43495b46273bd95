/*
 * Carries a channel ID, CP ID and SDK version name as a request entity; the three fields are
 * marked @Packed, and each getter passes its field through get.
 */
package com.huawei.hms.support.api.entity.core;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class JosBaseReq implements IMessageEntity {
    @Packed
    public String channelId;
    @Packed
    public String cpId;
    @Packed
    public String hmsSdkVersionName;

    public String getChannelId() {
        return get(this.channelId);
    }

    public String getCpID() {
        return get(this.cpId);
    }

    public String getHmsSdkVersionName() {
        return get(this.hmsSdkVersionName);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCpID(String cpId) {
        this.cpId = cpId;
    }

    public void setHmsSdkVersionName(String hmsSdkVersionName) {
        this.hmsSdkVersionName = hmsSdkVersionName;
    }

    /**
     * Returns its argument unchanged, so each getter yields the raw field, which is null if it was
     * never set.
     */
    public static <T> T get(final T r) {
        return r;
    }
}
