package com.huawei.hms.videoeditor.sdk.effect;

import com.huawei.hms.videoeditor.sdk.IDraftAbility;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.util.IdUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Parent class of all effects
 * Filter effects, adjust effects, sticker effects, mask effects, animation effects and transition effects
 */
@KeepOriginal
public class HVEEffect implements IDraftAbility<HVEDataEffect> {
    /**
     * Effect strength
     */
    public static final String FILTER_STRENTH_KEY = "FILTER_STRENTH_KEY";

    /**
     * Chroma key color red value
     */
    public static final String KEYCOLOR_RED_KEY = "colorR";

    /**
     * Chroma key color green value
     */
    public static final String KEYCOLOR_GREEN_KEY = "colorG";

    /**
     * Chroma key color blue value
     */
    public static final String KEYCOLOR_BLUE_KEY = "colorB";

    /**
     * Strength of the chroma key
     */
    public static final String KEYCOLOR_STRENTH_KEY = "strenth";

    /**
     * The brightness adjustment effect parameter KEY.
     */
    public static final String ADJUST_BRIGHTNESS_KEY = "Brightness";

    /**
     * The saturation adjustment effect parameter KEY.
     */
    public static final String ADJUST_SATURATION_KEY = "Saturation";

    /**
     * The contrast adjustment effect parameter KEY.
     */
    public static final String ADJUST_CONTRAST_KEY = "Contrast";


    /**
     * The sharpness adjustment effect parameter KEY.
     */
    public static final String ADJUST_SHARPNESS_KEY = "Sharpness";

    /**
     * The Temperature adjustment effect parameter KEY.
     */
    public static final String ADJUST_TEMPERATURE_KEY = "Temperature";

    /**
     * The hue adjustment effect parameter KEY.
     */
    public static final String ADJUST_HUEADJUST_KEY = "HueAdjust";

    /**
     * In animation duration variable key
     */
    public static final String ENTER_ANIMATION = "enter_animation";

    /**
     * Out animation duration variable key
     */
    public static final String LEAVE_ANIMATION = "leave_animation";

    /**
     * Animation type variable key
     */
    public static final String ANIMATION_TYPE = "animation_type";

    public static final String TAG = "HVEEffect";

    // Maximum duration of a transition
    public static final long TRANSITION_MAX_DURATION = 4000L;
    /**
     * A copy of effect parameters of type Integer.
     */
    public Map<String, Integer> integerMap = new HashMap<>();

    /**
     * A copy of effect parameters of type Float.
     */
    public Map<String, Float> floatMap = new HashMap<>();

    /**
     * A copy of effect parameters of type Long.
     * Such as Start time, end time and duration of the effect.
     */
    public Map<String, Long> longMap = new HashMap<>();

    /**
     * A copy of effect parameters of type Boolean.
     */
    public Map<String, Boolean> booleanMap = new HashMap<>();

    /**
     * A copy of effect parameters of type String.
     */
    public Map<String, String> stringMap = new HashMap<>();
    public boolean mGlobalAffect;

    /**
     * Effect type
     */
    @KeepOriginal
    public enum HVEEffectType {
        /**
         *Common Effect
         */
        NORMAL,

        /**
         * Filter effect
         */
        FILTER,

        /**
         * Adjust effect
         */
        ADJUST,

        /**
         * Mask effect
         */
        MASK,

        /**
         * Animation effect
         */
        ANIMATION,

        /**
         * Transition effect
         */
        TRANSITION,

        /**
         * Segmentation effect
         */
        SEGMENTATION,

        /**
         * Chromakey effect
         */
        CHROMAKEY
    }

    /**
     * Trim types of an effect
     */
    @KeepOriginal
    public enum HVEEffectTrimType {
        TRIM_IN,
        TRIM_OUT
    }


    public HVEEffectType mEffectType = HVEEffectType.NORMAL;

    public int mIndex = -1;

    public int mLaneIndex = -1;
    public int mAffectIndex = 0;

    public long mTrimIn = 0;

    public long mTrimOut = 0;

    // Options of the effect
    public Options mOptions;


    // Unique identifier of the effect
    public String uuid = IdUtil.genId();

    /**
     * Constructor method
     *
     * @param options Effect options
     * @param effectType Effect type
     */
    public HVEEffect(final Options options, final HVEEffectType effectType) {
        mOptions = options;
        mEffectType = effectType;
    }

    /**
     * Get the effect type
     *
     * @return HVEEffectType
     */
    @KeepOriginal
    public HVEEffectType getEffectType() {
        return mEffectType;
    }

    /**
     * Get the identifier of effect
     *
     * @return uuid
     */
    @KeepOriginal
    public String getUuid() {
        return uuid;
    }

    /**
     * Set the start time of effect.
     *
     * @param startTime Start time of the effect
     */
    @KeepOriginal
    public void setStartTime(long startTime) {
        longMap.put("startTime", startTime);
    }

    /**
     * Set the end time of effect.
     *
     * @param endTime End time of the effect
     */
    @KeepOriginal
    public void setEndTime(long endTime) {
        longMap.put("endTime", endTime);
    }

