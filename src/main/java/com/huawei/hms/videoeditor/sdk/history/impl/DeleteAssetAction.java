/*
 * Records removing the asset at an index from a lane, keeping the asset so undo can put a copy
 * back.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;

public class DeleteAssetAction extends Action {

    public HVELane lane;
    public int index;
    public HVEAsset asset;

    public DeleteAssetAction(HVELane lane, int index) {
        super("删除");
        this.lane = lane;
        this.index = index;
        // The asset is captured here, at construction, before execute removes it.
        this.asset = this.lane.getAssetByIndex(index);
    }

    @Override
    public boolean executeImpl() {
        return lane.removeAssetImpl(index);
    }

    @Override
    public boolean undo() {
        HVEAsset newAsset = asset.copy();
        // Undo inserts a copy at the old index through insertAsset, not insertAssetImpl.
        return lane.insertAsset(newAsset, index);
    }

    @Override
    public boolean redo() {
        return lane.removeAssetImpl(index);
    }
}
