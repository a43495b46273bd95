/*
 * Describes one effect material: a type string naming its kind, one slot each for a Sticker, a
 * ColorFilter and a CustomShader, and a version string. The kinds listed for type match the
 * EFFECT_TYPE_ strings in Constants: sticker, filter and shader. Nothing in this class ties type
 * to which slot is set, so any mix of slots can be filled or left null.
 */
package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class EffectMaterial {
    //Material effect type: sticker, filter or shader
    public String type;

    //Sticker material
    public Sticker sticker;

    //filter
    public ColorFilter filter;

    //Custom shader
    public CustomShader shader;

    public String version;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public ColorFilter getFilter() {
        return filter;
    }

    public void setFilter(ColorFilter filter) {
        this.filter = filter;
    }

    public CustomShader getShader() {
        return shader;
    }

    public void setShader(CustomShader shader) {
        this.shader = shader;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