    /**
     * Set the duration time of effect.
     *
     * @param duration Duration time of the effect
     */
    @KeepOriginal
    public void setDuration(long duration) {
        longMap.put("duration", duration);
    }

    /**
     * Move the position of effect on the time line.
     *
     * @param offset Move duration time
     */
    @KeepOriginal
    public void movePosition(long offset){
        setStartTime(getStartTime() + offset);
        setEndTime(getEndTime() + offset);
    }

    /**
     * Get the duration time of effect.
     *
     * @return long
     */
    @KeepOriginal
    public long getDuration() {
        Long duration = longMap.get("duration");
        return duration != null ? duration : 0L;
    }

    /**
     * Get the start time of effect.
     *
     * @return long
     */
    @KeepOriginal
    public long getStartTime() {
        Long startTime = longMap.get("startTime");
        return startTime != null ? startTime : 0L;
    }

    /**
     * Get the end time of effect.
     *
     * @return long
     */
    @KeepOriginal
    public long getEndTime() {
        Long endTime = longMap.get("endTime");
        return endTime != null ? endTime : 0L;
    }

    /**
     * set the uuid of effect
     */
    @KeepOriginal
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Set the index of effect
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Get the index of effect.
     *
     * @return int
     */
    @KeepOriginal
    public int getIndex() {
        return mIndex;
    }

    /**
     * Set the lane index of effect
     */
    public void setLaneIndex(int index) {
        mLaneIndex = index;
    }

    /**
     * Get the lane index of effect.
     *
     * @return int
     */
    @KeepOriginal
    public int getLaneIndex() {
        return mLaneIndex;
    }

    /**
     * Get the affect index of effect.
     *
     * @return int
     */
    @KeepOriginal
    public int getAffectIndex() {
        return mAffectIndex;
    }

    /**
     * Set the effect of the video index
     *
     * @param index Video index
     */
    @KeepOriginal
    public void setAffectIndex(int index) {
        SmartLog.i(TAG, "setAffectIndex: " + index);
        mAffectIndex = index;
        mGlobalAffect = false;
    }

    /**
     * Set the int type value of effect.
     *
     * @param key Key value
     * @param value Setting value
     */
    @KeepOriginal
    public void setIntVal(String key, int value) {
        integerMap.put(key, value);
    }

    /**
     * Get the int type value of effect.
     *
     * @param key Key value
     * @return The value for this key. 0 if not exist
     */
    @KeepOriginal
    public int getIntVal(String key) {
        Integer ret = integerMap.get(key);
        return ret != null ? ret : 0;
    }

    /**
     * Set the long type value of effect.
     *
     * @param key Key value
     * @param value Setting value
     */
    @KeepOriginal
    public void setLongVal(String key, long value) {
        longMap.put(key, value);
    }

    /**
     * Get the long type value of effect.
     *
     * @param key Key value
     * @return The value for this key. 0 if not exist
     */
    @KeepOriginal
    public long getLongVal(String key) {
        Long ret = longMap.get(key);
        return ret != null?ret : 0L;
    }

    /**
     * Set the float type value of effect.
     *
     * @param key Key value
     * @param value Setting value
     */
    @KeepOriginal
    public void setFloatVal(String key, float value) {
        floatMap.put(key, value);
    }

    /**
     * Get the float type value of effect.
     *
     * @param key Key value
     * @return The value of key. 0.0 if not exist
     */
    @KeepOriginal
    public float getFloatVal(String key) {
        Float ret = floatMap.get(key);
        return ret != null?ret : 0;
    }

    /**
     * Set the Boolean type value of effect.
     *
     * @param key Key value
     * @param value Setting value
     */
    @KeepOriginal
    public void setBooleanVal(String key, boolean value) {
        booleanMap.put(key, value);
    }

    /**
     * Get the Boolean type value of effect.
     *
     * @param key Key value
     * @return The value of key. False if not exist
     */
    @KeepOriginal
    public boolean getBooleanVal(String key) {
        Boolean ret = booleanMap.get(key);
        return ret != null?ret : false;
    }

    /**
     * Set the String type value of effect.
     *
     * @param key Key value
     * @param value Setting value
     */
    @KeepOriginal
    public void setStringVal(String key, String value) {
        stringMap.put(key, value);
    }

    /**
     * Get the String type value of effect.
     *
     * @param key Key value
     * @return The value of key. Null if not exist
     */
    @KeepOriginal
    public String getStringVal(String key) {
        return stringMap.get(key);
    }

    /**
     * Get the global affect of effect.
     *
     * @return boolean
     */
    @KeepOriginal
    public boolean isGlobalAffect() {
        return mGlobalAffect;
    }

    /**
     * Set the global affect of effect
     *
     * @param globalAffect Global affect
     */
    @KeepOriginal
    public void setGlobalAffect(boolean globalAffect) {
        mGlobalAffect = globalAffect;
        mAffectIndex = -1;
    }

