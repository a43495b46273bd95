/*
 * Records splitting a sticker-lane asset at a point, so undo can rejoin the two parts and redo can
 * split the asset again.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;

public class SplitActionAtStickerLane extends Action {
    public HVEStickerLane stickerLane;
    public HVEAsset originAsset;
    public long splitPoint;

    public SplitActionAtStickerLane(HVEStickerLane stickerLane, HVEAsset originAsset, long splitPoint) {
        super("分割");
        this.stickerLane = stickerLane;
        this.originAsset = originAsset;
        this.splitPoint = splitPoint;
    }

    @Override
    public boolean executeImpl() {
        return stickerLane.spiltAssetImpl(originAsset, splitPoint);
    }

    @Override
    public boolean undo() {
        // Undo rejoins the parts by index, using the original asset's index and the index after
        // it.
        return stickerLane.revertSpiltAsset(originAsset.getIndex(), originAsset.getIndex() + 1);
    }

    @Override
    public boolean redo() {
        // Redo splits the same original asset object at the same point.
        return stickerLane.spiltAssetImpl(originAsset, splitPoint);
    }
}
