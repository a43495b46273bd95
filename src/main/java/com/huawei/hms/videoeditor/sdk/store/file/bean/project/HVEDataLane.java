package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved lane. Type codes: 0 audio, 1 video, 2 sticker, 3 effect; asset lanes fill assetList,
 * effect lanes and video-lane transitions fill effectList.
 */
@KeepOriginal
public class HVEDataLane {
    public int type;

    public long startTime;

    public long endTime;

    public List<HVEDataAsset> assetList = new ArrayList<>();

    public List<HVEDataEffect> effectList = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public List<HVEDataAsset> getAssetList() {
        return assetList;
    }

    public void setAssetList(List<HVEDataAsset> assetList) {
        this.assetList = assetList;
    }

    public List<HVEDataEffect> getEffectList() {
        return effectList;
    }

    public void setEffectList(List<HVEDataEffect> effectList) {
        this.effectList = effectList;
    }
}
