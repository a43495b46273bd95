/*
 * A lane keeps an ordered list of timeline assets and provides the edits on them: cut (trim),
 * remove, split, insert, plus lookups by index, uuid, time and screen position. The public
 * cutAsset and removeAsset check the index, wrap the request in a CutAssetAction or
 * DeleteAssetAction and return what execute reports; the matching Impl methods change the list
 * directly. Every change to the list is followed by the abstract updateDurationTime, and usually
 * by updateAssetIndex so each asset's index matches its position. Assets given mTimeChangeCallback
 * report time changes back, and the lane then recomputes its duration.
 */
package com.huawei.hms.videoeditor.sdk.lane;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.videoeditor.sdk.HVEErrorCode;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.IDraftAbility;
import com.huawei.hms.videoeditor.sdk.TimeChangeCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.IInvisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.history.impl.CutAssetAction;
import com.huawei.hms.videoeditor.sdk.history.impl.DeleteAssetAction;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HVELane class
 *
 */
public abstract class HVELane implements IDraftAbility<HVEDataLane> {
    public static final String TAG = "HVELane";

    /**
     * content start  time
     */
    public long mStartTime = 0;

    /**
     * content end  time
     */
    public long mEndTime = 0;

    /**
     * lane index
     */
    public int mIndex = -1;

    /**
     * Error code
     */
    public HVEErrorCode mErrorCode;


    /**
     * lane type
     */
    public HVELaneType mType;

    /**
     * timeLine and lane callback
     */
    public TimeChangeCallback mParentTimeChangeCallback;

    /**
     * Asset callback
     */
    public TimeChangeCallback mTimeChangeCallback = new TimeChangeCallback() {
        @Override
        public void onChanged() {
            // Locking on HVETimeLine.class serializes this recomputation with any other code that
            // synchronizes on the same class object.
            synchronized (HVETimeLine.class) {
                updateDurationTime();
            }
        }
    };

    /**
     * lane contains assets list
     */
    public List<HVEAsset> mAssets = new CopyOnWriteArrayList<>();

    /**
     * constructor
     *
     * @param parentTimeChangeCallback the timeChangeCallback
     */
    public HVELane(TimeChangeCallback parentTimeChangeCallback) {
        mParentTimeChangeCallback = parentTimeChangeCallback;
    }

    /**
     * cutAsset
     *
     * @param assetIndex asset index
     * @param point outPoint
     * @param type cut direction
     *
     * @return boolean true：success，false：failure
     */
    @KeepOriginal
    public boolean cutAsset(int assetIndex, long point, HVETrimType type) {
        // Valid indexes are 0 to size-1; an invalid index is rejected here, before any action
        // object is built.
        if (assetIndex >= mAssets.size() || assetIndex < 0) {
            SmartLog.e(TAG, "cutAsset invalid index: " + assetIndex);
            return false;
        }

        CutAssetAction cutAssetAction = new CutAssetAction(this, assetIndex, point, type);
        return cutAssetAction.execute();
    }

    /**
     * A trim is first tried on a copy so the neighbour checks can run on the new times; the real
     * asset is changed only if the copy passes. A failed or rejected trim leaves the lane
     * untouched.
     */
    public boolean cutAssetImpl(int assetIndex, long point, HVETrimType type) {
        HVEAsset asset = mAssets.get(assetIndex);
        HVEAsset oldAsset = asset.copy();

        boolean ret = false;
        if (type == HVETrimType.TRIM_IN) {
            ret = oldAsset.changeTrimInPoint(point);
        } else {
            ret = oldAsset.changeTrimOutPoint(point);
        }

        // The copy rejected the trim point, so the real asset is never touched.
        if (!ret) {
            SmartLog.e(TAG, "cutAsset failed");
            return false;
        }

        // The trimmed start must not go before the previous asset's end; for example, if the
        // previous asset ends at 5000 and the copy now starts at 4800, the cut is refused.
        if (assetIndex >= 1) {
            HVEAsset frontAsset = mAssets.get(assetIndex - 1);
            if (oldAsset.getStartTime() < frontAsset.getEndTime()) {
                return false;
            }
        }

        // Likewise, the trimmed end must not pass the next asset's start; the last asset has no
        // right neighbour to check.
        if (assetIndex + 1 <= mAssets.size() - 1) {
            HVEAsset backAsset = mAssets.get(assetIndex + 1);
            if (oldAsset.getEndTime() > backAsset.getStartTime()) {
                return false;
            }
        }

        // The same trim is repeated on the real asset, and its result becomes the return value.
        if (type == HVETrimType.TRIM_IN) {
            return asset.changeTrimInPoint(point);
        } else {
            return asset.changeTrimOutPoint(point);
        }
    }

