/*
 * Holds the fields of an effect's config.json as filled by EffectParser; ScriptableEffect resolves
 * its paths against the effect directory and walks its lists in loadResource.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.ArrayList;
import java.util.Map;

@KeepOriginal
public class ScriptableEffectConfig {
    public int version;
    public String effectName;
    public String effectType;
    public ArrayList<ShaderPassConfig> shaderPassConfigs;
    public ArrayList<ImageResourceConfig> imageConfigs;
    public ArrayList<String> spriteSceneConfigs;
    public Map<String, Object> defaultEntities;
    public String scriptPath;
    public String tarballFormat;
}
