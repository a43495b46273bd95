/*
 * Builds a visible effect from a list of inner effects described by the material's effect.json,
 * repeating them in a loop over the outer effect's time range. Each inner effect gets its time
 * range from its start and end progress multiplied by the loop length, and the ranges are
 * recalculated whenever the outer start or end changes. When the JSON cannot be parsed, a format-1
 * material is wrapped as a single inner effect that spans the whole loop. Drawing maps each
 * timestamp into the first loop, while update, release and float values are passed on to every
 * inner effect.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.util.EffectParser;
import com.huawei.hms.videoeditor.sdk.v1.EffectMaterialAnalyer;
import com.huawei.hms.videoeditor.sdk.v1.bean.ShaderBean;
import com.huawei.hms.videoeditor.sdk.v1.json.EffectMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合特效
 */
public class CombinedEffect extends HVEEffect implements IVisibleEffect {

    /**
     * Log tag for this class.
     */
    public static final String TAG = "CombinedEffect";

    /**
     * Kept in the same order as combinedEffectBean.innerEffects, because
     * updateInnerEffectTimeRanges pairs the two lists by index.
     */
    public final List<IVisibleEffect> innerEffects = new ArrayList<>();

    /**
     * Never null after construction, because the fallback path creates an empty bean.
     */
    public CombinedEffectBean combinedEffectBean;

    public CombinedEffect(Options options) {
        super(options, HVEEffectType.NORMAL);
        loadResource(options.getEffectPath());
    }

    private void loadResource(String effectPath) {
        // The JSON is read from the material directory joined with "/effect.json".
        combinedEffectBean = EffectParser.parseCombinedEffectJsonByPath(effectPath + "/effect.json");
        if (combinedEffectBean == null) {
            adapterMaterialV1Format();
            return;
        }

        this.mEffectType = effectTypeParse(combinedEffectBean.effectType);

        // Each entry becomes a blend effect, a filter effect, or, for any other type, a general
        // effect, and its path is resolved under the material directory.
        for (CombinedEffectBean.InnerEffect innerEffectBean : combinedEffectBean.innerEffects) {
            if ("blend".equals(innerEffectBean.type)) {
                BlendEffect blendEffect = new BlendEffect(new Options("", "", effectPath + "/" + innerEffectBean.path));
                innerEffects.add(blendEffect);
            } else if ("filter".equals(innerEffectBean.type)) {
                ColorFilterEffect filterEffect = new ColorFilterEffect(new Options("", "", effectPath + "/" + innerEffectBean.path));
                innerEffects.add(filterEffect);
            } else {
                GeneralEffect effect = new GeneralEffect(new Options("", "", effectPath + "/" + innerEffectBean.path));
                // Only general effects receive the typed config values from the JSON.
                for (CombinedEffectBean.InnerEffect.Config<Integer> config: innerEffectBean.intConfigs) {
                    effect.setIntVal(config.name, config.value);
                }
                for (CombinedEffectBean.InnerEffect.Config<Float> config: innerEffectBean.floatConfigs) {
                    effect.setFloatVal(config.name, config.value);
                }
                for (CombinedEffectBean.InnerEffect.Config<String> config: innerEffectBean.stringConfigs) {
                    effect.setStringVal(config.name, config.value);
                }

                innerEffects.add(effect);
            }
        }
    }

    @Override
    public void onDrawFrame(long timestamp, RenderParameter parameter) {
        // Nothing is drawn at or after the effect's end.
        if (timestamp >= getEndTime()) {
            return;
        }
        // A loop length of zero would make the modulo below divide by zero.
        if (getLoopDuration() == 0) {
            return;
        }
        // Folds the timestamp into the first loop, e.g. start 1000, loop 2000 and timestamp 4500
        // give 3500 % 2000 + 1000 = 2500, which is compared with the inner ranges that are set for
        // the first loop.
        long loopTimeStamp = (timestamp - getStartTime()) % getLoopDuration() + getStartTime();
        for (IVisibleEffect effect: innerEffects) {
            if (loopTimeStamp >= effect.getStartTime() && loopTimeStamp < effect.getEndTime()) {
                effect.onDrawFrame(loopTimeStamp, parameter);
            }
        }
    }