    /**
     * removeAsset
     *
     * @param index asset index
     *
     * @return boolean true: success，false: failure
     */
    @KeepOriginal
    public boolean removeAsset(int index) {
        if (index >= mAssets.size() || index < 0) {
            SmartLog.e(TAG, "removeAsset invalid index: " + index);
            return false;
        }

        DeleteAssetAction deleteAssetAction = new DeleteAssetAction( this, index);
        return deleteAssetAction.execute();
    }

    /**
     * Bounds are checked again because this method can be called without going through
     * removeAsset.
     */
    public boolean removeAssetImpl(int index) {
        if (index < 0 || index >= mAssets.size()) {
            return false;
        }

        HVEAsset asset = mAssets.get(index);
        // The two instanceof checks are independent, so an asset of both kinds has both release
        // calls made before it leaves the list.
        if (asset instanceof HVEVisibleAsset) {
            ((HVEVisibleAsset) asset).releaseVisible();
        }
        if (asset instanceof IInvisibleAsset) {
            ((IInvisibleAsset) asset).releaseInvisible();
        }

        mAssets.remove(index);

        // Duration is recomputed first, then the remaining assets are renumbered so later
        // index-based lookups match their new positions.
        updateDurationTime();
        updateAssetIndex();
        return true;
    }

    /**
     * getIndexByStartTime
     *
     * @param startTimeMs startTimeMs
     *
     * @return int
     */
    public int getIndexByStartTime(long startTimeMs) {
        // Returns the insert position after the asset whose range (start, end] holds the time: 0
        // for a time of zero or less, -1 if none holds it. For example, with assets [0,3000] and
        // [3000,6000], time 3000 gives 1 and time 4000 gives 2. The result relies on each asset's
        // getIndex matching its position.
        int result = -1;
        if (startTimeMs <= 0) {
            return 0;
        }
        for (int i = 0; i < mAssets.size(); i++) {
            HVEAsset asset = mAssets.get(i);
            if (startTimeMs <= asset.getStartTime() || startTimeMs > asset.getEndTime()) {
                continue;
            } else {
                return asset.getIndex() + 1;
            }
        }
        return result;
    }

