package com.huawei.hms.videoeditor.sdk.effect;

import com.huawei.hms.videoeditor.sdk.effect.impl.CombinedEffectBean;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffectConfig;
import com.huawei.hms.videoeditor.sdk.util.EffectParser;
import com.huawei.hms.videoeditor.sdk.v1.EffectMaterialAnalyer;
import com.huawei.hms.videoeditor.sdk.v1.json.EffectMaterial;

import java.io.File;

/**
 * Discriminator for the format of an effect
 */
public class EffectFormatDiscriminator {
    /**
     * Check whether the folder is a scriptable effect
     *
     * @param effectPath The effect folder path.
     * @return true for scriptable.
     */
    public static boolean isScriptableEffect(String effectPath) {
        if (!new File(effectPath, "config.json").exists()) {
            return false;
        }

        boolean result = false;
        ScriptableEffectConfig scriptableEffectConfig = EffectParser.parseScriptableEffectJsonByPath(
                effectPath + "/config.json");
        if (scriptableEffectConfig != null &&
                "scriptable".equals(scriptableEffectConfig.tarballFormat)) {
            result = true;
        }

        return result;
    }


    /**
     * Check whether the folder is a combined effect
     *
     * @param effectPath The effect folder path.
     * @return true for combined effect.
     */
    public static boolean isCombinedEffect(String effectPath) {
        return isV1CombinedEffect(effectPath) || isV2CombinedEffect(effectPath);
    }

    /**
     * Check whether the folder is a v2 combined effect
     *
     * @param effectPath The effect folder path.
     * @return true for combined effect v2.
     */
    public static boolean isV2CombinedEffect(String effectPath) {
        if (!new File(effectPath, "effect.json").exists()) {
            return false;
        }

        boolean result = false;
        CombinedEffectBean combinedEffectBean = EffectParser.parseCombinedEffectJsonByPath(effectPath + "/effect.json");

        if (combinedEffectBean != null) {
            result = true;
        }

        return result;
    }

    /**
     * Check whether the folder is a v1 combined effect
     *
     * @param effectPath The effect folder path.
     * @return true for combined effect v1.
     */
    public static boolean isV1CombinedEffect(String effectPath) {
        EffectMaterialAnalyer effectMaterialAnalyer = EffectMaterialAnalyer.create(
                effectPath);
        EffectMaterial effectMaterial = effectMaterialAnalyer.getEffectMaterial();
        if (effectMaterial != null) {
            return true;
        }
        return false;
    }
}
