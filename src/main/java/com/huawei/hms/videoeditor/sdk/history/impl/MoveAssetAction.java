/*
 * Records moving an asset from one lane to another at a new start time through the timeline, and
 * remembers the old start time so undo can move the asset back.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;

import java.util.List;

public class MoveAssetAction extends Action {

    public HVETimeLine timeLine;
    public HVELane srcLane;
    public HVELane dstLane;
    public int assetIndex;
    public long startTime;
    public long oldStartTime;

    /**
     * 时间轴素材移动
     *
     * @param srcLane        源Lane
     * @param dstLane        被移动到的Lane
     * @param assetIndex     要移动的Lane里面的索引
     * @param startTime      移动到的开始时间
     */
    public MoveAssetAction(HVETimeLine timeLine, HVELane srcLane, int assetIndex, HVELane dstLane, long startTime) {
        super("拖移");
        this.timeLine = timeLine;
        this.srcLane = srcLane;
        this.assetIndex = assetIndex;
        this.dstLane = dstLane;
        this.startTime = startTime;
    }

    @Override
    public boolean executeImpl() {
        HVEAsset currentAsset = srcLane.getAssetByIndex(assetIndex);
        // The old start time is read here, during execute and just before the move, because undo
        // needs it as the position to return to.
        oldStartTime = currentAsset.getStartTime();
        return timeLine.moveLaneAsset(srcLane, dstLane, assetIndex, startTime);
    }

    @Override
    public boolean undo() {
        // Undo finds the asset by matching startTime among dstLane's assets; the last match
        // wins, and index 0 is used when none matches.
        int index = 0;
        List<HVEAsset> list = dstLane.getAssets();
        for (HVEAsset asset : list) {
            if (asset.getStartTime() == startTime) {
                index = asset.getIndex();
            }
        }
        // Undo swaps the lanes, moving the found asset from dstLane back to srcLane at
        // oldStartTime.
        return timeLine.moveLaneAsset(dstLane, srcLane, index, oldStartTime);
    }

    @Override
    public boolean redo() {
        // Redo moves the asset from srcLane at the original assetIndex to startTime, as the first
        // execute did, and does not read oldStartTime again.
        return timeLine.moveLaneAsset(srcLane, dstLane, assetIndex, startTime);
    }
}