    /**
     * insertAsset
     *
     * @param asset asset HVEAsset
     * @param index asset index
     *
     * @return boolean true: success，false: failure
     */
    @KeepOriginal
    public boolean insertAsset(HVEAsset asset, int index) {
        // An index equal to the size is allowed and means append.
        if (index > mAssets.size() || index < 0 || asset == null) {
            SmartLog.e(TAG, "insertAsset invalid parameter,index: " + index + ",asset:" + asset);
            return false;
        }

        // Appending adds the asset without any overlap check.
        if (index == mAssets.size()) {
            mAssets.add(asset);
            updateDurationTime();
            updateAssetIndex();
            return true;
        }

        // On the VIDEO lane with index 0, inserting ripples: every asset from the insert position
        // on moves later by the new asset's duration. For example, inserting a 2000 ms asset
        // before one at [3000,6000] moves it to [5000,8000]. The inserted asset's own times are
        // not changed here.
        if (mType == HVELaneType.VIDEO && mIndex == 0) {
            long splitPointAsset = asset.getDuration();
            for (int i = index; i < mAssets.size(); i++) {
                HVEAsset hveAsset = mAssets.get(i);
                hveAsset.setStartTime(hveAsset.getStartTime() + splitPointAsset);
                hveAsset.setEndTime(hveAsset.getEndTime() + splitPointAsset);
            }
        } else {
            // Other lanes never shift anything; the insert is refused if the asset would overlap
            // the asset before or after it.
            if (index >= 1) {
                HVEAsset frontAsset = mAssets.get(index - 1);
                if (asset.getStartTime() < frontAsset.getEndTime()) {
                    return false;
                }
            }

            // The back neighbour always exists here, because the append case has already returned.
            HVEAsset backAsset = mAssets.get(index);
            if (asset.getEndTime() > backAsset.getStartTime()) {
                return false;
            }
        }

        mAssets.add(index, asset);
        updateDurationTime();
        updateAssetIndex();
        return true;
    }

