/*
 * Records removing the effect at an index from an effect lane, keeping the effect so undo can
 * reinsert a copy.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;

public class DeleteEffectAction extends Action {

    public HVEEffectLane effectLane;
    public int index;
    public HVEEffect effect;

    public DeleteEffectAction(HVEEffectLane effectLane, int index) {
        super("删除特效");
        this.effectLane = effectLane;
        this.index = index;
        // The effect is captured here, at construction, before execute removes it.
        this.effect = effectLane.getEffect(index);
    }

    @Override
    public boolean executeImpl() {
        return effectLane.removeEffectImpl(index);
    }

    @Override
    public boolean undo() {
        HVEEffect newEffect = effect.copy();
        long startTime = newEffect.getStartTime();
        long endTime = newEffect.getEndTime();
        // The copy goes back at its own start time with a length of end minus start; for example,
        // an effect from 2000 to 5000 gives 3000.
        long duration = endTime - startTime;
        return effectLane.insertEffect(newEffect, startTime, duration);
    }

    @Override
    public boolean redo() {
        return effectLane.removeEffectImpl(index);
    }
}
