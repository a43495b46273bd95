/*
 * Carries the community upload switch returned by the server; Gson fills the int uploadSwitch from
 * the JSON key "data" through the SerializedName mapping.
 */
package com.huawei.videoeditor.materials.community.response;

import com.google.gson.annotations.SerializedName;

/**
 * 社区状态标识
 *
 */
public class CommunityUploadSwitchResp extends CommunityBaseResp {
    @SerializedName(value = "data")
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
