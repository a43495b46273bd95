/*
 * Holds the parsed contents of a combined effect's effect.json: the loop length, the effect type
 * and the ordered inner effects with their typed config values and progress range.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.ArrayList;

@KeepOriginal
public class CombinedEffectBean {
    public String effectName;
    /**
     * Multiplied by 1000 to get the loop length; 0 means one loop spans the whole effect.
     */
    public float loopDuration;
    public String effectType;
    /**
     * Entry order must match CombinedEffect.innerEffects.
     */
    public ArrayList<InnerEffect> innerEffects = new ArrayList<>();
    @KeepOriginal
    public static class InnerEffect {
        public String type;
        public String path;
        public ArrayList<Config<Integer>> intConfigs = new ArrayList<>();
        public ArrayList<Config<Float>> floatConfigs = new ArrayList<>();
        public ArrayList<Config<String>> stringConfigs = new ArrayList<>();

        /**
         * Fraction of the loop, from 0 to 1, at which this inner effect starts; endProgress gives
         * where it ends.
         */
        public float startProgress;
        public float endProgress;
        @KeepOriginal
        public static class Config<T> {
            public String name;
            public T value;
        }
    }
}
