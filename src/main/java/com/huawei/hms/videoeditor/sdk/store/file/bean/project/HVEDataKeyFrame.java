/*
 * Represents one saved key frame at a timestamp, with an int type and slots for visible-asset
 * state, video-asset state, an audio volume and effect parameters. The nested classes build on one
 * another. Video state wraps a visible state plus a volume. Visible state holds placement, opacity
 * and three effect key frames, and each effect key frame is a set of string-keyed int, float and
 * long maps. Nothing here ties the type to which slots are filled, and the object slots stay null
 * until set, so readers must check them.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import java.util.Map;

/**
 * 用户在 Lane 中添加的关键帧
 *
 */
public final class HVEDataKeyFrame {

    /**
     * Any int is accepted; no code here links it to the slots below.
     */
    public int type;

    public long timestamp;

    public DataVisibleAssetKeyFrame visibleAssetKeyFrame;

    public DataVideoAssetKeyFrame videoAssetKeyFrame;

    /**
     * Defaults to 1.0f, while every object slot in this class starts null.
     */
    public float audioAssetVolume = 1.0f;

    public DataEffectKeyFrame effectKeyFrame;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public DataVisibleAssetKeyFrame getVisibleAssetKeyFrame() {
        return visibleAssetKeyFrame;
    }

    public void setVisibleAssetKeyFrame(DataVisibleAssetKeyFrame visibleAssetKeyFrame) {
        this.visibleAssetKeyFrame = visibleAssetKeyFrame;
    }

    public DataVideoAssetKeyFrame getVideoAssetKeyFrame() {
        return videoAssetKeyFrame;
    }

    public void setVideoAssetKeyFrame(DataVideoAssetKeyFrame videoAssetKeyFrame) {
        this.videoAssetKeyFrame = videoAssetKeyFrame;
    }

    public float getAudioAssetVolume() {
        return audioAssetVolume;
    }

    public void setAudioAssetVolume(float audioAssetVolume) {
        this.audioAssetVolume = audioAssetVolume;
    }

    public DataEffectKeyFrame getEffectKeyFrame() {
        return effectKeyFrame;
    }

    public void setEffectKeyFrame(DataEffectKeyFrame effectKeyFrame) {
        this.effectKeyFrame = effectKeyFrame;
    }

    /**
     * 视觉资产属性，如 sticker/transition/video/image 类型资产
     */
    public static final class DataVisibleAssetKeyFrame {
        public HVEDataEditAbility editAbility;

        /**
         * Defaults to 0.0f, unlike the outer audioAssetVolume of 1.0f; nothing clamps the value.
         */
        public float opacityValue = 0.0F;

        /**
         * The mask, filter and adjust slots share the DataEffectKeyFrame shape and differ only in
         * which field holds them.
         */
        public DataEffectKeyFrame maskEffectKeyFrame;

        public DataEffectKeyFrame filterEffectKeyFrame;

        public DataEffectKeyFrame adjustEffectKeyFrame;

        // 显示地址，编辑能力
        public HVEDataEditAbility getEditAbility() {
            return editAbility;
        }

        public void setEditAbility(HVEDataEditAbility editAbility) {
            this.editAbility = editAbility;
        }

        // 资产不透明度
        public float getOpacityValue() {
            return opacityValue;
        }

        public void setOpacityValue(float opacityValue) {
            this.opacityValue = opacityValue;
        }

        // 蒙版
        public DataEffectKeyFrame getMaskEffectKeyFrame() {
            return maskEffectKeyFrame;
        }

        public void setMaskEffectKeyFrame(DataEffectKeyFrame maskEffectKeyFrame) {
            this.maskEffectKeyFrame = maskEffectKeyFrame;
        }

        // 滤镜
        public DataEffectKeyFrame getFilterEffectKeyFrame() {
            return filterEffectKeyFrame;
        }

        public void setFilterEffectKeyFrame(DataEffectKeyFrame filterEffectKeyFrame) {
            this.filterEffectKeyFrame = filterEffectKeyFrame;
        }

        // 调色，如 亮度/对比/色温等
        public DataEffectKeyFrame getAdjustEffectKeyFrame() {
            return adjustEffectKeyFrame;
        }

        public void setAdjustEffectKeyFrame(DataEffectKeyFrame adjustEffectKeyFrame) {
            this.adjustEffectKeyFrame = adjustEffectKeyFrame;
        }
    }

    /**
     * 视频资产属性，如 video 类型资产
     */
    public static final class DataVideoAssetKeyFrame {
        /**
         * The video key frame reuses visible state through this reference rather than by
         * inheritance. It may be null.
         */
        public DataVisibleAssetKeyFrame visibleAssetKeyFrame;

        /**
         * Has no initializer, so it reads 0.0f until set, unlike the outer audioAssetVolume of
         * 1.0f.
         */
        public float volume;

        // 视觉属性
        public DataVisibleAssetKeyFrame getVisibleAssetKeyFrame() {
            return visibleAssetKeyFrame;
        }

        public void setVisibleAssetKeyFrame(DataVisibleAssetKeyFrame visibleAssetKeyFrame) {
            this.visibleAssetKeyFrame = visibleAssetKeyFrame;
        }

        // 音量
        public float getVolume() {
            return volume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }
    }

    /**
     * 特效属性，如 蒙版/滤镜/调色/贴纸等特效
     */
    public static final class DataEffectKeyFrame {
        // 整型属性
        public Map<String, Integer> integerMap;

        // 浮点型属性
        public Map<String, Float> floatMap;

        // 长整型属性
        public Map<String, Long> longMap;

        /**
         * Returns the stored map itself, not a copy. All three maps are null until set, and their
         * keys are free-form strings.
         */
        public Map<String, Integer> getIntegerMap() {
            return integerMap;
        }

        /**
         * Keeps the caller's map reference, so later edits to that map change this key frame.
         */
        public void setIntegerMap(Map<String, Integer> integerMap) {
            this.integerMap = integerMap;
        }

        public Map<String, Float> getFloatMap() {
            return floatMap;
        }

        public void setFloatMap(Map<String, Float> floatMap) {
            this.floatMap = floatMap;
        }

        public Map<String, Long> getLongMap() {
            return longMap;
        }

        public void setLongMap(Map<String, Long> longMap) {
            this.longMap = longMap;
        }

    }
}
