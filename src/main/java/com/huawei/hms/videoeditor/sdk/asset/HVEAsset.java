package com.huawei.hms.videoeditor.sdk.asset;

import android.util.Log;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.IDraftAbility;
import com.huawei.hms.videoeditor.sdk.TimeChangeCallback;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SegmentationEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.SegmentationEngine;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.util.IdUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Define the assset structure, segments and record frame information in the form of segments. For details, please refer to the {@link HVEAssetLane}.
 */
public abstract class HVEAsset implements IDraftAbility<HVEDataAsset> {

    public static final String TAG = "HVEAsset";

    public long mStartTime = 0;

    public long mEndTime = 0;

    /**
     * the trim in point of asset
     */
    public long mTrimIn = 0;

    /**
     * the trim out point of asset
     */
    public long mTrimOut = 0;

    public String mPath;

    public String mUuid;

    public int mIndex;

    public String mCloudId;

    /**
     * The following information is used to record the actual video metadata
     */
    public long mOriginLength;

    /**
     * -1 until a lane is assigned. Lane 0 changes how changeTrimInPoint moves VIDEO and IMAGE
     * assets.
     */
    public int mLaneIndex = -1;

    /**
     * Copy-on-write so that loops in this class can remove entries while iterating. setEffects can
     * replace it with a list of another kind.
     */
    public List<HVEEffect> mEffects = new CopyOnWriteArrayList<>();

    @KeepOriginal
    public enum HVEAssetType {
        VIDEO, AUDIO, STICKER, WORD, IMAGE
    }

    public HVEAssetType mType;

    public HVEAsset(String path) {
        mIndex = -1;
        mPath = path;
        // Every new asset gets a freshly generated id; mIndex stays -1 until setIndex is called.
        mUuid = IdUtil.genId();
    }

    public HVEAsset(String path, TimeChangeCallback callback, int laneIndex) {
        this(path);
        mLaneIndex = laneIndex;
        mParentTimeChangeCallback = callback;
    }

    @KeepOriginal
    public String getUuid() {
        return mUuid;
    }

    @KeepOriginal
    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    @KeepOriginal
    public void setCloudId(String cloudId) {
        this.mCloudId = cloudId;
    }

    public TimeChangeCallback mParentTimeChangeCallback;

    public void setTimeChangeCallback(TimeChangeCallback changeCallback) {
        mParentTimeChangeCallback = changeCallback;
    }

    /**
     * Change the start point of trim
     *
     * @param time time of change
     * @return Success or failure of trming
     */
    public boolean changeTrimInPoint(long time) {
        SmartLog.d(TAG, "changeTrimInPoint time: " + time);
        // A negative time extends the clip. It is rejected only if the new trim-in would drop
        // below zero; nothing here checks the result against mOriginLength or the clip duration.
        long tempTrimIn = mTrimIn + time;
        if (tempTrimIn < 0) {
            SmartLog.e(TAG, "changeTrimInPoint time invalid");
            return false;
        }
        mTrimIn = tempTrimIn;
        if (mType == HVEAssetType.VIDEO || mType == HVEAssetType.IMAGE) {
            // For VIDEO and IMAGE on lane 0, trimming the start keeps mStartTime fixed and pulls
            // mEndTime back instead. On any other lane, and for other types, the start moves.
            // Example: trimIn 1000, time 500 gives trimIn 1500, and on lane 0 the end goes from
            // 5000 to 4500, while elsewhere the start goes from 0 to 500.
            if (mLaneIndex != 0) {
                mStartTime += time;
            } else {
                mEndTime -= time;
            }
        } else {
            mStartTime += time;
        }
        updateAnimation();
        if (mParentTimeChangeCallback != null) {
            mParentTimeChangeCallback.onChanged();
        }
        return true;
    }

