/*
 * Holds the settings of a LUT color filter: the lookup table's path, a type string and a
 * ConfigItemBean of extra parameters. The values sit in public fields that the getters and setters
 * read and write directly.
 */
package com.huawei.hms.videoeditor.sdk.v1.bean;

import com.huawei.hms.videoeditor.sdk.v1.json.ConfigItemBean;

public class ColorFilterBean {
    public String lutPath;

    public String type;

    //LUT-specific parameters
    public ConfigItemBean configs;

    public String getLutPath() {
        return lutPath;
    }

    public void setLutPath(String lutPath) {
        this.lutPath = lutPath;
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
