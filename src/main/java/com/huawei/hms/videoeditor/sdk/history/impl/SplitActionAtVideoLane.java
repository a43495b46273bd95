/*
 * Records a split of one asset on a video lane so it can be undone. executeImpl snapshots the
 * asset's animation effects, asks the lane to split at splitPoint, and on success keeps the lane's
 * transition list. undo then folds the piece after the split back into the original and deletes
 * that piece, so it relies on executeImpl having run first to fill both snapshots.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import java.util.ArrayList;
import java.util.List;

public class SplitActionAtVideoLane extends Action {
    public HVEVideoLane videoLane;

    public HVEVisibleAsset originAsset;

    public long splitPoint;

    public List<HVEEffect> animations = new ArrayList<>();
    public List<HVEEffect> transitions = new ArrayList<>();

    public SplitActionAtVideoLane(HVEVideoLane videoLane, HVEVisibleAsset originAsset, long splitPoint) {
        super("分割");
        this.videoLane = videoLane;
        this.originAsset = originAsset;
        this.splitPoint = splitPoint;
    }

    @Override
    public boolean executeImpl() {
        // Captured before the split, so undo can reapply the original enter and leave animations
        // after clearing the merged asset's animations.
        animations = originAsset.getEffectsWithType(HVEEffect.HVEEffectType.ANIMATION);
        if (videoLane.spiltAssetImpl(originAsset, splitPoint)){
            // Taken only after a successful split, so the list reflects the lane with both pieces
            // in place.
            transitions = videoLane.getTransitionEffects();
            return true;
        }
        return false;
    }

    @Override
    public boolean undo() {
        // The first piece keeps the original index and the second piece sits at the index right
        // after it.
        HVEVisibleAsset asset = (HVEVisibleAsset) videoLane.getAssetByIndex(originAsset.getIndex());
        HVEVisibleAsset nextAsset = (HVEVisibleAsset) videoLane.getAssetByIndex(originAsset.getIndex() + 1);

        //Restore the original asset and delete the new one.
        for (HVEEffect effect : transitions){
            if (effect.getIntVal("from") == nextAsset.getIndex()){
                videoLane.removeTransitionEffect(effect.getIndex());
            }
        }
        // Extending the first piece to the second piece's trim-out and end time restores the
        // original span before the second piece is removed.
        asset.setTrimOut(nextAsset.getTrimOut());
        asset.setEndTime(nextAsset.getEndTime());
        asset.removeAnimation();
        for (HVEEffect effect :  animations){
            if (HVEEffect.ENTER_ANIMATION.equals(effect.getStringVal(HVEEffect.ANIMATION_TYPE)))
                asset.appendEnterAnimationEffect(effect.getOptions(), effect.getDuration());
            if (HVEEffect.LEAVE_ANIMATION.equals(effect.getStringVal(HVEEffect.ANIMATION_TYPE)))
                asset.appendLeaveAnimationEffect(effect.getOptions(), effect.getDuration());
        }

        return videoLane.removeAssetImpl(nextAsset.getIndex());
    }

    @Override
    public boolean redo() {
        return false;
    }
}