    /**
     * Change the end point of trim
     *
     * @param time time of change
     * @return Success or failure of trming
     */
    public boolean changeTrimOutPoint(long time) {
        SmartLog.d(TAG, "changeTrimOutPoint time: " + time);
        long tempTrimOut = mTrimOut + time;
        if (tempTrimOut < 0) {
            SmartLog.e(TAG, "changeTrimOutPoint time invalid");
            return false;
        }
        mTrimOut = tempTrimOut;
        // A positive time cuts the tail and a negative one extends it. The call fails only if the
        // trim-out would go negative.
        mEndTime -= time;
        updateAnimation();
        if (mParentTimeChangeCallback != null) {
            mParentTimeChangeCallback.onChanged();
        }
        return true;
    }
    /**
     * Enter animations are pinned to the asset start and leave animations to the asset end. The
     * opposite edge is only clamped when it falls outside the asset, and the duration is then
     * recomputed from the new edges.
     */
    public void updateAnimation() {
        for (int i = 0; i < mEffects.size(); i++) {
            HVEEffect effect = mEffects.get(i);
            long st = effect.getStartTime();
            long et = effect.getEndTime();
            String type = effect.getStringVal(HVEEffect.ANIMATION_TYPE);
            if (type == null){
                continue;
            }
            if (type.equals(HVEEffect.ENTER_ANIMATION)) {
                effect.setStartTime(getStartTime());
                if (et > getEndTime()){
                    effect.setEndTime(getEndTime());
                }
                effect.setDuration(effect.getEndTime() - effect.getStartTime());
            }

            if (type.equals(HVEEffect.LEAVE_ANIMATION)) {
                effect.setEndTime(getEndTime());
                if (st < getStartTime()){
                    effect.setStartTime(getStartTime());
                }
                effect.setDuration(effect.getEndTime() - effect.getStartTime());
            }
        }
    }

    public void removeAnimation() {
        // The loop walks a snapshot of the list, so removing during the loop does not throw.
        // Removal by index relies on getIndex() matching the current list position.
        for (HVEEffect effect : new ArrayList<>(mEffects)) {
            String type = effect.getStringVal(HVEEffect.ANIMATION_TYPE);
            if (type == null){
                continue;
            }
            if (type.equals(HVEEffect.ENTER_ANIMATION)) {
                mEffects.remove(effect.getIndex());
                // keep stored indexes in step with list positions after removal
                updateEffectIndex();
            }

            if (type.equals(HVEEffect.LEAVE_ANIMATION)) {
                mEffects.remove(effect.getIndex());
                updateEffectIndex();
            }
        }
    }

