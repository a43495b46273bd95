/*
 * Records inserting a prepared copy of an effect at a target start time, sized to the source
 * effect's end time minus its start time.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;

public class CopyEffectAction extends Action {
    public int newEffectIndex;
    public HVEEffectLane lane;
    public HVEEffect srcEffect;
    public HVEEffect newEffect;
    public long targetStartTime;

    public CopyEffectAction(HVEEffectLane lane, HVEEffect srcEffect, HVEEffect newEffect, long targetStartTime) {
        super("复制");
        this.lane = lane;
        this.srcEffect = srcEffect;
        this.newEffect = newEffect;
        this.targetStartTime = targetStartTime;
    }

    @Override
    public boolean executeImpl() {
        // The duration is end minus start; for example, a source running from 1000 to 3000 gives
        // 2000.
        boolean result = lane.insertEffectImpl(newEffect, targetStartTime, srcEffect.getEndTime() - srcEffect.getStartTime());
        if (result) {
            // Looking the effect up by its UUID gives the index the lane assigned, which is the
            // index undo removes.
            HVEEffect inserAsset = lane.getEffectByUuid(newEffect.getUuid());
            newEffectIndex = inserAsset.getIndex();
        }
        return result;
    }

    @Override
    public boolean undo() {
        return lane.removeEffectImpl(newEffectIndex);
    }

    @Override
    public boolean redo() {
        // Redo takes the length from the new effect's own times, not from the source effect's
        // times.
        return lane.insertEffectImpl(newEffect, targetStartTime, newEffect.getEndTime() - newEffect.getStartTime());
    }
}
