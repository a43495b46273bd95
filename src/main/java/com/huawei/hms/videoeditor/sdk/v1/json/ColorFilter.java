package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * The filter section of an effect material: its LUT picture (relative to the folder) and settings.
 */
@KeepOriginal
public class ColorFilter {
    public String source;

    public ConfigItemBean config;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ConfigItemBean getConfig() {
        return config;
    }

    public void setConfig(ConfigItemBean config) {
        this.config = config;
    }
}