    /**
     * splitAsset
     *
     * @param assetIndex asset index
     * @param point split point
     *
     * @return boolean true：success，false：failure
     */
    @KeepOriginal
    public boolean splitAsset(int assetIndex, long point) {
        // Valid indexes are 0 to size-1; anything else returns false and leaves the list
        // untouched.
        if (assetIndex >= mAssets.size() || assetIndex < 0) {
            SmartLog.w(TAG, "splitAsset invalid param: " + assetIndex);
            return false;
        }
        SmartLog.i(TAG, "splitAsset index: " + assetIndex + " point: " + point);

        // The point is an offset from the asset's start, not a timeline time: the first piece ends
        // at start + point.
        HVEAsset asset = mAssets.get(assetIndex);
        // A non-audio asset splits with speed 1 and no fades.
        float speed = 1;
        int fadeInDurationMs = 0;
        int fadeOutDurationMs = 0;
        if(asset instanceof HVEAudioAsset){
            speed = ((HVEAudioAsset) asset).getSpeed();
            fadeInDurationMs = ((HVEAudioAsset) asset).getFadeInTimeMs();
            fadeOutDurationMs = ((HVEAudioAsset) asset).getFadeOutTimeMs();
        }

        Log.w(TAG,"fadeInTime: "+fadeInDurationMs +" fadeOutTime = "+fadeOutDurationMs);
        if(asset instanceof HVEAudioAsset){
            speed = ((HVEAudioAsset) asset).getSpeed();
        }
        // The first piece is given the original's uuid, so lookups by uuid find it. Both pieces
        // are copies, so the original's other settings carry over.
        HVEAsset newOne = asset.copy();
        newOne.setUuid(asset.getUuid());
        HVEAsset newTwo = asset.copy();

        // Trims are scaled by speed. For example, with start 10000, duration 6000, trimIn 1000,
        // trimOut 500, point 2000 and speed 1: the first piece spans [10000,12000] with trimIn
        // 1000 and trimOut 4500; the second spans [12000,16000] with trimIn 3000 and trimOut 500.
        newOne.setStartTime(asset.getStartTime());
        newOne.setEndTime(asset.getStartTime() + point);
        newOne.setTrimIn((long) (asset.getTrimIn()*speed));
        newOne.setTrimOut((long) ((asset.getDuration() - point + asset.getTrimOut())*speed));

        newTwo.setStartTime(newOne.getEndTime());
        newTwo.setEndTime(asset.getEndTime());
        newTwo.setTrimIn((long) ((asset.getTrimIn() + point)*speed));
        newTwo.setTrimOut((long)(asset.getTrimOut()*speed));

        // Fades are shared out by where the point falls, with fade lengths divided by speed to get
        // timeline time. If the point is inside the fade-in, the first piece's fade-in is cut to
        // the point. If it is inside the fade-out, the second piece's fade-out becomes the
        // remaining length. If it is in between, each piece keeps one fade. For example, fade-in
        // 1000 at speed 2 covers 500 ms, so point 300 gives the first piece a 300 ms fade-in. When
        // the first two cases both hold, the second block runs later and its values stand.
        if (asset instanceof HVEAudioAsset) {
            if(fadeInDurationMs / ((HVEAudioAsset) asset).getSpeed() > point){
                ((HVEAudioAsset) newOne).setFadeInTimeMs((int) point);
                ((HVEAudioAsset) newOne).setFadeOutTimeMs(0);
                ((HVEAudioAsset) newTwo).setFadeInTimeMs(0);
                ((HVEAudioAsset) newTwo).setFadeOutTimeMs(fadeOutDurationMs);
                ((HVEAudioAsset) newOne).setFadeEffect((int) point, 0);
                ((HVEAudioAsset) newTwo).setFadeEffect(0, fadeOutDurationMs);
            }
            if(asset.getDuration() - fadeOutDurationMs / ((HVEAudioAsset) asset).getSpeed() < point){
                ((HVEAudioAsset) newOne).setFadeInTimeMs(fadeInDurationMs);
                ((HVEAudioAsset) newOne).setFadeOutTimeMs(0);
                ((HVEAudioAsset) newTwo).setFadeInTimeMs(0);
                ((HVEAudioAsset) newTwo).setFadeOutTimeMs((int) (asset.getDuration() - point));
                ((HVEAudioAsset) newOne).setFadeEffect(fadeInDurationMs, 0);
                ((HVEAudioAsset) newTwo).setFadeEffect(0, (int) (asset.getDuration() - point));
            }
            if (fadeInDurationMs / ((HVEAudioAsset) asset).getSpeed() < point && asset.getDuration() - fadeOutDurationMs / ((HVEAudioAsset) asset).getSpeed() > point) {
                ((HVEAudioAsset) newOne).setFadeInTimeMs((int)(fadeInDurationMs / ((HVEAudioAsset) asset).getSpeed()));
                ((HVEAudioAsset) newOne).setFadeOutTimeMs(0);
                ((HVEAudioAsset) newTwo).setFadeInTimeMs(0);
                ((HVEAudioAsset) newTwo).setFadeOutTimeMs((int)(fadeOutDurationMs / ((HVEAudioAsset) asset).getSpeed()));
                ((HVEAudioAsset) newOne).setFadeEffect((int)(fadeInDurationMs / ((HVEAudioAsset) asset).getSpeed()), 0);
                ((HVEAudioAsset) newTwo).setFadeEffect(0, (int)(fadeOutDurationMs / ((HVEAudioAsset) asset).getSpeed()));
            }
        }
        // The original is replaced in place by the two pieces, which pushes later assets one
        // position right; updateAssetIndex then renumbers them.
        mAssets.remove(assetIndex);

        mAssets.add(assetIndex, newOne);
        mAssets.add(assetIndex + 1, newTwo);
        updateDurationTime();
        updateAssetIndex();
        return true;
    }