    public boolean hasEnterAnimation() {
        for (HVEEffect effect : mEffects) {
            String type = effect.getStringVal(HVEEffect.ANIMATION_TYPE);
            if (type == null){
                continue;
            }
            if (type.equals(HVEEffect.ENTER_ANIMATION)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLeaveAnimation() {
        for (HVEEffect effect : mEffects) {
            String type = effect.getStringVal(HVEEffect.ANIMATION_TYPE);
            if (type == null){
                continue;
            }
            if (type.equals(HVEEffect.LEAVE_ANIMATION)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get current assedData is visible by current time stamp
     *
     * @param timeStamp current time stamp
     * @return true:assets is visible, false:assets is unvisible
     */
    @KeepOriginal
    public boolean isVisible(long timeStamp) {
        // Both ends are inclusive, so a timestamp equal to mEndTime still counts as visible.
        return timeStamp >= mStartTime && timeStamp <= mEndTime;
    }

    /**
     * Set the start time of assedData.
     *
     * @param time start time
     */
    @KeepOriginal
    public void setStartTime(long time) {
        // Unlike setTrimIn and setTrimOut, this setter notifies the parent of the time change.
        this.mStartTime = time;
        if (mParentTimeChangeCallback != null) {
            mParentTimeChangeCallback.onChanged();
        }
    }

    /**
     * Set the end time of assedData.
     *
     * @param time end time
     */
    @KeepOriginal
    public void setEndTime(long time) {
        this.mEndTime = time;
        if (mParentTimeChangeCallback != null) {
            mParentTimeChangeCallback.onChanged();
        }
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    @KeepOriginal
    public void setLaneIndex(int index) {
        mLaneIndex = index;
    }

    /**
     * Move the position of assedData.
     *
     * @param offset offset time
     */
    @KeepOriginal
    public void movePosition(long offset) {
        // Start and end shift together, so the duration is unchanged.
        mStartTime += offset;
        mEndTime += offset;
        if (mParentTimeChangeCallback != null) {
            mParentTimeChangeCallback.onChanged();
        }
    }

    /**
     * Adding effects, usually special effect display
     *
     * @param effect : An effect object from {@link EffectFactory#create(HVEEffect.Options)} that has been processed.
     * @param type   : Effect type If an effect of the same type exists, overwrite.
     * @return effect
     */
    @KeepOriginal
    public HVEEffect appendEffectUniqueOfType(HVEEffect effect, HVEEffect.HVEEffectType type) {
        // Null effects and a type argument that disagrees with the effect's own type are refused,
        // so the uniqueness check always uses the effect's real type.
        if (effect == null || effect.getEffectType() != type) {
            SmartLog.e(TAG, "effect type not match");
            return null;
        }

        // Only the first effect of the matching type is replaced, and it keeps its position in the
        // list.
        for (int i = 0; i < mEffects.size(); i++) {
            if (mEffects.get(i).getEffectType() == type) {
                HVEEffect old = mEffects.get(i);
                if (old != effect && old instanceof IVisibleEffect) {
                    ((IVisibleEffect) old).release();
                }
                mEffects.set(i, effect);
                updateEffectIndex();
                return effect;
            }
        }

        mEffects.add(effect);

        updateEffectIndex();
        return effect;
    }

    /**
     * Adding effects, usually special effect display
     *
     * @param options : special effect display related configuration
     * @param type   : Effect type If an effect of the same type exists, overwrite.
     * @return effect
     */
    @KeepOriginal
    public HVEEffect appendEffectUniqueOfType(HVEEffect.Options options, HVEEffect.HVEEffectType type) {
        if (options == null) {
            SmartLog.e(TAG, "appendUniqueEffect options is null");
            return null;
        }
        HVEEffect effect = EffectFactory.create(options);
        if (effect == null) {
            SmartLog.e(TAG, "create effect failed");
            return null;
        }
        return appendEffectUniqueOfType(effect, type);
    }

    /**
     * Image cutting effect, click to complete cutting
     *
     * @param options Cut scene chroma key configuration information
     * @param segmentationCallback Click to cut callback
     */
    @KeepOriginal
    public void appendSegmentationEffect(HVEEffect.Options options, final SegmentationEngine.SegmentationCallback segmentationCallback) {
        if (options == null) {
            Log.e(TAG, "appendSegmentationEffect options is null");
            return;
        }
        if (!options.getEffectName().equals("SegmentationEffect")){
            Log.e(TAG, "SegmentationEffect failed");
            return;
        }
        HVEEffect effect = EffectFactory.create(options);
        if (effect == null) {
            Log.e(TAG, "SegmentationEffect failed");
            return;
        }

        // The first existing segmentation effect is replaced in place; if there is none, the new
        // effect is appended at the end.
        boolean replaced = false;
        for (int i = 0; i < mEffects.size(); i++) {
            if (mEffects.get(i).getEffectType() == HVEEffect.HVEEffectType.SEGMENTATION) {
                mEffects.set(i, effect);
                updateEffectIndex();
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            mEffects.add(effect);
        }
        updateEffectIndex();
        if (effect instanceof SegmentationEffect) {
            ((SegmentationEffect) effect).setSegmentationCallback(new SegmentationEngine.SegmentationCallback() {
                @Override
                public void onProgress(int progress) {
                    segmentationCallback.onProgress(progress);
                }

                @Override
                public void onSuccess(int status) {
                    segmentationCallback.onSuccess(status);
                    // Seeking to the current time makes the editor render the present frame again
                    // once segmentation has finished.
                    HuaweiVideoEditor huaweiVideoEditor = HuaweiVideoEditor.getInstance();
                    huaweiVideoEditor.seekTimeLine(huaweiVideoEditor.getTimeLine().getCurrentTime());
                }

                @Override
                public void onFail(String errorCode, String errorMessage) {
                    segmentationCallback.onFail(errorCode, errorMessage);
                }
            });
        }
    }


    /**
     * Adding effects, video enter  animation effects
     *
     * @param options : animation display related configuration
     * @return effect
     */
    @KeepOriginal
    public HVEEffect appendEnterAnimationEffect(HVEEffect.Options options, long duration) {
        if (options == null) {
            SmartLog.e(TAG, "appendMaskEffect options is null");
            return null;
        }
        // Duration must lie within 0 and the current asset duration. Only the duration is set
        // here; start and end times are placed later by updateAnimation.
        if (duration < 0 || duration > mEndTime - mStartTime) {
            SmartLog.e(TAG, "appendMaskEffect duration is invalid");
            return null;
        }
        HVEEffect effect = EffectFactory.create(options);
        if (effect == null) {
            SmartLog.e(TAG, "maskEffect failed");
            return null;
        }

        // This tag is what updateAnimation, removeAnimation and hasEnterAnimation look for.
        effect.setStringVal(HVEEffect.ANIMATION_TYPE, HVEEffect.ENTER_ANIMATION);
        effect.setDuration(duration);

        mEffects.add(effect);
        updateEffectIndex();
        return effect;
    }
    /**
     * Adding effects, video leave  animation effects
     *
     * @param options : animation display related configuration
     * @return effect
     */
    @KeepOriginal
    public HVEEffect appendLeaveAnimationEffect(HVEEffect.Options options, long duration) {
        if (options == null) {
            SmartLog.e(TAG, "appendMaskEffect options is null");
            return null;
        }
        if (duration < 0 || duration > mEndTime - mStartTime) {
            SmartLog.e(TAG, "appendMaskEffect duration is invalid");
            return null;
        }
        HVEEffect effect = EffectFactory.create(options);
        if (effect == null) {
            SmartLog.e(TAG, "maskEffect failed");
            return null;
        }

        // This tag is what updateAnimation, removeAnimation and hasLeaveAnimation look for.
        effect.setStringVal(HVEEffect.ANIMATION_TYPE, HVEEffect.LEAVE_ANIMATION);
        effect.setDuration(duration);

        mEffects.add(effect);
        updateEffectIndex();
        return effect;
    }


    /**
     * Remove effect at index offsets
     *
     * @param index : effect index
     * @return true : success, false : failed
     */
    @KeepOriginal
    public boolean removeEffect(int index) {
        if (index >= mEffects.size() || index < 0) {
            SmartLog.e(TAG, "removeEffect invalid param");
            return false;
        }
        HVEEffect effect = mEffects.get(index);
        // Visible effects release their resources before they leave the list.
        if (effect instanceof IVisibleEffect) {
            ((IVisibleEffect) effect).release();
        }
        mEffects.remove(index);
        updateEffectIndex();
        return true;
    }

    /**
     * remove all effects
     */
    @KeepOriginal
    public void removeAllEffects() {
        HVEEffect effect;
        for (int i = 0; i < mEffects.size(); i++) {
            effect = mEffects.get(i);
            if (effect instanceof IVisibleEffect) {
                ((IVisibleEffect) effect).release();
            }
        }
        // No reindex is needed because the list is empty afterwards.
        mEffects.clear();
    }

    /**
     * Get the resource effect.
     *
     * @return list of effects
     */
    @KeepOriginal
    public List<HVEEffect> getEffects() {
        // Returns the live list, so any changes made by the caller act on this asset directly.
        return mEffects;
    }

    /**
     * Get the effect with effect type
     *
     * @param type : Effect type
     * @return {@link List} list of effects
     */
    @KeepOriginal
    public List<HVEEffect> getEffectsWithType(HVEEffect.HVEEffectType type) {
        List<HVEEffect> results = new ArrayList<>();
        for (HVEEffect effect : mEffects) {
            if (effect.getEffectType() == type) {
                results.add(effect);
            }
        }
        return results;
    }

    /**
     * Get the start time of the asset.
     *
     * @return start time
     */
    @KeepOriginal
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Get end time
     *
     * @return end time
     */
    @KeepOriginal
    public long getEndTime() {
        return mEndTime;
    }

    /**
     * Get trim in point time.
     *
     * @return time
     */
    @KeepOriginal
    public long getTrimIn() {
        return mTrimIn;
    }

    /**
     * Get trim out point time.
     *
     * @return time
     */
    @KeepOriginal
    public long getTrimOut() {
        return mTrimOut;
    }

    /**
     * Get duration of the asset.
     *
     * @return duration
     */
    @KeepOriginal
    public long getDuration() {
        return mEndTime - mStartTime;
    }

    /**
     * Get asset's origin length
     *
     * @return origin length
     */
    @KeepOriginal
    public long getOriginLength() {
        return mOriginLength;
    }

    /**
     * Get file path.
     *
     * @return mPath file path
     */
    @KeepOriginal
    public String getPath() {
        return mPath;
    }

    /**
     * get asset index.
     *
     * @return index
     */
    @KeepOriginal
    public int getIndex() {
        return mIndex;
    }

    /**
     * Get HVEAssetLane index.
     *
     * @return lane index in lanes
     */
    @KeepOriginal
    public int getLaneIndex() {
        return mLaneIndex;
    }

    public void setTrimIn(long trimIn) {
        this.mTrimIn = trimIn;
    }

    public void setTrimOut(long trimOut) {
        this.mTrimOut = trimOut;
    }

    /**
     * Set asset path
     *
     * @param path :New path
     */
    @KeepOriginal
    public void setPath(String path) {
        this.mPath = path;
    }

    /**
     * Get asset type
     *
     * @return {@link HVEAssetType} asset type {@link HVEAssetType}
     */
    @KeepOriginal
    public HVEAssetType getType() {
        return mType;
    }

    /**
     * Set original file path for enhanced processed files
     *
     * @param path :original file path
     */
    @KeepOriginal
    public void setEnhanceOldPath(String path) {
        this.oldPath = path;
    }

    /**
     * 获取高清处理的原始文件路径
     *
     * @return Original file path after processing
     */
    public String getEnhanceOldPath() {
        return oldPath;
    }

    @KeepOriginal
    public void  setEnhanceFlag(boolean enhanceFlag) {
        this.isEnhance = enhanceFlag;
    }

    @KeepOriginal
    public boolean getEnhanceFlag() {
        return isEnhance;
    }

    public void setEffects(List<HVEEffect> effects) {
        this.mEffects = effects;
    }

    @KeepOriginal
    public String getCloudId() {
        return mCloudId;
    }

    public void setParentTimeChangeCallback(TimeChangeCallback parentTimeChangeCallback) {
        this.mParentTimeChangeCallback = parentTimeChangeCallback;
    }

    /**
     * @param timeStamp Timestamp on the timeline
     * @return Time on the corresponding material
     */
    public long convertTimeStamp(long timeStamp) {
        // Maps a timeline time to a source time. Example: start 2000, trimIn 500, timestamp 3000
        // gives 1500.
        return timeStamp - mStartTime + getTrimIn();
    }

    /**
     * @param timeStamp Timestamp on the timeline
     * @param speed Playback speed
     * @return Time on the corresponding material
     */
    public long convertTimeStamp(long timeStamp, float speed) {
        // Only the offset into the clip is scaled by speed; trimIn is added unscaled. Example:
        // start 2000, trimIn 500, timestamp 3000, speed 2 gives (1000 * 2) + 500 = 2500. The cast
        // truncates toward zero.
        return (long) ((timeStamp - mStartTime) * speed + getTrimIn());
    }

    /**
     * 更新效果索引
     */
    public void updateEffectIndex() {
        // Keeps each effect's stored index equal to its list position. Call this after every
        // insert, replace or removal, since removal by getIndex() depends on it.
        for (int i = 0; i < mEffects.size(); i++) {
            mEffects.get(i).setIndex(i);
        }
    }

    /**
     * Equal compare contains compares the startPoint、endPoint and lineIndex、path string.
     *
     * @param o other
     * @return true if equal
     */
    @KeepOriginal
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HVEAsset data = (HVEAsset) o;
        // Equality looks only at start, end, lane and path. Uuid, trims and effects are ignored,
        // and hashCode uses the same four fields.
        return mStartTime == data.mStartTime && mEndTime == data.mEndTime && mLaneIndex == data.mLaneIndex && mPath.equals(data.mPath);
    }

    /**
     * compute hash Code
     *
     * @return int value.
     */
    @KeepOriginal
    @Override
    public int hashCode() {
        return Objects.hash(mPath, mStartTime, mEndTime, mLaneIndex);
    }

    /**
     * change current trim
     *
     * @param trimIn  trimIn point
     * @return true：change trim success
     */
    public boolean changeTrim(long trimIn) {
        // Rejects a trim-in that would push the current duration past the end of the source.
        if (getDuration() + trimIn > mOriginLength) {
            return false;
        }
        mTrimIn = trimIn;
        // Keeps trimIn + duration + trimOut == mOriginLength. Example: origin 10000, duration
        // 4000, trimIn 3000 gives trimOut 3000. Timeline position, animations and the parent
        // callback are left untouched.
        mTrimOut = mOriginLength - trimIn - getDuration();
        return true;
    }

    public boolean mIsTail = false;

    /**
     * Returns whether this is a tail.
     * @return {@code true} if this is a tail, {@code false} otherwise.
     */
    @KeepOriginal
    public boolean isTail() {
        return this.mIsTail;
    }

    public void setTail(boolean isTail) {
        this.mIsTail = isTail;
    }

    public void copySelfProperty(HVEAsset asset) {
        // These setters fire whatever callback the target already holds, because the source
        // callback is only assigned afterwards. Uuid, type, mSpeed, mIsTail and mOriginLength are
        // not copied, so the target keeps its own id.
        asset.setStartTime(mStartTime);
        asset.setEndTime(mEndTime);
        asset.setLaneIndex(mLaneIndex);
        asset.setTrimIn(mTrimIn);
        asset.setTrimOut(mTrimOut);
        asset.setPath(mPath);
        asset.setParentTimeChangeCallback(mParentTimeChangeCallback);
        asset.setIndex(mIndex);
        asset.setEnhanceFlag(isEnhance);
        asset.setEnhanceOldPath(oldPath);
        asset.setCloudId(mCloudId);

        // Effects are copied one by one, so edits to the copy's effects do not reach this asset.
        // The copy receives a plain ArrayList rather than a copy-on-write list.
        List<HVEEffect> effects = new ArrayList<>();
        for (int i = 0; i < mEffects.size(); i++) {
            effects.add(mEffects.get(i).copy());
        }
        asset.setEffects(effects);
    }

    /**
     * copy self
     *
     * @return copied asset
     */
    @KeepOriginal
    public abstract HVEAsset copy();

    /**
     * Not read by convertTimeStamp, which takes speed as an argument.
     */
    public float mSpeed = 1.0f;

    public boolean isEnhance = false;
    public String oldPath = "";
}
