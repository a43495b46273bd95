/*
 * Holds a sticker's type string, its ConfigItemBean parameters and the path of its source picture,
 * each in a public field with a getter and setter.
 */
package com.huawei.hms.videoeditor.sdk.v1.bean;

import com.huawei.hms.videoeditor.sdk.v1.json.ConfigItemBean;

public class StickerBean {
    public String type;
    public ConfigItemBean configs;
    public String picSrcPath;

    /**
     * Reads picSrcPath, though its name drops the Src that the setter carries.
     */
    public String getPicPath() {
        return picSrcPath;
    }

    public void setPicSrcPath(String picSrcPath) {
        this.picSrcPath = picSrcPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ConfigItemBean getConfigs() {
        return configs;
    }

    public void setConfigs(ConfigItemBean configs) {
        this.configs = configs;
    }
}
