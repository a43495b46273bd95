/*
 * Holds one lane of effects sorted by start time, with no two overlapping, though neighbours may
 * touch. appendEffect, removeEffect and cutEffect validate input and run AddEffectAction,
 * DeleteEffectAction or CutEffectAction, while insertEffect and the Impl methods change the list
 * directly; each insertion or removal renumbers the effects so their index matches their list
 * position. The lane index set through setIndex is copied onto every effect. convertToDraft and
 * loadFromDraft save the list and rebuild it through insertEffectImpl, so the same ordering and
 * overlap rules apply when loading.
 */
package com.huawei.hms.videoeditor.sdk.lane;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.IDraftAbility;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.history.impl.AddEffectAction;
import com.huawei.hms.videoeditor.sdk.history.impl.CutEffectAction;
import com.huawei.hms.videoeditor.sdk.history.impl.DeleteEffectAction;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HVE effect lane: effects laid on the timeline (for the whole picture or one video lane), kept
 * in time order without overlapping each other.
 */
public class HVEEffectLane implements IDraftAbility<HVEDataLane> {
    public static final String TAG = "HVEEffectLane";

    /**
     * End of the timeline; cutEffectImpl lets no effect end past it unless the effect already
     * does.
     */
    public long mEndTime;

    /**
     * Stays -1 until setIndex gives the lane a position.
     */
    public int mIndex = -1;

    /**
     * A CopyOnWriteArrayList lets the for-each loops here walk a snapshot, so the list can change
     * during iteration without a ConcurrentModificationException.
     */
    public List<HVEEffect> mEffects = new CopyOnWriteArrayList<>();

    /**
     * constructor
     *
     * @param endTime end of the timeline; no effect is moved past it
     */
    public HVEEffectLane(long endTime) {
        mEndTime = endTime;
    }

