package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * The config.json of a material folder: its type ("effect" for effect materials) and the effect.
 */
@KeepOriginal
public class MaterialConfig {
    public String type;

    public EffectMaterial effect;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public EffectMaterial getEffect() {
        return effect;
    }

    public void setEffect(EffectMaterial effect) {
        this.effect = effect;
    }
}
