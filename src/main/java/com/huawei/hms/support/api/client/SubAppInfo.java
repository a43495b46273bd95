/*
 * Holds a single sub-app ID string, which is set directly or copied from another instance.
 */
package com.huawei.hms.support.api.client;

public class SubAppInfo {
    public String subAppID;

    public SubAppInfo(String subAppID) {
        this.subAppID = subAppID;
    }

    /**
     * A null source leaves subAppID null instead of throwing.
     */
    public SubAppInfo(SubAppInfo subAppInfo) {
        if (subAppInfo != null) {
            this.subAppID = subAppInfo.getSubAppID();
        }
    }

    public String getSubAppID() {
        return this.subAppID;
    }

    public void setSubAppID(String subAppID) {
        this.subAppID = subAppID;
    }
}
