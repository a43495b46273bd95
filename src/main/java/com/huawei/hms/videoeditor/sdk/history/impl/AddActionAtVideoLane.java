/*
 * Records adding a visible asset to a video lane at a start time, using the asset's own duration
 * for both the insert and the redo.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

public class AddActionAtVideoLane extends Action {

    public HVEVideoLane videoLane;
    public HVEVisibleAsset visibleAsset;
    public long startTime;

    public AddActionAtVideoLane(HVEVideoLane videoLane, HVEVisibleAsset visibleAsset, long startTime) {
        super("添加视频");
        this.videoLane = videoLane;
        this.visibleAsset = visibleAsset;
        this.startTime = startTime;
    }

    @Override
    public boolean executeImpl() {
        return videoLane.insertAssetImpl(visibleAsset, startTime, visibleAsset.getDuration());
    }

    @Override
    public boolean undo() {
        // Undo is refused on the main lane while that lane holds only one asset, so this undo
        // never leaves the main lane empty, and HistoryManager then calls onFailed.
        if (videoLane.isMainLane() && videoLane.getAssets().size() == 1) {
            return false;
        }
        return videoLane.removeAssetImpl(visibleAsset.getIndex());
    }

    @Override
    public boolean redo() {
        // Redo inserts a copy, taking the duration from the kept asset.
        HVEAsset asset = visibleAsset.copy();
        return videoLane.insertAssetImpl(asset, startTime, visibleAsset.getDuration());
    }
}
