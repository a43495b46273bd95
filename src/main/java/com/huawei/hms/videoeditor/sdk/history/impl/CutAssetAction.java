/*
 * Records trimming one asset by a time amount, at an index and with a trim type, so the trim can
 * be undone and redone.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;

public class CutAssetAction extends Action {

    public HVELane lane;
    public int index;
    public long time;
    public HVELane.HVETrimType trimType;

    public CutAssetAction(HVELane lane, int index, long time, HVELane.HVETrimType trimType) {
        super("裁剪");
        this.lane = lane;
        this.index = index;
        this.time = time;
        this.trimType = trimType;
    }

    @Override
    public boolean executeImpl() {
        return lane.cutAssetImpl(index, time, trimType);
    }

    @Override
    public boolean undo() {
        // Undo repeats the cut with the same trim type and the negated amount; for example, 500
        // becomes -500.
        return lane.cutAssetImpl(index, time * -1, trimType);
    }

    @Override
    public boolean redo() {
        return lane.cutAssetImpl(index, time, trimType);
    }

}