    @KeepOriginal
    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    @KeepOriginal
    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
        // Effects inserted later get this index in insertEffectImpl; the existing ones are updated
        // here.
        for (HVEEffect effect : mEffects) {
            effect.setLaneIndex(index);
        }
    }

    /**
     * The lane's live list of effects, in time order.
     */
    @KeepOriginal
    public List<HVEEffect> getEffects() {
        // The list itself is returned, so changes made by callers bypass the ordering and overlap
        // checks.
        return mEffects;
    }

    @KeepOriginal
    public HVEEffect getEffect(int index) {
        if (index < 0 || index >= mEffects.size()) {
            SmartLog.e(TAG, "getEffect invalid index: " + index);
            return null;
        }
        return mEffects.get(index);
    }

    @KeepOriginal
    public HVEEffect getEffectByUuid(String uuid) {
        // A null or empty uuid finds nothing, without searching.
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        for (HVEEffect effect : mEffects) {
            if (uuid.equals(effect.getUuid())) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Creates the effect of options and adds it from startTime for duration.
     *
     * @return the effect, or null when it can not be made or does not fit
     */
    @KeepOriginal
    public HVEEffect appendEffect(HVEEffect.Options options, long startTime, long duration) {
        // When the factory can not build the effect, no action is created.
        HVEEffect effect = EffectFactory.create(options);
        if (effect == null) {
            return null;
        }
        AddEffectAction action = new AddEffectAction(this, effect, startTime, duration);
        return action.execute() ? effect : null;
    }

    @KeepOriginal
    public boolean insertEffect(HVEEffect effect, long startTime, long duration) {
        // Inserts directly, without a history action.
        return insertEffectImpl(effect, startTime, duration);
    }

    /**
     * Places the effect at [startTime, startTime + duration]; it may touch but not overlap the
     * effects already on the lane.
     */
    public boolean insertEffectImpl(HVEEffect effect, long startTime, long duration) {
        if (effect == null || startTime < 0 || duration <= 0) {
            SmartLog.e(TAG, "insertEffect invalid param, startTime: " + startTime + ", duration: " + duration);
            return false;
        }
        long endTime = startTime + duration;
        int position = 0;
        for (HVEEffect other : mEffects) {
            // Intervals are half-open, so touching is allowed: against an effect at [1000, 3000],
            // a new one from 3000 for 500 fits, while one from 2500 overlaps and is rejected.
            if (startTime < other.getEndTime() && endTime > other.getStartTime()) {
                SmartLog.e(TAG, "insertEffect overlaps effect " + other.getIndex());
                return false;
            }
            // Counts the effects that start earlier, and the new effect goes right after them;
            // with effects starting at 0 and 4000, a start of 2000 gives position 1.
            if (other.getStartTime() < startTime) {
                position++;
            }
        }
        effect.setStartTime(startTime);
        effect.setEndTime(endTime);
        effect.setDuration(duration);
        effect.setLaneIndex(mIndex);
        mEffects.add(position, effect);
        // Insertion shifts the later effects, so every index is renumbered.
        updateAssetIndex();
        return true;
    }

    @KeepOriginal
    public boolean removeEffect(int index) {
        if (index < 0 || index >= mEffects.size()) {
            SmartLog.e(TAG, "removeEffect invalid index: " + index);
            return false;
        }
        DeleteEffectAction action = new DeleteEffectAction(this, index);
        return action.execute();
    }

    public boolean removeEffectImpl(int index) {
        if (index < 0 || index >= mEffects.size()) {
            return false;
        }
        // A visible effect releases its resources once it leaves the list.
        HVEEffect effect = mEffects.remove(index);
        if (effect instanceof IVisibleEffect) {
            ((IVisibleEffect) effect).release();
        }
        updateAssetIndex();
        return true;
    }

    /**
     * Trims offset ms from the start (TRIM_IN) or the end (TRIM_OUT) of an effect; a negative
     * offset lengthens it.
     */
    @KeepOriginal
    public boolean cutEffect(int index, long offset, HVEEffect.HVEEffectTrimType trimType) {
        if (index < 0 || index >= mEffects.size() || trimType == null) {
            SmartLog.e(TAG, "cutEffect invalid index: " + index);
            return false;
        }
        CutEffectAction action = new CutEffectAction(this, index, offset, trimType);
        return action.execute();
    }

    public boolean cutEffectImpl(int index, long offset, HVEEffect.HVEEffectTrimType trimType) {
        HVEEffect effect = getEffect(index);
        if (effect == null) {
            return false;
        }
        // The new bounds are computed and checked before the effect is touched, so a rejected cut
        // changes nothing.
        long startTime = effect.getStartTime();
        long endTime = effect.getEndTime();
        if (trimType == HVEEffect.HVEEffectTrimType.TRIM_IN) {
            startTime += offset;
        } else {
            endTime -= offset;
        }
        // The effect must start at 0 or later and keep a positive length.
        if (startTime < 0 || startTime >= endTime) {
            SmartLog.e(TAG, "cutEffect invalid offset: " + offset);
            return false;
        }
        // The new span may not cross either neighbour or pass the larger of mEndTime and the
        // current end. With mEndTime 10000 and an end of 9000, a TRIM_OUT offset of -2000 gives
        // 11000 and is rejected, while an effect already ending at 12000 may still be shortened.
        if ((index > 0 && startTime < mEffects.get(index - 1).getEndTime())
            || (index < mEffects.size() - 1 && endTime > mEffects.get(index + 1).getStartTime())
            || endTime > Math.max(mEndTime, effect.getEndTime())) {
            SmartLog.e(TAG, "cutEffect overlaps a neighbour or the lane end, offset: " + offset);
            return false;
        }
        // The trim counters move by the same offset as the bound, so a TRIM_OUT offset of 500 adds
        // 500 to mTrimOut and pulls the end 500 earlier.
        if (trimType == HVEEffect.HVEEffectTrimType.TRIM_IN) {
            effect.mTrimIn += offset;
        } else {
            effect.mTrimOut += offset;
        }
        effect.setStartTime(startTime);
        effect.setEndTime(endTime);
        // Duration is kept equal to the new span.
        effect.setDuration(endTime - startTime);
        return true;
    }

    /**
     * Keeps each effect's index equal to its list position.
     */
    public void updateAssetIndex() {
        for (int i = 0; i < mEffects.size(); i++) {
            mEffects.get(i).setIndex(i);
        }
    }

    public void releaseEffects() {
        // Releases resources only; the effects stay in the list.
        for (HVEEffect effect : mEffects) {
            if (effect instanceof IVisibleEffect) {
                ((IVisibleEffect) effect).release();
            }
        }
    }

    @Override
    public HVEDataLane convertToDraft() {
        HVEDataLane dataLane = new HVEDataLane();
        dataLane.setType(HVEDataSettings.TYPE_LANE_EFFECT);
        // The effect lane always saves a start of 0.
        dataLane.setStartTime(0);
        dataLane.setEndTime(mEndTime);
        List<HVEDataEffect> dataEffectList = new ArrayList<>();
        for (HVEEffect effect : mEffects) {
            dataEffectList.add(effect.convertToDraft());
        }
        dataLane.setEffectList(dataEffectList);
        return dataLane;
    }

    @Override
    public void loadFromDraft(HVEDataLane dataLane) {
        List<HVEDataEffect> dataEffectList = dataLane.getEffectList();
        // A draft without an effect list leaves the lane, including mEndTime, unchanged.
        if (dataEffectList == null) {
            return;
        }
        for (HVEDataEffect dataEffect : dataEffectList) {
            HVEEffect effect;
            // An IllegalArgumentException from the factory skips only that effect, and loading
            // continues with the rest.
            try {
                effect = EffectFactory.create(dataEffect.getOptions());
            } catch (IllegalArgumentException e) {
                SmartLog.e(TAG, "loadFromDraft skips an effect: " + e.getMessage());
                continue;
            }
            if (effect == null) {
                continue;
            }
            // Settings load first; insertEffectImpl then sets the times and lane index, and an
            // effect it rejects, such as one overlapping an effect loaded earlier, is left out.
            effect.loadFromDraft(dataEffect);
            insertEffectImpl(effect, dataEffect.getStartTime(), dataEffect.getEndTime() - dataEffect.getStartTime());
        }
        // The lane end only grows to cover the saved end and never shrinks.
        mEndTime = Math.max(mEndTime, dataLane.getEndTime());
    }
}