    /**
     * Copy the effect
     *
     * @return HVEEffect
     */
    @KeepOriginal
    public HVEEffect copy() {
        HVEEffect copyCutColorEffect = EffectFactory.create(mOptions);
        Map<String, Integer> copyIntegerMap = new HashMap<>(integerMap);
        Map<String, Float> copyFloatMap = new HashMap<>();
        Map<String, Long> copyLongMap = new HashMap<>(longMap);
        Map<String, Boolean> copyBooleanMap = new HashMap<>(booleanMap);
        Map<String, String> copyStringMap = new HashMap<>(stringMap);

        copyCutColorEffect.integerMap = copyIntegerMap;
        copyCutColorEffect.floatMap = copyFloatMap;
        for (Map.Entry<String, Float> entryF : floatMap.entrySet()) {
            copyCutColorEffect.setFloatVal(entryF.getKey(), entryF.getValue());
        }
        copyCutColorEffect.longMap = copyLongMap;
        copyCutColorEffect.booleanMap = copyBooleanMap;
        copyCutColorEffect.stringMap = copyStringMap;

        copyCutColorEffect.mIndex = mIndex;
        copyCutColorEffect.mLaneIndex = mLaneIndex;
        copyCutColorEffect.mAffectIndex = mAffectIndex;
        copyCutColorEffect.mGlobalAffect = mGlobalAffect;

        copyCutColorEffect.mTrimIn = mTrimIn;
        copyCutColorEffect.mTrimOut = mTrimOut;
        copyCutColorEffect.mOptions = mOptions;
        copyCutColorEffect.mEffectType = mEffectType;
        copyCutColorEffect.setStartTime(getStartTime());
        copyCutColorEffect.setEndTime(getEndTime());
        return copyCutColorEffect;
    }

    /**
     * Get options
     *
     * @return Options
     */
    @KeepOriginal
    public Options getOptions() {
        return mOptions;
    }

    /**
     * Effect options.
     */
    @KeepOriginal
    public static class Options {
        public String effectName;
        public String effectId;
        public String effectPath;

        /**
         * Constructor method
         *
         * @param effectName Effect name
         * @param effectId Effect ID
         * @param effectPath Effect path
         */
        public Options(String effectName, String effectId, String effectPath) {
            this.effectName = effectName;
            this.effectId = effectId;
            this.effectPath = effectPath;
        }

        public String getEffectName() {
            return effectName;
        }

        public void setEffectName(String effectName) {
            this.effectName = effectName;
        }

        public String getEffectId() {
            return effectId;
        }

        public void setEffectId(String effectId) {
            this.effectId = effectId;
        }

        public String getEffectPath() {
            return effectPath;
        }

        public void setEffectPath(String effectPath) {
            this.effectPath = effectPath;
        }

        /**
         * toString
         *
         * @return it's a string of the effect options
         */
        @Override
        public String toString() {
            return "EffectName: " + effectName + " EffectId: " + effectId
                    + " EffectPath: " + effectPath;
        }
    }

    public HVEEffectType effectTypeParse(String effectType) {
        switch (effectType) {
            case "normal":
                return HVEEffectType.NORMAL;
            case "filter":
                return HVEEffectType.FILTER;
            case "adjust":
                return HVEEffectType.ADJUST;
            case "mask":
                return HVEEffectType.MASK;
            case "anim":
                return HVEEffectType.ANIMATION;
            case "transition":
                return HVEEffectType.TRANSITION;
            case "segmentation":
                return HVEEffectType.SEGMENTATION;
            case "chromakey":
                return HVEEffectType.CHROMAKEY;
            default:
                return null;
        }
    }

    @Override
    public HVEDataEffect convertToDraft() {
        HVEDataEffect dataEffect = new HVEDataEffect();
        dataEffect.setStringMap(stringMap);
        dataEffect.setFloatMap(floatMap);
        dataEffect.setIntegerMap(integerMap);
        dataEffect.setLongMap(longMap);
        dataEffect.setBooleanMap(booleanMap);
        dataEffect.setStartTime(getStartTime());
        dataEffect.setEndTime(getEndTime());
        dataEffect.setIndex(mIndex);
        dataEffect.setLaneIndex(mLaneIndex);
        dataEffect.setAffectIndex(mAffectIndex);
        dataEffect.setGlobalAffect(mGlobalAffect);
        dataEffect.setEffectType(mEffectType);
        dataEffect.setOptions(mOptions);
        return dataEffect;
    }

    @Override
    public void loadFromDraft(HVEDataEffect dataEffect) {
        stringMap.putAll(dataEffect.getStringMap());
        floatMap.putAll(dataEffect.getFloatMap());
        integerMap.putAll(dataEffect.getIntegerMap());
        longMap.putAll(dataEffect.getLongMap());
        booleanMap.putAll(dataEffect.getBooleanMap());

        mIndex = dataEffect.getIndex();
        mLaneIndex = dataEffect.getLaneIndex();
        mAffectIndex = dataEffect.getAffectIndex();
        mGlobalAffect = dataEffect.getGlobalAffectState();
        mOptions = dataEffect.getOptions();
        mEffectType = dataEffect.getEffectType();
        setStartTime(dataEffect.getStartTime());
        setEndTime(dataEffect.getEndTime());

        if (getDuration() == 0) {
            setDuration(getEndTime() - getStartTime());
        }
    }

}
