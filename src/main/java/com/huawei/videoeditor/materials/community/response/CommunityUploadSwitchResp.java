package com.huawei.videoeditor.materials.community.response;

import com.huawei.hms.videoeditor.apk.support.ResponseField;

/**
 * 社区状态标识
 *
 */
public class CommunityUploadSwitchResp extends CommunityBaseResp {
    /**
     * Maps the response's "data" member onto this int. CommunityDataResp instead keeps "data" as
     * an object.
     */
    @ResponseField(value = "data")
    public int uploadSwitch;

    public CommunityUploadSwitchResp() {

    }

    public int getUploadSwitch() {
        return uploadSwitch;
    }

    public void setUploadSwitch(int uploadSwitch) {
        this.uploadSwitch = uploadSwitch;
    }
}
