/*
 * Holds the saved form of one timeline asset as a bean of public fields with getters and setters.
 * It covers the media source and type code, the timeline and trim times, audio settings, size and
 * placement, text content and style, effects, key frames and identifiers. getDuration is the only
 * method that computes a value. Every other accessor only reads or writes its own field. Until
 * set, volume and speed are 1.0f, the size is -1, fades and trims are 0, and most object fields
 * are null.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装资产
 *
 */
@KeepOriginal
public class HVEDataAsset {
    public String uri;

    public String audioName;

    /**
     * A plain int code; nothing here checks it against a set of allowed values.
     */
    public int type;

    public int blendMode;

    public boolean isMirror;

    public boolean isMute;

    public boolean isVideoReverse;

    public String cloudId;

    public String oriReversePath;

    /**
     * Starts as an empty list, unlike effectList and keyFrameList, which stay null until set.
     */
    public List<Float> footPrintList = new ArrayList<>();

    public long startTime;

    public long endTime;

    /**
     * Both trims default to 0. Nothing here checks them against each other or against the source
     * length.
     */
    public long trimIn = 0;

    public long trimOut = 0;

    /**
     * 1.0f is the starting level for both volume and speed. The setters take any float with no
     * range check.
     */
    public float volume = 1.0f;

    public float speed = 1.0f;

    // 媒体资源的尺寸信息
    public int width = -1;

    /**
     * Starts at -1, like width, so an unset size differs from any real size.
     */
    public int height = -1;

    // 淡入淡出时长
    public int fadeInTime = 0;

    /**
     * Fade times are ints, while startTime, endTime and the trims are longs.
     */
    public int fadeOutTime = 0;

    public String wordText;

    public HVEWordStyle style;

    public List<HVEDataEffect> effectList;

    public HVECanvas canvas;

    /**
     * Defaults to 0.0f, unlike volume and speed, which start at 1.0f.
     */
    public float opacity;

    public HVEDataEditAbility editAbility;

    public HVECut mHVECut;

    public HVEWordAsset.HVEWordAssetType wordAssetType;

    /**
     * Defaults to false and changes only through setTail.
     */
    public boolean isTail = false;

    /**
     * Null until setKeyFrameList is called, so callers must check before iterating.
     */
    public List<HVEDataKeyFrame> keyFrameList;

    // 每个资源加上标识
    public String audioUuid;

    public String audioUuidForWord;

    public String getAudioUuid() {
        return audioUuid;
    }

    public void setAudioUuid(String audioUuid) {
        this.audioUuid = audioUuid;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public boolean isVideoReverse() {
        return isVideoReverse;
    }

    public void setVideoReverse(boolean videoReverse) {
        isVideoReverse = videoReverse;
    }

    public String getOriReversePath() {
        return oriReversePath;
    }

    public void setOriReversePath(String oriReversePath) {
        this.oriReversePath = oriReversePath;
    }

    public int getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(int fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public int getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(int fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    /**
     * Stores the given list reference without copying. Passing null replaces the default empty
     * list.
     */
    public void setFootPrintList(List<Float> footPrintList) {
        this.footPrintList = footPrintList;
    }

    public List<Float> getFootPrintList() {
        return footPrintList;
    }

    public boolean getMuteState() {
        return isMute;
    }

    public void setMuteState(boolean isMute) {
        this.isMute = isMute;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Boxed overload. Auto-unboxing throws NullPointerException on a null argument, and a
     * primitive long argument picks the overload further down instead.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Boxed overload, like setStartTime(Long); a null argument throws on unboxing.
     */
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    // 资产持续时间, 从 startTime 开始到 endTime 结束
    public long getDuration() {
        // Example: startTime 2000 and endTime 5000 give 3000. Trim and speed are not taken into
        // account, and a reversed pair gives a negative result.
        return getEndTime() - getStartTime();
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    /**
     * Primitive overload, chosen for long arguments; it sets the same field as the boxed form.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Primitive counterpart of setEndTime(Long), chosen for long arguments.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getWordText() {
        return wordText;
    }

    public void setWordText(String wordText) {
        this.wordText = wordText;
    }

    public HVEWordStyle getStyle() {
        return style;
    }

    public void setStyle(HVEWordStyle style) {
        this.style = style;
    }

    public List<HVEDataEffect> getEffectList() {
        return effectList;
    }

    public void setEffectList(List<HVEDataEffect> effectList) {
        this.effectList = effectList;
    }

    public HVECanvas getCanvas() {
        return canvas;
    }

    public void setCanvas(HVECanvas canvas) {
        this.canvas = canvas;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public HVEDataEditAbility getEditAbility() {
        return editAbility;
    }

    public void setEditAbility(HVEDataEditAbility editAbility) {
        this.editAbility = editAbility;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isMirror() {
        return isMirror;
    }

    public void setMirror(boolean mirror) {
        isMirror = mirror;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public HVECut getHVECut() {
        return mHVECut;
    }

    public void setHVECut(HVECut HVECut) {
        mHVECut = HVECut;
    }

    public void setWordAssetType(HVEWordAsset.HVEWordAssetType wordAssetType) {
        this.wordAssetType = wordAssetType;
    }

    public HVEWordAsset.HVEWordAssetType getWordAssetType() {
        return wordAssetType;
    }

    public boolean isTail() {
        return isTail;
    }

    public void setTail(boolean tail) {
        isTail = tail;
    }

    public List<HVEDataKeyFrame> getKeyFrameList() {
        return keyFrameList;
    }

    public void setKeyFrameList(List<HVEDataKeyFrame> keyFrameList) {
        this.keyFrameList = keyFrameList;
    }

    public String getAudioUuidForWord() {
        return audioUuidForWord;
    }

    public void setAudioUuidForWord(String audioUuidForWord) {
        this.audioUuidForWord = audioUuidForWord;
    }

}
