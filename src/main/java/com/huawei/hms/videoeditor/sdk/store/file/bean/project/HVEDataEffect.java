/*
 * Saved-file form of one effect. The parameters are kept in five maps split by value type (string,
 * float, integer, long and boolean), next to the start and end times, three index values, a global
 * flag, the effect type, its options and a list of key frames. getDuration is the only derived
 * value; everything else is read and written exactly as stored.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A saved effect: its parameter maps, times, position on the lanes, type, options and key frames.
 */
@KeepOriginal
public class HVEDataEffect {
    /**
     * Each map starts empty instead of null, so a new object can be filled with put calls; a
     * setter can still replace a map with null.
     */
    public Map<String, String> stringMap = new HashMap<>();

    /**
     * Float parameters by name; empty in a new object.
     */
    public Map<String, Float> floatMap = new HashMap<>();

    /**
     * Integer parameters by name; empty in a new object.
     */
    public Map<String, Integer> integerMap = new HashMap<>();

    /**
     * Long parameters by name; empty in a new object.
     */
    public Map<String, Long> longMap = new HashMap<>();

    /**
     * Boolean parameters by name; empty in a new object.
     */
    public Map<String, Boolean> booleanMap = new HashMap<>();

    /**
     * Start of the effect; with endTime it gives getDuration.
     */
    public long startTime;

    /**
     * End of the effect; it is not checked against startTime.
     */
    public long endTime;

    /**
     * The three index values are stored as given and are 0 in a new object.
     */
    public int index;

    public int laneIndex;

    public int affectIndex;

    /**
     * False in a new object; read back through getGlobalAffectState.
     */
    public boolean globalAffect;

    /**
     * Null until set; the enum value itself is kept.
     */
    public HVEEffect.HVEEffectType effectType;

    /**
     * Options object kept as given; null until set.
     */
    public HVEEffect.Options options;

    /**
     * Null until set, unlike the maps, so readers must handle a missing list.
     */
    public List<HVEDataKeyFrame> keyFrameList;

    public Map<String, String> getStringMap() {
        return stringMap;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes to it show here.
     */
    public void setStringMap(Map<String, String> stringMap) {
        this.stringMap = stringMap;
    }

    public Map<String, Float> getFloatMap() {
        return floatMap;
    }

    public void setFloatMap(Map<String, Float> floatMap) {
        this.floatMap = floatMap;
    }

    public Map<String, Integer> getIntegerMap() {
        return integerMap;
    }

    public void setIntegerMap(Map<String, Integer> integerMap) {
        this.integerMap = integerMap;
    }

    public Map<String, Long> getLongMap() {
        return longMap;
    }

    public void setLongMap(Map<String, Long> longMap) {
        this.longMap = longMap;
    }

    public Map<String, Boolean> getBooleanMap() {
        return booleanMap;
    }

    public void setBooleanMap(Map<String, Boolean> booleanMap) {
        this.booleanMap = booleanMap;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Worked example: a start of 1000 and an end of 4000 give 3000. If endTime is below startTime
     * the result is negative, since nothing here limits it.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLaneIndex() {
        return laneIndex;
    }

    public void setLaneIndex(int laneIndex) {
        this.laneIndex = laneIndex;
    }

    public int getAffectIndex() {
        return affectIndex;
    }

    public void setAffectIndex(int affectIndex) {
        this.affectIndex = affectIndex;
    }

    /**
     * Reads globalAffect; the getter's name differs from the field's and the setter's.
     */
    public boolean getGlobalAffectState() {
        return globalAffect;
    }

    public void setGlobalAffect(boolean globalAffect) {
        this.globalAffect = globalAffect;
    }

    public HVEEffect.HVEEffectType getEffectType() {
        return effectType;
    }

    public void setEffectType(HVEEffect.HVEEffectType effectType) {
        this.effectType = effectType;
    }

    public HVEEffect.Options getOptions() {
        return options;
    }

    public void setOptions(HVEEffect.Options options) {
        this.options = options;
    }

    public List<HVEDataKeyFrame> getKeyFrameList() {
        return keyFrameList;
    }

    public void setKeyFrameList(List<HVEDataKeyFrame> keyFrameList) {
        this.keyFrameList = keyFrameList;
    }
}
