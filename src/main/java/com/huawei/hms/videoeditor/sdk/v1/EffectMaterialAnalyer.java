/*
 * Loads a v1 effect material from a directory: the constructor reads config.json inside it, keeps
 * the parsed effect only when the top-level type is "effect", and remembers the directory. Each
 * getter then checks the effect's own type, builds a sticker, filter or shader bean, and resolves
 * the bean's file references against that directory. A failed parse leaves effectMaterial null, so
 * every getter returns null.
 */
package com.huawei.hms.videoeditor.sdk.v1;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.sdk.v1.bean.ColorFilterBean;
import com.huawei.hms.videoeditor.sdk.v1.bean.ShaderBean;
import com.huawei.hms.videoeditor.sdk.v1.bean.StickerBean;
import com.huawei.hms.videoeditor.sdk.v1.json.EffectMaterial;
import com.huawei.hms.videoeditor.sdk.v1.json.MaterialConfig;

import java.io.File;

public class EffectMaterialAnalyer {
    public static final String TAG = "MaterialAnalyer";
    public static final String EFFECT_MATERIAL = "effect";
    public static final String EFFECT_TYPE_STICKER = "sticker";
    public static final String EFFECT_TYPE_FILTER = "filter";
    public static final String EFFECT_TYPE_SHADER = "shader";

    /**
     * Null whenever config.json could not be parsed or was not an effect material; all getters
     * check it first.
     */
    public EffectMaterial effectMaterial;
    /**
     * Material directory; relative sources in the config are joined to it with File.separator.
     */
    public String path;

    /**
     * A null or empty path gives null rather than an instance.
     */
    public static EffectMaterialAnalyer create(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        return new EffectMaterialAnalyer(path);
    }

    public EffectMaterial getEffectMaterial() {
        return effectMaterial;
    }

    /**
     * Three rejections, each logged and returning null: an unparsable config or missing type, a
     * type other than "effect", or no effect section.
     */
    private EffectMaterial parseJSONByPath(String path) {
        String configJson = FileUtil.readJsonFile(path + File.separator + "config.json");
        MaterialConfig configObj = JSON.parseObject(configJson, MaterialConfig.class);

        if (configObj == null || configObj.getType() == null) {
            SmartLog.e(TAG, "Parse configJson error or type is null, json length = " + configJson.length());
            return null;
        }

        if (!EFFECT_MATERIAL.equals(configObj.getType())) {
            SmartLog.e(TAG, "This path not effect material:" + path);
            return null;
        }

        EffectMaterial effect = configObj.getEffect();
        if (effect == null) {
            SmartLog.e(TAG, "Parse effect error or type is null" + path);
            return null;
        }

        return effect;
    }

    public EffectMaterialAnalyer(String path) {
        effectMaterial = parseJSONByPath(path);
        this.path = path;
    }

    public String getVersion() {
        if (effectMaterial == null) {
            return null;
        }
        return effectMaterial.getVersion();
    }

    /**
     * get sticker info
     */
    public StickerBean getStickerInfo() {
        if (effectMaterial == null) {
            return null;
        }
        // Each getter answers only for its own effect type, so at most one of the three returns a
        // bean for a given material.
        if (!EFFECT_TYPE_STICKER.equals(effectMaterial.getType())) {
            return null;
        }
        if (effectMaterial.getSticker() == null) {
            return null;
        }
        StickerBean stickerBean = new StickerBean();
        // The source is relative to the material directory: path "/m/a" and source "s.png" give
        // "/m/a/s.png" on Android.
        stickerBean.setPicSrcPath(path + File.separator + effectMaterial.getSticker().getSource());
        stickerBean.setType(effectMaterial.getSticker().getType());
        return stickerBean;
    }

    /**
     * get filter info
     */
    public ColorFilterBean getFilterInfo() {
        if (effectMaterial == null) {
            return null;
        }
        if (!EFFECT_TYPE_FILTER.equals(effectMaterial.getType())) {
            return null;
        }
        if (effectMaterial.getFilter() == null) {
            return null;
        }
        ColorFilterBean filterBean = new ColorFilterBean();
        filterBean.setLutPath(path + File.separator + effectMaterial.getFilter().getSource());
        filterBean.setConfigs(effectMaterial.getFilter().getConfig());
        return filterBean;
    }

    /**
     * get shader info
     */
    public ShaderBean getShaderInfo() {
        if (effectMaterial == null) {
            return null;
        }
        if (!EFFECT_TYPE_SHADER.equals(effectMaterial.getType())) {
            return null;
        }
        if (effectMaterial.getShader() == null) {
            return null;
        }
        ShaderBean shaderBean = new ShaderBean();
        // The shader file and its source image both resolve against the same directory, like the
        // sticker picture.
        shaderBean.setShaderPath(path + File.separator + effectMaterial.getShader().getShaderPath());
        shaderBean.setImagePath(path + File.separator + effectMaterial.getShader().getSourcePath());
        shaderBean.setConfigs(effectMaterial.getShader().getConfig());
        shaderBean.setType(effectMaterial.getShader().getType());
        return shaderBean;
    }
}
