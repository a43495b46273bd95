/*
 * Records adding an audio asset to an audio lane at a start time, inserting it with its origin
 * length as the duration.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;

public class AddAudioAction extends Action {

    public HVEAudioLane audioLane;
    public HVEAsset asset;
    public long startTime;

    /**
     * 添加音乐
     *
     * @param asset       音频素材
     * @param startTime   插入的开始时间
     */
    public AddAudioAction(HVEAudioLane audioLane, HVEAsset asset, long startTime) {
        super("音乐");
        this.audioLane = audioLane;
        this.asset = asset;
        this.startTime = startTime;
    }

    @Override
    public boolean executeImpl() {
        // The inserted duration comes from getOriginLength, not getDuration, both here and in
        // redo.
        return audioLane.insertAssetImpl(asset, startTime, asset.getOriginLength());
    }

    @Override
    public boolean undo() {
        return audioLane.removeAssetImpl(asset.getIndex());
    }

    @Override
    public boolean redo() {
        // Redo inserts a copy rather than the removed asset object.
        HVEAsset newAsset = asset.copy();
        return audioLane.insertAssetImpl(newAsset, startTime, asset.getOriginLength());
    }
}
