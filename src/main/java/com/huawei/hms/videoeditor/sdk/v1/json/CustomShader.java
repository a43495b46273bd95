/*
 * Describes one custom shader entry: a type string, a ConfigItemBean of parameters, a shader path
 * and a source path, held in public fields with plain accessors. EffectMaterial keeps one of these
 * in its shader field.
 */
package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class CustomShader {
    public String type;

    /**
     * Singular here, while ShaderBean calls its ConfigItemBean field configs.
     */
    public ConfigItemBean config;

    public String shaderPath;

    public String sourcePath;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ConfigItemBean getConfig() {
        return config;
    }

    public void setConfig(ConfigItemBean config) {
        this.config = config;
    }

    public String getShaderPath() {
        return shaderPath;
    }

    public void setShaderPath(String shaderPath) {
        this.shaderPath = shaderPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
