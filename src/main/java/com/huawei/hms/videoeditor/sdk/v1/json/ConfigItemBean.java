/*
 * Groups the tunable values that the filter, shader, sticker and custom shader settings all point
 * to: an intensity, a filter shader type, an overlay blend mode and alignment, and a sticker image
 * format. Each value is a public field with a one-line getter and setter.
 */
package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class ConfigItemBean {
    public float intensity;

    //Filter shader type
    public int shader_type;

    //Overlay filter blend mode
    public String blend_mode;

    //Overlay filter blend alignment mode
    public String blend_align;

    //The stickers specify the picture format.
    public String imgType;

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * An unset shader_type reads as 0, the same value as Constants.FILTER_SHADER_TYPE_PNG. The
     * accessors use camel case while the fields keep underscores.
     */
    public int getShaderType() {
        return shader_type;
    }

    public void setShaderType(int shader_type) {
        this.shader_type = shader_type;
    }

    public String getBlendMode() {
        return blend_mode;
    }

    public void setBlendMode(String blend_mode) {
        this.blend_mode = blend_mode;
    }

    public String getBlendAlign() {
        return blend_align;
    }

    public void setBlendAlign(String blend_align) {
        this.blend_align = blend_align;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }
}
