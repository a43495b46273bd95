/*
 * Holds a result code and message as public fields with getters and setters.
 */
package com.huawei.videoeditor.materials.community.response;

/**
 * Result code and message of a community operation; 0 means success.
 */
public class CommunityBaseResp {
    /**
     * A new object has retCode 0 until set, so it reads as success before any result is stored.
     */
    public int retCode;

    public String retMsg;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    @Override
    public String toString() {
        return "CommunityBaseResp{" + "retCode=" + retCode + ", retMsg='" + retMsg + '\'' + '}';
    }
}
