/*
 * Carries the settings of one shader effect: a type string, a ConfigItemBean of parameters, a path
 * to the shader and a path to an image. Each field is public, so it can change without going
 * through its setter, and each accessor simply reads or writes one field.
 */
package com.huawei.hms.videoeditor.sdk.v1.bean;

import com.huawei.hms.videoeditor.sdk.v1.json.ConfigItemBean;

public class ShaderBean {
    public String type;
    public ConfigItemBean configs;
    public String shaderPath;
    public String imagePath;

    /**
     * Get the type of the shader
     **/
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

    public String getShaderPath() {
        return shaderPath;
    }

    public void setShaderPath(String shaderPath) {
        this.shaderPath = shaderPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
