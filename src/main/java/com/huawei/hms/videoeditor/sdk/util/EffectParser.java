/*
 * Parses JSON with fastjson into typed objects, from a string or from a file read by
 * FileUtil.readJsonFile, and turns any parse failure into a printed stack trace and a null result.
 * The effect-specific entry points use the default parser features minus UseBigDecimal, so untyped
 * decimal values come out as Double rather than BigDecimal.
 */
package com.huawei.hms.videoeditor.sdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.huawei.hms.videoeditor.sdk.effect.impl.CombinedEffectBean;
import com.huawei.hms.videoeditor.sdk.effect.impl.GeneralEffectBean;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffectConfig;

public class EffectParser {
    public static <T> T checkedParseJSON(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * featureMask replaces the default feature set for this call, so callers must include every
     * feature they still want; the empty array adds none.
     */
    public static <T> T checkedParseJSON(String json, Class<T> cls, int featureMask) {
        try {
            return JSON.parseObject(json, cls, featureMask, new Feature[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T checkedParseJSONByPath(String path, Class<T> cls) {
        return checkedParseJSON(FileUtil.readJsonFile(path), cls);
    }

    public static <T> T checkedParseJSONByPath(String path, Class<T> cls, int featureMask) {
        return checkedParseJSON(FileUtil.readJsonFile(path), cls, featureMask);
    }

    public static GeneralEffectBean parseGeneralEffectJsonByPath(String path) {
        return checkedParseJSONByPath(path, GeneralEffectBean.class,
            JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.getMask());
    }

    public static CombinedEffectBean parseCombinedEffectJsonByPath(String path) {
        return checkedParseJSONByPath(path, CombinedEffectBean.class,
            JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.getMask());
    }

    public static ScriptableEffectConfig parseScriptableEffectJsonByPath(String path) {
        return checkedParseJSONByPath(path, ScriptableEffectConfig.class,
            JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.getMask());
    }
}
