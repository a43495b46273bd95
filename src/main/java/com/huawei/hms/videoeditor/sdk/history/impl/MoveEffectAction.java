/*
 * Records moving an effect between effect lanes to a new start time through the timeline, and
 * keeps its old start time so undo can return it.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;

import java.util.List;

public class MoveEffectAction extends Action {
    public HVETimeLine timeLine;
    public HVEEffectLane srcLane;
    public HVEEffectLane dstLane;
    public int effectIndex;
    public long startTime;
    public long oldStartTime;

    /**
     * 时间轴素材移动
     *
     * @param srcLane        源Lane
     * @param dstLane        被移动到的Lane
     * @param effectIndex     要移动的Lane里面的索引
     * @param startTime      移动到的开始时间
     */
    public MoveEffectAction(HVETimeLine timeLine, HVEEffectLane srcLane, HVEEffectLane dstLane, int effectIndex, long startTime) {
        super("拖移");
        this.timeLine = timeLine;
        this.srcLane = srcLane;
        this.dstLane = dstLane;
        this.effectIndex = effectIndex;
        this.startTime = startTime;
    }

    @Override
    public boolean executeImpl() {
        HVEEffect currentEffect = srcLane.getEffect(effectIndex);
        // The old start time is taken during execute, just before the move, and is the position
        // that undo moves the effect back to.
        oldStartTime = currentEffect.getStartTime();
        return timeLine.moveEffectPositionImpl(srcLane, dstLane, effectIndex, startTime);
    }

    @Override
    public boolean undo() {
        // Undo finds the effect by matching startTime among dstLane's effects; the last match
        // wins, and index 0 is used when none matches.
        int index = 0;
        List<HVEEffect> list = dstLane.getEffects();
        for (HVEEffect effect : list) {
            if (effect.getStartTime() == startTime) {
                index = effect.getIndex();
            }
        }
        // Undo swaps the lanes, moving the found effect from dstLane back to srcLane at
        // oldStartTime.
        return timeLine.moveEffectPositionImpl(dstLane, srcLane, index, oldStartTime);
    }

    @Override
    public boolean redo() {
        // Redo repeats the first move from the saved effectIndex to startTime, and does not read
        // oldStartTime again.
        return timeLine.moveEffectPositionImpl(srcLane, dstLane, effectIndex, startTime);
    }
}
