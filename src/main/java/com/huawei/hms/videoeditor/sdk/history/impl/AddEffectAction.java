/*
 * Records adding an effect to an effect lane over a given start time and duration, so the addition
 * can be undone and redone.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;

public class AddEffectAction extends Action {

    public HVEEffectLane effectLane;
    public HVEEffect effect;
    public long startTime;
    public long duration;

    /**
     * 添加特效
     *
     * @param effectLane  特效Lane
     * @param effect  特效
     * @param startTime   插入的开始时间
     * @param duration 特效持续时间
     */
    public AddEffectAction(HVEEffectLane effectLane, HVEEffect effect, long startTime, long duration) {
        super("添加特效");
        this.effectLane = effectLane;
        this.effect = effect;
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public boolean executeImpl() {
        return effectLane.insertEffectImpl(effect, startTime, duration);
    }

    @Override
    public boolean undo() {
        // Undo calls removeEffect, while the delete and copy actions use removeEffectImpl.
        return effectLane.removeEffect(effect.getIndex());
    }

    @Override
    public boolean redo() {
        // Redo reinserts the same effect object, with the saved start time and duration, without
        // copying it.
        return effectLane.insertEffectImpl(effect, startTime, duration);
    }
}
