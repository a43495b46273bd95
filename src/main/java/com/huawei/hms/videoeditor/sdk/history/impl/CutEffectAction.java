/*
 * Records trimming one effect on an effect lane by a time amount with a trim type, so the trim can
 * be undone and redone.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;

public class CutEffectAction extends Action {

    public HVEEffectLane effectLane;
    public int index;
    public long time;
    public HVEEffect.HVEEffectTrimType trimType;

    public CutEffectAction(HVEEffectLane effectLane, int index, long time, HVEEffect.HVEEffectTrimType trimType) {
        super("裁剪");
        this.effectLane = effectLane;
        this.index = index;
        this.time = time;
        this.trimType = trimType;
    }

    @Override
    public boolean executeImpl() {
        return effectLane.cutEffectImpl(index, time, trimType);
    }

    @Override
    public boolean undo() {
        // Undo cuts again at the same index with the same trim type and the negated time, so 300
        // becomes -300.
        return effectLane.cutEffectImpl(index, time * -1, trimType);
    }

    @Override
    public boolean redo() {
        // Redo repeats the original cut unchanged.
        return effectLane.cutEffectImpl(index, time, trimType);
    }

}
