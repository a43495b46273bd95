/*
 * Records inserting an asset into a sticker lane at a given start time and duration, so the insert
 * can be undone and redone.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;

public class AddActionAtStickerLane extends Action {

    public HVEStickerLane lane;
    public HVEAsset asset;
    public long startTime;
    public long duration;

    public AddActionAtStickerLane(String actionName, HVEStickerLane lane, HVEAsset asset, long startTime, long duration) {
        super(actionName);
        this.lane = lane;
        this.asset = asset;
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public boolean executeImpl() {
        return lane.insertAssetImpl(asset, startTime, duration);
    }

    @Override
    public boolean undo() {
        // Removal uses the asset's index as it reads now, not an index saved when the asset was
        // inserted.
        return lane.removeAssetImpl(asset.getIndex());
    }

    @Override
    public boolean redo() {
        // Redo inserts a fresh copy instead of the removed asset object.
        HVEAsset newAsset = asset.copy();
        return lane.insertAssetImpl(newAsset, startTime, duration);
    }
}
