package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved timeline: its times, cover settings, asset lanes (video, audio, sticker), effect lanes,
 * cover lanes and the tail sticker lane.
 */
@KeepOriginal
public class HVEDataTimeline {
    public long startTime;

    public long endTime;

    public long currentTime;

    public long duration;

    public HVETimeLine.HVECoverType coverType;

    public long coverSeekTime;

    public List<HVEDataLane> assetLaneList = new ArrayList<>();

    public List<HVEDataLane> effectLaneList = new ArrayList<>();

    public HVEDataLane videoCoverLane;

    public HVEDataLane stickerCoverLane;

    public HVEDataLane stickerTailLane;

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

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public HVETimeLine.HVECoverType getCoverType() {
        return coverType;
    }

    public void setCoverType(HVETimeLine.HVECoverType coverType) {
        this.coverType = coverType;
    }

    public long getCoverSeekTime() {
        return coverSeekTime;
    }

    public void setCoverSeekTime(long coverSeekTime) {
        this.coverSeekTime = coverSeekTime;
    }

    public List<HVEDataLane> getAssetLaneList() {
        return assetLaneList;
    }

    public void setAssetLaneList(List<HVEDataLane> assetLaneList) {
        this.assetLaneList = assetLaneList;
    }

    public List<HVEDataLane> getEffectLaneList() {
        return effectLaneList;
    }

    public void setEffectLaneList(List<HVEDataLane> effectLaneList) {
        this.effectLaneList = effectLaneList;
    }

    public HVEDataLane getVideoCoverLane() {
        return videoCoverLane;
    }

    public void setVideoCoverLane(HVEDataLane videoCoverLane) {
        this.videoCoverLane = videoCoverLane;
    }

    public HVEDataLane getStickerCoverLane() {
        return stickerCoverLane;
    }

    public void setStickerCoverLane(HVEDataLane stickerCoverLane) {
        this.stickerCoverLane = stickerCoverLane;
    }

    public HVEDataLane getStickerTailLane() {
        return stickerTailLane;
    }

    public void setStickerTailLane(HVEDataLane stickerTailLane) {
        this.stickerTailLane = stickerTailLane;
    }
}
