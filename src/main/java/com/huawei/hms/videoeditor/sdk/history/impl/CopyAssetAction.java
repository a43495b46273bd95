/*
 * Records inserting a prepared copy of an asset at a target start time, using the source asset's
 * duration, so the insert can be undone and redone.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;

public class CopyAssetAction extends Action {

    public int newAssetIndex;
    public HVELane lane;
    public HVEAsset srcAsset;
    public HVEAsset newAsset;
    public long targetStartTime;

    public CopyAssetAction(HVELane lane, HVEAsset srcAsset, HVEAsset newAsset, long targetStartTime) {
        super("复制");
        this.lane = lane;
        this.srcAsset = srcAsset;
        this.newAsset = newAsset;
        this.targetStartTime = targetStartTime;
    }

    @Override
    public boolean executeImpl() {
        boolean result = lane.insertAssetImpl(newAsset, targetStartTime, srcAsset.getDuration());
        if (result) {
            // The inserted asset is found again by its UUID to learn the index the lane gave it,
            // which is the index undo removes.
            HVEAsset inserAsset = lane.getAssetByUuid(newAsset.getUuid());
            newAssetIndex = inserAsset.getIndex();
        }
        return result;
    }

    @Override
    public boolean undo() {
        return lane.removeAssetImpl(newAssetIndex);
    }

    @Override
    public boolean redo() {
        // Redo reinserts the same new asset object with the source asset's duration.
        return lane.insertAssetImpl(newAsset, targetStartTime, srcAsset.getDuration());
    }
}
