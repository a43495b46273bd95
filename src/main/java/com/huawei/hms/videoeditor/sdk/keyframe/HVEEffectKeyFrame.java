/*
 * Keyframe that holds named int, long and float values in three maps, as used by mask, filter and
 * adjust effects. The constructor seeds float defaults for the mask and adjust keys, and the
 * getters fall back to zero for missing keys. The draft methods move all three maps to and from a
 * DataEffectKeyFrame nested in the general keyframe record.
 */
package com.huawei.hms.videoeditor.sdk.keyframe;

import com.huawei.hms.videoeditor.sdk.IDraftAbility;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * effect key frame
 *
 */
public class HVEEffectKeyFrame extends HVEKeyFrame implements IDraftAbility<HVEDataKeyFrame.DataEffectKeyFrame> {
    /**
     * Key names for the mask values seeded in the constructor; the adjust keys come from
     * HVEEffect.
     */
    public static String diffKey = "mask_diff";
    public static String rotationKey = "mask_rotation";
    public static String centerXKey = "mask_centerX";
    public static String centerYKey = "mask_centerY";
    public static String centerRadiusKey = "mask_centerRadius";
    public static String maskWidthKey = "mask_maskWidth";
    public static String maskHeightKey = "mask_maskHeight";

    public static final float DEF_WIDTH = -1.0f;
    public static final float DEF_HEIGHT = -1.0f;

    public static final int DATA_TYPE_INT = 0;
    public static final int DATA_TYPE_LONG = 1;
    public static final int DATA_TYPE_FLOAT = 2;

    /**
     * One map per value type; the same key may appear in more than one map, and each getter reads
     * only its own map.
     */
    public Map<String, Integer> integerMap = new HashMap<String, Integer>();

    public Map<String, Float> floatMap = new HashMap<String, Float>();

    public Map<String, Long> longMap = new HashMap<String, Long>();

    /**
     * HVEEffectKeyFrame
     *
     * @param timestamp
     */
    public HVEEffectKeyFrame(long timestamp) {
        super(timestamp);
        // Every new frame starts with these entries, so containsFloatKey is true for them and
        // getFloatValue returns these defaults rather than zero.
        setFloatValue(diffKey, 0.0f);
        setFloatValue(rotationKey, 0.0f);
        setFloatValue(centerXKey, 0.5f);
        setFloatValue(centerYKey, 0.5f);
        setFloatValue(centerRadiusKey, 0.0f);
        setFloatValue(maskWidthKey, DEF_WIDTH);
        setFloatValue(maskHeightKey, DEF_HEIGHT);

        setFloatValue(HVEEffect.ADJUST_HUEADJUST_KEY, 0.0f);
        setFloatValue(HVEEffect.ADJUST_BRIGHTNESS_KEY, 0.0f);
        setFloatValue(HVEEffect.ADJUST_CONTRAST_KEY, 1.0f);
        setFloatValue(HVEEffect.ADJUST_SATURATION_KEY, 1.0f);
        setFloatValue(HVEEffect.ADJUST_TEMPERATURE_KEY, 6500.0f);
        setFloatValue(HVEEffect.ADJUST_SHARPNESS_KEY, 0.0f);

    }

    /**
     * setIntValue
     *
     * @param key
     * @param value
     */
    public void setIntValue(String key, int value) {
        this.integerMap.put(key, value);
    }

    /**
     * getIntValue
     *
     * @param key
     * @return int
     */
    public int getIntValue(String key) {
        Integer value = this.integerMap.get(key);
        // Missing keys read as 0, so use containsIntKey to tell an absent value from a stored
        // zero.
        return value != null ? value : 0;
    }

    /**
     * containsIntKey
     *
     * @param key
     * @return bool
     */
    public boolean containsIntKey(String key) {
        return this.integerMap.containsKey(key);
    }

    /**
     * setFloatValue
     *
     * @param key
     * @param value
     */
    public void setFloatValue(String key, float value) {
        this.floatMap.put(key, value);
    }

    /**
     * getFloatValue
     *
     * @param key
     * @return float
     */
    public float getFloatValue(String key) {

        Float value = this.floatMap.get(key);
        // An absent key yields 0.0f, while a seeded key such as the contrast entry returns its
        // default of 1.0f.
        return value != null ? value : 0;
    }

    /**
     * containsFloatKey
     *
     * @param key
     * @return bool
     */
    public boolean containsFloatKey(String key) {
        return this.floatMap.containsKey(key);
    }

    /**
     * setLongValue
     *
     * @param key
     * @param value
     */
    public void setLongValue(String key, long value) {

        this.longMap.put(key, value);
    }

    /**
     * getLongValue
     *
     * @param key
     * @return long
     */
    public long getLongValue(String key) {

        Long value = this.longMap.get(key);
        return value != null ? value : 0;
    }

    /**
     * containsLongKey
     *
     * @param key
     * @return bool
     */
    public boolean containsLongKey(String key) {
        return this.longMap.containsKey(key);
    }

    @Override
    public HVEDataKeyFrame.DataEffectKeyFrame convertToDraft() {
        HVEDataKeyFrame.DataEffectKeyFrame frame = new HVEDataKeyFrame.DataEffectKeyFrame();
        // Writes only the three maps into a fresh DataEffectKeyFrame; the timestamp travels in the
        // outer record instead.
        frame.setIntegerMap(this.integerMap);
        frame.setLongMap(this.longMap);
        frame.setFloatMap(this.floatMap);
        return frame;
    }

    @Override
    public void loadFromDraft(HVEDataKeyFrame.DataEffectKeyFrame obj) {
        // Entries are merged with putAll, so keys the draft lacks keep their constructor defaults
        // and keys it has overwrite them; a null map leaves that value type untouched.
        if (obj.getIntegerMap() != null) {
            this.integerMap.putAll(obj.getIntegerMap());
        }

        if (obj.getLongMap() != null) {
            this.longMap.putAll(obj.getLongMap());
        }

        if (obj.getFloatMap() != null) {
            this.floatMap.putAll(obj.getFloatMap());
        }
    }

    @Override
    public void convertToDraft(HVEDataKeyFrame hveDataKeyFrame){
        // super stores the timestamp and a placeholder type first; the effect type set here
        // replaces it.
        super.convertToDraft(hveDataKeyFrame);
        hveDataKeyFrame.setType(HVEDataSettings.TYPE_KEYFRAME_EFFECT);
        hveDataKeyFrame.setEffectKeyFrame(convertToDraft());
    }

    @Override
    public boolean loadFromDraft(HVEDataKeyFrame hveDataAnyKeyFrame) {
        super.loadFromDraft(hveDataAnyKeyFrame);
        // The timestamp has already been loaded by super at this point, so a false result still
        // leaves the timestamp changed while the maps stay as they were.
        if (hveDataAnyKeyFrame.getEffectKeyFrame() != null) {
            loadFromDraft(hveDataAnyKeyFrame.getEffectKeyFrame());
            return true;
        }
        return false;
    }
}
