/*
 * Keeps the audio assets of one lane and turns user edits into history actions: appendAudioAsset
 * and splitAsset check their input, then hand the work to AddAudioAction or SplitActionAtAudioLane
 * and return its execute result, while spiltAssetImpl and revertSpiltAsset change the lane
 * directly. changeAssetSpeed and replaceAssetPath edit the asset list in place. During playback
 * update, seek, pauseInvisible and releaseInvisible forward to the assets that implement
 * IInvisibleAsset, and convertToDraft and loadFromDraft save and rebuild the lane. Duration
 * changes reach the parent through the callback given to the constructor.
 */
package com.huawei.hms.videoeditor.sdk.lane;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.TimeChangeCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.IInvisibleAsset;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioPackage;
import com.huawei.hms.videoeditor.sdk.history.impl.AddAudioAction;
import com.huawei.hms.videoeditor.sdk.history.impl.SplitActionAtAudioLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.List;

/**
 * HVE audio lane: music and sound assets placed freely in time, mixed into the output.
 */
public class HVEAudioLane extends HVELane {
    public static final String TAG = "HVEAudioLane";

    /**
     * constructor
     *
     * @param callback The callback notified of time changes.
     */
    public HVEAudioLane(TimeChangeCallback callback) {
        super(callback);
        this.mType = HVELaneType.AUDIO;
    }

    /**
     * The lane ends with its latest asset end; the parent is told after each recompute.
     */
    @Override
    public void updateDurationTime() {
        // Takes the largest asset end time and adds the lane start, so assets ending at 3000 and
        // 5000 give mEndTime = mStartTime + 5000; an empty lane ends at its start.
        long temp = 0;
        for (HVEAsset asset : mAssets) {
            if (asset.getEndTime() > temp) {
                temp = asset.getEndTime();
            }
        }
        mEndTime = mStartTime + temp;
        // The callback can be null, in which case the new end is not reported.
        if (mParentTimeChangeCallback != null) {
            mParentTimeChangeCallback.onChanged();
        }
    }

    /**
     * Appends the audio file at path, over its whole length, starting at startTime.
     *
     * @param path audio file path
     * @param startTime start time on the timeline
     * @return the added asset, or null on failure
     */
    @KeepOriginal
    public HVEAudioAsset appendAudioAsset(String path, long startTime) {
        if (TextUtils.isEmpty(path) || startTime < 0) {
            SmartLog.e(TAG, "appendAudioAsset invalid param, startTime: " + startTime);
            return null;
        }
        HVEAudioAsset audioAsset = new HVEAudioAsset(path);
        // An origin length of zero or less rejects the file before any action is created.
        if (audioAsset.getOriginLength() <= 0) {
            SmartLog.e(TAG, "appendAudioAsset invalid audio: " + path);
            return null;
        }
        // The action performs the insertion; when execute returns false the created asset is
        // dropped and null is returned.
        AddAudioAction action = new AddAudioAction(this, audioAsset, startTime);
        if (action.execute()) {
            return audioAsset;
        }
        return null;
    }

    /**
     * Splits the asset at point, an offset from the asset's start.
     */
    @KeepOriginal
    @Override
    public boolean splitAsset(int assetIndex, long point) {
        if (assetIndex >= mAssets.size() || assetIndex < 0 || !(mAssets.get(assetIndex) instanceof HVEAudioAsset)) {
            SmartLog.w(TAG, "splitAsset invalid param: " + assetIndex);
            return false;
        }
        HVEAudioAsset asset = (HVEAudioAsset) mAssets.get(assetIndex);
        // The split point must lie strictly inside the asset: with a duration of 4000, points 0
        // and 4000 are rejected and 2000 is accepted.
        if (point <= 0 || point >= asset.getDuration()) {
            SmartLog.w(TAG, "splitAsset invalid point: " + point);
            return false;
        }
        SplitActionAtAudioLane action = new SplitActionAtAudioLane(this, asset, point);
        return action.execute();
    }

    /**
     * Splits without creating a history action and uses the asset's stored index, so that index
     * must match its position in mAssets.
     */
    public boolean spiltAssetImpl(HVEAudioAsset asset, long point) {
        if (asset == null) {
            return false;
        }
        return super.splitAsset(asset.getIndex(), point);
    }

    /**
     * Joins two halves of a split back into the first one.
     */
    public boolean revertSpiltAsset(HVEAudioAsset firstAsset, HVEAudioAsset secondAsset) {
        // The halves must be neighbours, with the second at exactly the next index.
        if (firstAsset == null || secondAsset == null || secondAsset.getIndex() - firstAsset.getIndex() != 1) {
            return false;
        }
        // The first half takes over the second's trim-out and end time before the second is
        // removed, so it spans both again.
        firstAsset.setTrimOut(secondAsset.getTrimOut());
        firstAsset.setEndTime(secondAsset.getEndTime());
        return removeAssetImpl(secondAsset.getIndex());
    }