    private long getLoopDuration() {
        // The JSON value is scaled by 1000, e.g. 2.5 gives 2500; a value of zero makes one loop
        // span the whole effect.
        long loopDuration = (long) (combinedEffectBean.loopDuration * 1000);
        if (loopDuration == 0) {
            return getEndTime() - getStartTime();
        }
        return loopDuration;
    }

    private void updateInnerEffectTimeRanges() {
        if (combinedEffectBean == null) {
            return;
        }
        float loopDuration = getLoopDuration();
        for (int i = 0; i < innerEffects.size(); i++) {
            // Ranges are absolute and cover one loop, e.g. start 1000, loop 2000 and progress 0.25
            // to 0.75 give 1500 to 2500.
            innerEffects.get(i).setStartTime((long) (getStartTime() + combinedEffectBean.innerEffects.get(i).startProgress * loopDuration));
            innerEffects.get(i).setEndTime((long) (getStartTime() + combinedEffectBean.innerEffects.get(i).endProgress * loopDuration));
        }

    }

    @Override
    public void setStartTime(long start) {
        super.setStartTime(start);
        updateInnerEffectTimeRanges();
    }

    @Override
    public void setEndTime(long end) {
        super.setEndTime(end);
        updateInnerEffectTimeRanges();
    }

    @Override
    public void update(long timestamp, VideoRenderData assertBean) {
        // Every inner effect is updated, even one that is outside its range and will not be drawn.
        for (IVisibleEffect effect: innerEffects) {
            effect.update(timestamp, assertBean);
        }
    }

    @Override
    public void release() {
        for (IVisibleEffect effect: innerEffects) {
            effect.release();
        }
    }

    private void adapterMaterialV1Format() {
        combinedEffectBean = new CombinedEffectBean();
        // Reads the material in format 1 from this effect's own path, which the inner effect then
        // reuses.
        EffectMaterial effectBean = EffectMaterialAnalyer.create(mOptions.getEffectPath()).getEffectMaterial();
        // With no material, both the effect list and the bean's entry list stay empty, so nothing
        // is ever drawn.
        if (effectBean == null) {
            return;
        }
        if (effectBean.getType().equals("filter")) {
            ColorFilterEffect effect = new ColorFilterEffect(mOptions);
            innerEffects.add(effect);
            mEffectType = HVEEffectType.FILTER;
        } else if (effectBean.getType().equals("shader")) {
            ShaderBean shaderBean = EffectMaterialAnalyer.create(mOptions.getEffectPath()).getShaderInfo();
            if (shaderBean.getType().equals("image")) {
                BlendEffect effect = new BlendEffect(mOptions);
                innerEffects.add(effect);
            } else {
                GeneralEffect effect = new GeneralEffect(mOptions);
                innerEffects.add(effect);
            }
            mEffectType = HVEEffectType.NORMAL;
        }

        // A single entry from 0 to 1 gives the inner effect the whole loop, and because
        // loopDuration is 0 that loop is the whole effect.
        CombinedEffectBean.InnerEffect innerEffectBean = new CombinedEffectBean.InnerEffect();
        innerEffectBean.startProgress = 0f;
        innerEffectBean.endProgress = 1f;

        combinedEffectBean.innerEffects.add(innerEffectBean);
    }

    @Override
    public void setFloatVal(String key, float value) {
        // The value also goes to each inner effect, so a strength set here reaches a
        // ColorFilterEffect and records its key frame.
        super.setFloatVal(key, value);
        for (IVisibleEffect innerEffect : innerEffects) {
            ((HVEEffect) innerEffect).setFloatVal(key, value);
        }
    }
}
