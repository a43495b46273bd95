/*
 * Records splitting an audio asset at a point, saving its fade-in and fade-out times so undo can
 * restore them on the first part before the two parts are joined again.
 */
package com.huawei.hms.videoeditor.sdk.history.impl;

import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.history.Action;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;

public class SplitActionAtAudioLane extends Action {

    public HVEAudioLane audioLane;
    public HVEAudioAsset originAsset;
    public long splitPoint;
    public int originFadeIn;
    public int originFadeOut;

    public SplitActionAtAudioLane(HVEAudioLane audioLane, HVEAudioAsset originAsset, long splitPoint) {
        super("分割");
        this.audioLane = audioLane;
        this.originAsset = originAsset;
        this.splitPoint = splitPoint;
    }

    @Override
    public boolean executeImpl() {
        // The fades are saved during execute, before the split, because undo reapplies these
        // pre-split values.
        originFadeIn = originAsset.getFadeInTimeMs();
        originFadeOut = originAsset.getFadeOutTimeMs();
        return audioLane.spiltAssetImpl(originAsset, splitPoint);
    }

    @Override
    public boolean undo() {
        // The two parts are taken from the original asset's index and from the index after it.
        HVEAudioAsset firstAsset = (HVEAudioAsset) audioLane.getAssetByIndex(originAsset.getIndex());
        HVEAudioAsset secondAsset = (HVEAudioAsset) audioLane.getAssetByIndex(originAsset.getIndex() + 1);
        firstAsset.setFadeInTimeMs(originFadeIn);
        firstAsset.setFadeOutTimeMs(originFadeOut);
        // Both the stored fade times and the fade effect are set before the two parts are
        // rejoined.
        firstAsset.setFadeEffect(originFadeIn, originFadeOut);
        return audioLane.revertSpiltAsset(firstAsset, secondAsset);
    }

    @Override
    public boolean redo() {
        return audioLane.spiltAssetImpl(originAsset, splitPoint);
    }
}