    /**
     * Changes the speed of an audio asset; its duration is rescaled and it may not run into the
     * next asset.
     */
    @KeepOriginal
    public boolean changeAssetSpeed(int assetIndex, float speed) {
        if (assetIndex >= mAssets.size() || assetIndex < 0 || speed <= 0
            || !(mAssets.get(assetIndex) instanceof HVEAudioAsset)) {
            SmartLog.e(TAG, "changeAssetSpeed invalid param: " + assetIndex);
            return false;
        }
        HVEAudioAsset asset = (HVEAudioAsset) mAssets.get(assetIndex);
        // Recovers the duration at speed 1, then rescales it: a duration of 6000 at speed 2 gives
        // 12000, and a new speed of 3 gives endTime = start + 4000.
        long originDuration = (long) (asset.getDuration() * asset.getSpeed());
        long endTime = asset.getStartTime() + (long) (originDuration / speed);
        // Only the next asset is checked; the new end may touch its start but not pass it, and
        // nothing is changed when it would.
        if (assetIndex + 1 < mAssets.size() && endTime > mAssets.get(assetIndex + 1).getStartTime()) {
            SmartLog.w(TAG, "changeAssetSpeed overlaps the next asset");
            return false;
        }
        asset.setEndTime(endTime);
        asset.setSpeed(speed);
        // Recomputes the lane end from the new asset end and notifies the parent.
        updateDurationTime();
        return true;
    }

    /**
     * Replaces the file of the asset at index, keeping its place and settings.
     */
    @KeepOriginal
    public boolean replaceAssetPath(String path, int index) {
        if (TextUtils.isEmpty(path) || index < 0 || index >= mAssets.size()) {
            SmartLog.e(TAG, "replaceAssetPath invalid param: " + index);
            return false;
        }
        HVEAsset oldAsset = mAssets.get(index);
        // The old asset's draft carries its place and settings; with its uri swapped to the new
        // path it configures the new asset, whose trims are then set to 0.
        HVEDataAsset dataAsset = oldAsset.convertToDraft();
        dataAsset.setUri(path);
        HVEAudioAsset newAsset = new HVEAudioAsset(path);
        newAsset.loadFromDraft(dataAsset);
        newAsset.setTrimIn(0);
        newAsset.setTrimOut(0);
        newAsset.setTimeChangeCallback(mTimeChangeCallback);
        newAsset.setLaneIndex(mIndex);
        // The old asset's playback resources are released before it leaves the list.
        if (oldAsset instanceof IInvisibleAsset) {
            ((IInvisibleAsset) oldAsset).releaseInvisible();
        }
        mAssets.remove(index);
        // Removing and re-adding at the same index keeps every other asset at its position.
        newAsset.setIndex(index);
        mAssets.add(index, newAsset);
        return true;
    }

    /**
     * fillLength ms of the lane's audio from timeMs, or null when no asset plays then.
     */
    public AudioPackage update(long timeMs, long fillLength, boolean isMute) {
        // With several assets at timeMs, the last one in list order supplies the audio; a lane
        // with none there gives null.
        List<HVEAsset> assetsPlay = getVisibleAssetsList(mAssets, timeMs, timeMs);
        if (assetsPlay.isEmpty()) {
            return null;
        }
        HVEAsset asset = assetsPlay.get(assetsPlay.size() - 1);
        if (!(asset instanceof IInvisibleAsset)) {
            return null;
        }
        return ((IInvisibleAsset) asset).updateInvisible(timeMs, fillLength, isMute);
    }

    public void seek(long timeMs) {
        // Unlike update, every asset visible at timeMs is seeked, not just the last.
        for (HVEAsset asset : getVisibleAssetsList(mAssets, timeMs, timeMs)) {
            if (asset instanceof IInvisibleAsset) {
                ((IInvisibleAsset) asset).seekInvisible(timeMs);
            }
        }
    }

    public void pauseInvisible() {
        // Pauses every playable asset regardless of time.
        for (HVEAsset asset : mAssets) {
            if (asset instanceof IInvisibleAsset) {
                ((IInvisibleAsset) asset).pauseInvisible();
            }
        }
    }

    public void releaseInvisible() {
        for (HVEAsset asset : mAssets) {
            if (asset instanceof IInvisibleAsset) {
                ((IInvisibleAsset) asset).releaseInvisible();
            }
        }
    }

    @Override
    public HVEDataLane convertToDraft() {
        HVEDataLane dataLane = new HVEDataLane();
        dataLane.setType(HVEDataSettings.TYPE_LANE_AUDIO);
        dataLane.setStartTime(mStartTime);
        dataLane.setEndTime(mEndTime);
        List<HVEDataAsset> dataAssetList = new ArrayList<>();
        // Asset drafts are stored in list order.
        for (HVEAsset asset : mAssets) {
            dataAssetList.add(asset.convertToDraft());
        }
        dataLane.setAssetList(dataAssetList);
        return dataLane;
    }

    @Override
    public void loadFromDraft(HVEDataLane dataLane) {
        for (HVEDataAsset dataAsset : dataLane.getAssetList()) {
            HVEAudioAsset audioAsset = new HVEAudioAsset(dataAsset.getUri());
            // Assets are re-inserted at their saved start and duration; an asset the lane rejects
            // is dropped, and only accepted ones load their settings.
            if (insertAssetImpl(audioAsset, dataAsset.getStartTime(), dataAsset.getDuration())) {
                audioAsset.loadFromDraft(dataAsset);
            }
        }
        // The saved start and end replace whatever the insertions computed.
        mStartTime = dataLane.getStartTime();
        mEndTime = dataLane.getEndTime();
    }
}