    /**
     * removeAllAssets
     */
    @KeepOriginal
    public void removeAllAssets() {
        // Each asset is released before the list is cleared; no renumbering is needed because
        // nothing remains.
        for (HVEAsset asset : mAssets) {
            if (asset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) asset).releaseVisible();
            }
            if (asset instanceof IInvisibleAsset) {
                ((IInvisibleAsset) asset).releaseInvisible();
            }
        }
        mAssets.clear();
        updateDurationTime();
    }

    /**
     * getAssets
     *
     * @return List<HVEAsset> HVEAsset list
     */
    @KeepOriginal
    public List<HVEAsset> getAssets() {
        // This returns the live list, so callers' changes edit the lane. Because it is a
        // CopyOnWriteArrayList, iterating over it while it changes does not throw
        // ConcurrentModificationException.
        return mAssets;
    }

    /**
     * getAssetByIndex
     *
     * @param index asset index
     *
     * @return HVEAsset
     */
    @KeepOriginal
    public HVEAsset getAssetByIndex(int index) {
        if (index < 0 || index >= mAssets.size()) {
            SmartLog.e(TAG, "getAssetByIndex inValid index: " + index);
            return null;
        }
        return mAssets.get(index);
    }

    /**
     * getAssetByUuid
     *
     * @param uuid asset uuid
     *
     * @return HVEAsset
     */
    @KeepOriginal
    public HVEAsset getAssetByUuid(String uuid) {
        // Returns the first asset whose uuid matches, ignoring case, or null for an empty uuid or
        // no match.
        if (TextUtils.isEmpty(uuid)) {
            SmartLog.e(TAG, "getAssetByUuid inValid uuid");
            return null;
        }

        if (mAssets.size() <= 0) {
            return null;
        }
        for (HVEAsset asset : mAssets) {
            if (!asset.getUuid().equalsIgnoreCase(uuid)) {
                continue;
            }
            return asset;
        }

        return null;
    }

    /**
     * getStartTime
     *
     * @return long content start time
     */
    @KeepOriginal
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * setIndex
     *
     * @param index lane index
     */
    public void setIndex(int index) {
        // The new lane index is also written into every asset this lane holds.
        mIndex = index;
        updateAssetLaneIndex(index);
    }

    /**
     * getDuration
     *
     * @return long content duration
     */
    @KeepOriginal
    public long getDuration() {
        // For example, a lane spanning 2000 to 9000 has duration 7000.
        return mEndTime - mStartTime;
    }

    /**
     * getEndTime
     *
     * @return long end time
     */
    @KeepOriginal
    public long getEndTime() {
        return mEndTime;
    }

    /**
     * getType
     *
     * @return type
     */
    @KeepOriginal
    public HVELaneType getType() {
        return mType;
    }

    /**
     * getIndex
     *
     * @return lane index
     */
    @KeepOriginal
    public int getIndex() {
        return mIndex;
    }


    /**
     * getVisibleAssetsList
     *
     * @param assets assets list
     * @param startTime start time
     * @param endTime end time
     * @return List<HVEAsset> asset list
     */
    @KeepOriginal
    public List<HVEAsset> getVisibleAssetsList(List<HVEAsset> assets, long startTime, long endTime) {
        // Keeps the assets from the given list that overlap the window startTime..endTime. When
        // the window is a single instant at an asset's start, and the previously kept asset has
        // the same path and ends exactly there, the earlier one is swapped out, so only the later
        // piece is returned.
        List<HVEAsset> filterAssets = new ArrayList<>();
        HVEAsset preAsset = null;
        for (HVEAsset asset : assets) {
            long assetStartTime = asset.getStartTime();
            long assetEndTime = asset.getEndTime();
            if (preAsset != null && filterAssets.contains(preAsset) && (preAsset.getPath().equals(asset.getPath())
                    && preAsset.getEndTime() == assetStartTime && startTime == endTime && startTime == assetStartTime)) {
                filterAssets.remove(preAsset);
                filterAssets.add(asset);
                continue;
            }

            // An asset that is not last treats its end as exclusive, so a time on a boundary
            // selects the following asset. The asset whose index is last in this lane keeps its
            // end inclusive, so the final instant still finds it. The index is compared with this
            // lane's size, not the given list's size.
            boolean timeStampCon1 = (asset.getIndex() != mAssets.size() - 1) && (((assetStartTime > endTime) || (assetEndTime <= startTime)));
            boolean timeStampCon2 = (asset.getIndex() == mAssets.size() - 1) && (((assetStartTime > endTime) || (assetEndTime < startTime)));
            if (timeStampCon1 || timeStampCon2) {
                continue;
            }

            filterAssets.add(asset);
            preAsset = asset;
        }
        return filterAssets;
    }




    /**
     * getRectByPosition
     *
     * @param position position
     * @param timeStamp timeStamp
     * @return HVEAsset
     */
    @KeepOriginal
    public HVEAsset getRectByPosition(HVEPosition2D position, long timeStamp) {
        if (position == null) {
            SmartLog.e(TAG, "getRectByPosition invalid position");
            return null;
        }
        SmartLog.i(TAG, "getRectByPosition: " + position.x + " / " + position.y);
        // The first visible asset, in list order, whose rectangle contains the position wins, so
        // where assets overlap on screen the list order decides.
        for (HVEAsset asset : mAssets) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }
            if (!asset.isVisible(timeStamp)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            if (visibleAsset.isMatchRect(position)) {
                return asset;
            }
        }

        SmartLog.w(TAG, "getRectByPosition no matching asset is found.");
        return null;
    }


    /**
     * Both ends count; for example, a lane spanning 0 to 5000 is visible at 5000.
     */
    public boolean isVisible(long time) {
        return time >= mStartTime && time <= mEndTime;
    }

    /**
     * Each subclass supplies this. It runs after every list change in this class and whenever an
     * asset fires mTimeChangeCallback.
     */
    public abstract void updateDurationTime();

    /**
     * Sets each asset's index to its list position, so the index-based neighbour checks and
     * lookups stay right.
     */
    public void updateAssetIndex() {
        for (int i = 0; i < mAssets.size(); i++) {
            HVEAsset asset = mAssets.get(i);
            asset.setIndex(i);
        }
    }

    public void updateAssetLaneIndex(int laneIndex) {
        for (HVEAsset asset : mAssets) {
            asset.setLaneIndex(laneIndex);
        }
    }

    @KeepOriginal
    public enum HVETrimType {
        /**
         * pre
         */
        TRIM_IN,

        /**
         * post
         */
        TRIM_OUT,
    }

    // The types of asset in the HVELaneType. VIDEO: video type;AUDIO: audio type;STICKER: Sticker type;EFFECT: Effect type;

    @KeepOriginal
    public enum HVELaneType {
        VIDEO,
        AUDIO,
        STICKER,
        EFFECT,
    }

    /**
     * getErrorCode
     *
     * @return HVEErrorCode error code
     */
    @KeepOriginal
    public HVEErrorCode getErrorCode() {
        return mErrorCode;
    }

    /**
     * setErrorCode
     *
     * @param errorCode error code
     */
    public void setErrorCode(HVEErrorCode errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Only the start time is tested, against each asset's half-open range [start, end). For
     * example, with an asset at [1000,3000], a start of 3000 is free and 2999 overlaps.
     */
    public boolean isAssetOverlap(long startTime) {
        // this reserved start time value skips the overlap check
        if (2147483646L == startTime) {
            return false;
        }
        List<HVEAsset> assets = mAssets;
        for (HVEAsset asset : assets) {
            if (startTime >= asset.getStartTime() && startTime < asset.getEndTime()) {
                SmartLog.e(TAG, "appendSticker startTime invalid");
                return true;
            }
        }

        return false;

    }

    /**
     * The asset is given [startTime, startTime + duration] and appended to the end of the list, so
     * list order follows insertion order here. For example, start 5000 with duration 2000 gives
     * [5000,7000].
     */
    public boolean insertAssetImpl(HVEAsset targetAsset, long startTime, long duration) {
        if (targetAsset == null || startTime < 0 || duration <= 0) {
            SmartLog.e(TAG, "insertStickerAsset param is invalid");
            return false;
        }

        if (isAssetOverlap(startTime)) {
            return false;
        }

        targetAsset.setLaneIndex(mIndex);
        // Hooking the asset to this lane's callback makes any later time change on it recompute
        // the lane's duration.
        targetAsset.setTimeChangeCallback(mTimeChangeCallback);
        targetAsset.setStartTime(startTime);
        targetAsset.setEndTime(startTime + duration);
        mAssets.add(targetAsset);
        updateAssetIndex();
        updateDurationTime();
        return true;
    }
}
