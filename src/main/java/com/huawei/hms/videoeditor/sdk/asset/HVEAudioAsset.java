/*
 * Wraps one audio file as a timeline asset that produces sound but no picture. Decoding, PCM
 * reads, speed, volume and fades are handed to an AudioEngine that the constructor builds from the
 * path. prepareInvisible, updateInvisible, seekInvisible and releaseInvisible share LOCK and a
 * volatile ready flag. Update and seek do nothing until a prepare has succeeded. Volume can follow
 * key frames kept in a KeyFrameHolder that is created on first need, applied before each update or
 * seek, and pruned when trim points move. Draft conversion copies the asset's fields, effects and
 * key frames to and from an HVEDataAsset.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioEngine;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioPackage;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10004;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEAudioAssetKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.NumUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HVEAudioAsset extends HVEAsset implements IInvisibleAsset, HVEKeyFrameAbility {
    public String TAG = "HVEAudioAsset";

    public AudioEngine mAudioEngine;

    /**
     * Read without the lock by isInvisiblePrepare, so it is volatile. prepareInvisible and
     * releaseInvisible write it under LOCK; unLoadInvisible writes it outside the lock.
     */
    public volatile boolean mIsPrepare = false;

    /**
     * Serialises every engine call that depends on decoder state: prepare, release, seekTo and
     * getPcmData.
     */
    public final Object LOCK = new Object();

    /**
     * Volume packets handed in by callers. setAudioList and copy store a new list, so the caller's
     * list is not shared.
     */
    public List<HVEAudioVolumeObject> audioList = new ArrayList<>();

    /**
     * Sound-wave origin coordinates. loadFromDraft can replace this with whatever list the draft
     * returns, which is why addFootPrint and removeFootPrint check for null.
     */
    public List<Float> footPrintList = new ArrayList<>();

    /**
     * volume and mSpeed are the asset's own values. updateInvisible pushes them into the engine
     * whenever the two differ, so a change made by key frames reaches playback on the next update.
     */
    public float volume = 1.0f;

    public float mSpeed = 1.0f;

    public int fadeInTimeMs = 0;

    public int fadeOutTimeMs = 0;

    /**
     * Stays null until addKeyFrame, copy or loadFromDraft needs it. Every key frame method checks
     * for null, and with no holder they fall back to -1, false or an empty list.
     */
    public KeyFrameHolder keyFrameHolder;

    /**
     * audio name
     */
    public String audioName;

    public HVEAudioAsset(String path) {
        super(path);
        mType = HVEAssetType.AUDIO;
        mPath = path;
        // The engine is built here, so the duration below is known as soon as the asset exists.
        mAudioEngine = new AudioEngine(path);
        mAudioEngine.setVolume(volume);
        mAudioEngine.setSpeed(mSpeed);
        // The engine's duration is divided by 1000. For example, 5,000,000 gives an origin length
        // of 5000, and mEndTime becomes 5000 because the asset starts at 0.
        mOriginLength = mAudioEngine.getDurationTime() / 1000;
        SmartLog.d(TAG, "audio length: " + mOriginLength);
        mStartTime = 0;
        mEndTime = mStartTime + mOriginLength;
        SmartLog.d(TAG, "mStartTime is " + mStartTime + ", mEndTime is " + mEndTime);
        mTrimIn = 0L;
        mTrimOut = 0L;
    }

    @Override
    public AudioPackage updateInvisible(long timeStamp, long fillAudioLength, boolean isMute) {
        // Returns null while the asset is not prepared, so callers must handle a missing package.
        if (!isInvisiblePrepare()) {
            SmartLog.w(TAG, "update: asset is not ready");
            return null;
        }
        SmartLog.i(TAG, "update: " + timeStamp);
        // Key frames run first because they may rewrite volume, and the comparison below then
        // carries that value into the engine.
        updateByKeyFrame(timeStamp);
        // NumUtil.isEquals avoids resetting the engine on every call when nothing has changed.
        if (!NumUtil.isEquals(mAudioEngine.getVolume(), volume)) {
            mAudioEngine.setVolume(volume);
        }

        if (!NumUtil.isEquals(mAudioEngine.getSpeed(), mSpeed)) {
            mAudioEngine.setSpeed(mSpeed);
        }

        // Compute the time based on the start time of the entire timeline of the audio asset.
        synchronized (LOCK) {
            // Runs inside LOCK, so a release or seek cannot run between the time conversion and
            // the PCM read. The speed-aware overload is used here, while seekInvisible uses the
            // one-argument form.
            long realTime = convertTimeStamp(timeStamp, mSpeed);
            SmartLog.d(TAG, "convertTimeStamp realTime: " + realTime);
            return mAudioEngine.getPcmData(realTime, fillAudioLength);
        }
    }

    @Override
    public void seekInvisible(long timeStamp) {
        if (!isInvisiblePrepare()) {
            return;
        }
        // Applying key frames on seek makes the volume match the new position before the next
        // update.
        updateByKeyFrame(timeStamp);
        synchronized (LOCK) {
            if (mAudioEngine != null) {
                mAudioEngine.seekTo(convertTimeStamp(timeStamp));
            }
        }
    }

    @Override
    public void pauseInvisible() {
        // not impl
    }

    /**
     * Delegates to releaseInvisible, which does nothing if the asset was not prepared. It then
     * clears the flag and always reports true.
     */
    @Override
    public boolean unLoadInvisible() {
        SmartLog.d(TAG, "unLoadInvisible()");
        releaseInvisible();
        mIsPrepare = false;
        return true;
    }

    @Override
    public void prepareInvisible() {
        SmartLog.i(TAG, "prepareInvisible");
        synchronized (LOCK) {
            // The flag takes the engine's prepare result, so a failed prepare leaves the asset not
            // ready and updateInvisible keeps returning null. The analytics event is posted after
            // the lock is released.
            mIsPrepare = mAudioEngine.prepare();
        }
        postEvent10004();
    }

    @Override
    public void releaseInvisible() {
        // A second release, or one before any prepare, stops here without touching the engine.
        if (!isInvisiblePrepare()) {
            SmartLog.d(TAG, "!isInvisiblePrepare() is true");
            return;
        }
        SmartLog.d(TAG, "releaseInvisible");
        synchronized (LOCK) {
            // The flag is cleared before the engine is released, inside the same lock that update
            // and seek use for engine access.
            mIsPrepare = false;
            if (mAudioEngine != null) {
                mAudioEngine.release();
            }
        }
    }

    @Override
    public boolean isInvisiblePrepare() {
        return mIsPrepare;
    }

    @KeepOriginal
    @Override
    public HVEAudioAsset copy() {
        // The copy gets its own AudioEngine from the same path. After the base-class properties
        // are copied, effects are deep-copied one by one and the lists are copied into new
        // ArrayLists.
        HVEAudioAsset asset = new HVEAudioAsset(mPath);
        super.copySelfProperty(asset);
        List<HVEEffect> effectList = new ArrayList<>();
        for (int i = 0; i < mEffects.size(); i++) {
            effectList.add(mEffects.get(i).copy());
        }
        asset.setEffects(effectList);

        // At this point the copy has no KeyFrameHolder, so the recordKeyFrameOnChanged call inside
        // setVolume records nothing. The source's key frames are copied afterwards into a holder
        // bound to the copy.
        asset.setVolume(getVolume());
        asset.setAudioList(new ArrayList<>(audioList));
        asset.setFootPrintList(new ArrayList<>(footPrintList));
        asset.setSpeed(getSpeed());
        asset.setAudioName(audioName);

        if (keyFrameHolder != null) {
            if (asset.keyFrameHolder == null) {
                asset.keyFrameHolder = new KeyFrameHolder(asset);
            }
            asset.keyFrameHolder.copyFrom(keyFrameHolder);
        }

        return asset;
    }

    /**
     * Retrieves the original length.
     */
    @KeepOriginal
    @Override
    public long getOriginLength() {
        return mOriginLength;
    }

    @KeepOriginal
    public int getFadeInTimeMs() {
        return fadeInTimeMs;
    }

    @KeepOriginal
    public void setFadeInTimeMs(int fadeInTimeMs) {
        this.fadeInTimeMs = fadeInTimeMs;
    }

    @KeepOriginal
    public int getFadeOutTimeMs() {
        return fadeOutTimeMs;
    }

    @KeepOriginal
    public void setFadeOutTimeMs(int fadeOutTimeMs) {
        this.fadeOutTimeMs = fadeOutTimeMs;
    }

    /**
     * fetch the audio packet array of the specified time period
     *
     * @param startTime    Start time
     * @param endTime      End time
     * @param audioVolumeCallback callback
     */
    @KeepOriginal
    public void getThumbNail(long startTime, long endTime, HVEAudioVolumeCallback audioVolumeCallback) {
        // Delegates to the engine; results arrive through the callback's onAudioAvailable and
        // onAudioEnd.
        mAudioEngine.getThumbNail(startTime, endTime, audioVolumeCallback);
    }
    /**
     * Extracts the decoded audio byte stream to a URL.
     *
     * @param onAudioDecodeCallback info callback
     * @param URL Local URL
     * @param PCMURI PCM file save path/PCM file name
     */
    @KeepOriginal
    public void decodeAndSavePcm(HVEAudioDecodeCallback onAudioDecodeCallback, String URL,
        String PCMURI) {
        // Delegates to the engine; the outcome is reported through onSuccess or onFail on the
        // callback.
        mAudioEngine.decodeAndSavePcm(onAudioDecodeCallback, URL, PCMURI);
    }

    @KeepOriginal
    public void setFadeEffect(int fadeInTimeMs, int fadeOutTimeMs) {
        // Each fade is clamped to the asset's timeline length. For example, with start 0, end 3000
        // and fadeIn 5000, the fade-in becomes 3000.
        long assetDuration = getEndTime() - getStartTime();
        if (fadeInTimeMs > assetDuration) {
            fadeInTimeMs = (int) assetDuration;
        }
        if (fadeOutTimeMs > assetDuration) {
            fadeOutTimeMs = (int) assetDuration;
        }

        // Start and end go through the speed-aware conversion before being passed on, so the
        // engine receives positions in its own time base rather than timeline times.
        long convertStartTime = convertTimeStamp(getStartTime(), mSpeed);
        long convertEndTime = convertTimeStamp(getEndTime(), mSpeed);
        SmartLog.d(TAG + ", this.hashCode is " + this.hashCode(),
            "fadeInTimeMs is " + fadeInTimeMs + ",fadeOutTimeMs is " + fadeOutTimeMs + ",mStartTime is  " + getStartTime() + ",mEndTime is " + getEndTime() + "convertStartTime is " + convertStartTime + ", convertEndTime is " + convertEndTime);
        mAudioEngine.setFadeEffect(fadeInTimeMs, fadeOutTimeMs, convertStartTime, convertEndTime);
    }

    /**
     * Sets the volume of the audio asset.
     *
     * @param volume volume
     */
    @KeepOriginal
    public void setVolume(float volume) {
        // Stores the value, applies it to the engine at once, then records a key frame if a holder
        // exists. The copy relies on that last step being skipped when no holder exists yet.
        this.volume = volume;
        mAudioEngine.setVolume(volume);
        recordKeyFrameOnChanged();
    }
    /**
     * Voice speed variable speed
     *
     * @param speed speed
     */
    @KeepOriginal
    public void setSpeed(float speed) {
        SmartLog.d(TAG, "setSpeed");
        // Unlike volume, speed is not recorded into key frames.
        mSpeed = speed;
        mAudioEngine.setSpeed(speed);
    }
    @KeepOriginal
    public float getSpeed() {
        return mSpeed;
    }

    /**
     * Gets the volume of the audio asset.
     *
     * @return volume
     */
    @KeepOriginal
    public float getVolume() {
        return volume;
    }

    /**
     * Gets the volume packets.
     *
     * @return audio list
     */
    @KeepOriginal
    public List<HVEAudioVolumeObject> getAudioList() {
        // Returns the live list rather than a copy, so changes made by the caller affect this
        // asset.
        return audioList;
    }

    /**
     * Sets the volume packets.
     *
     * @param audioList audioList
     */
    @KeepOriginal
    public void setAudioList(List<HVEAudioVolumeObject> audioList) {
        // Copies the given list; a null argument throws NullPointerException from the ArrayList
        // constructor.
        this.audioList = new ArrayList<>(audioList);
    }

    /**
     * Obtaining the Coordinates of the Sound Wave Origin
     *
     * @return footprint List
     */
    @KeepOriginal
    public List<Float> getFootPrintList() {
        return footPrintList;
    }

    /**
     * Set the Coordinates of the Sound Wave Origin
     *
     * @param footPrintList footPrintList
     */
    @KeepOriginal
    public void setFootPrintList(List<Float> footPrintList) {
        this.footPrintList = new ArrayList<>(footPrintList);
    }

    /**
     * Add Audio Origin Coordinate Data
     *
     * @param footPrint footPrint
     */
    @KeepOriginal
    public void addFootPrint(Float footPrint) {
        if (null == footPrintList) {
            SmartLog.e(TAG, "addFootPrint footPrintList == null");
            return;
        }
        footPrintList.add(footPrint);
    }

    /**
     * Remove Audio Origin Coordinate Data
     *
     * @param footPrint footPrint
     */
    @KeepOriginal
    public void removeFootPrint(Float footPrint) {
        if (null == footPrintList) {
            SmartLog.e(TAG, "removeFootPrint footPrintList == null");
            return;
        }
        // Removes only the first entry that NumUtil.isEquals matches, so duplicate values after it
        // remain.
        Iterator<Float> iterator = footPrintList.iterator();
        while (iterator.hasNext()) {
            float value = iterator.next();
            if (NumUtil.isEquals(value, footPrint)) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Sets the audio name.
     *
     * @param audioName Name of the target audio asset to set.
     */
    @KeepOriginal
    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    /**
     * Obtains the audio name.
     *
     * @return Audio name.
     */
    @KeepOriginal
    public String getAudioName() {
        return audioName;
    }

    @Override
    public HVEDataAsset convertToDraft() {
        HVEDataAsset asset = new HVEDataAsset();
        asset.setType(HVEDataSettings.TYPE_ASSET_AUDIO);
        asset.setUri(mPath);
        asset.setCloudId(mCloudId);
        asset.setStartTime(mStartTime);
        asset.setEndTime(mEndTime);
        asset.setTrimIn(mTrimIn);
        asset.setTrimOut(mTrimOut);
        asset.setVolume(volume);
        asset.setFootPrintList(footPrintList);
        asset.setSpeed(mSpeed);
        asset.setAudioName(audioName);
        asset.setFadeInTime(fadeInTimeMs);
        asset.setFadeOutTime(fadeOutTimeMs);
        asset.setAudioUuid(this.mUuid);

        // Each effect is converted in order. Key frames are written only when a holder exists, so
        // an asset that never had key frames saves no key frame list.
        List<HVEDataEffect> dataEffectList = new ArrayList<>();
        for (HVEEffect effect : mEffects) {
            HVEDataEffect dataEffect = effect.convertToDraft();
            dataEffectList.add(dataEffect);
        }

        asset.setEffectList(dataEffectList);
        if (keyFrameHolder != null) {
            asset.setKeyFrameList(keyFrameHolder.convertToDraft());
        }
        return asset;
    }

    @Override
    public void loadFromDraft(HVEDataAsset hveDataAsset) {
        // Fields are overwritten, but the engine built in the constructor is kept. Volume and
        // speed are not pushed to it here; updateInvisible syncs them on its next call because it
        // compares the engine's values with these fields.
        mPath = hveDataAsset.getUri();
        mStartTime = hveDataAsset.getStartTime();
        mEndTime = hveDataAsset.getEndTime();
        mTrimIn = hveDataAsset.getTrimIn();
        mTrimOut = hveDataAsset.getTrimOut();
        mCloudId = hveDataAsset.getCloudId();
        volume = hveDataAsset.getVolume();
        footPrintList = hveDataAsset.getFootPrintList();
        mSpeed = hveDataAsset.getSpeed();
        audioName = hveDataAsset.getAudioName();
        fadeInTimeMs = hveDataAsset.getFadeInTime();
        fadeOutTimeMs = hveDataAsset.getFadeOutTime();
        // The UUID is replaced only when the draft carries a non-empty one; otherwise the existing
        // one is kept.
        if (!TextUtils.isEmpty(hveDataAsset.getAudioUuid())) {
            this.mUuid = hveDataAsset.getAudioUuid();
        }
        // Loaded effects are appended to mEffects. Entries that EffectFactory cannot create are
        // skipped.
        for (HVEDataEffect dataEffect : hveDataAsset.getEffectList()) {
            HVEEffect hveEffect = EffectFactory.create(dataEffect.getOptions());
            if (hveEffect == null) {
                continue;
            }
            hveEffect.loadFromDraft(dataEffect);
            mEffects.add(hveEffect);
        }
        if (hveDataAsset.getKeyFrameList() != null) {
            if (keyFrameHolder == null) {
                keyFrameHolder = new KeyFrameHolder(this);
            }
            keyFrameHolder.loadFromDraft(hveDataAsset.getKeyFrameList());
        }
    }

    @Override
    public HVEKeyFrame createKeyFrame(long timestamp) {
        // Key frames of this asset are HVEAudioAssetKeyFrame, the type that saveToKeyFrame and
        // restoreFromKeyFrame cast to.
        return new HVEAudioAssetKeyFrame(timestamp);
    }

    @KeepOriginal
    @Override
    public boolean addKeyFrame() {
        // The first key frame creates the holder, bound to this asset.
        if (keyFrameHolder == null) {
            keyFrameHolder = new KeyFrameHolder(this);
        }
        return keyFrameHolder.addKeyFrame();
    }

    @KeepOriginal
    @Override
    public void selectKeyFrame(int index) {
        if (keyFrameHolder != null) {
            keyFrameHolder.selectKeyFrame(index);
        }
    }

    @KeepOriginal
    @Override
    public int getSelectedKeyFrame() {
        if (keyFrameHolder != null) {
            return keyFrameHolder.getSelectedKeyFrame();
        }
        return -1;
    }

    @KeepOriginal
    @Override
    public boolean removeKeyFrame() {
        if (keyFrameHolder != null) {
            return keyFrameHolder.removeKeyFrame();
        }
        return false;
    }

    @KeepOriginal
    @Override
    public List<Long> getAllKeyFrameTimestamp() {
        if (keyFrameHolder != null) {
            return keyFrameHolder.getAllKeyFrameTimestamp();
        }
        // The raw Collections.EMPTY_LIST is immutable, so callers cannot add to it.
        return Collections.EMPTY_LIST;
    }

    @Override
    public void saveToKeyFrame(HVEKeyFrame keyFrame) {
        // Volume is the only value stored in a key frame.
        if (keyFrame instanceof HVEAudioAssetKeyFrame) {
            ((HVEAudioAssetKeyFrame) keyFrame).setVolume(volume);
        } else {
            SmartLog.e(TAG, "saveToKeyFrame error");
        }
    }

    @Override
    public void restoreFromKeyFrame(long timestamp, HVEKeyFrame last, HVEKeyFrame next) {
        HVEAudioAssetKeyFrame lastOld = null;
        HVEAudioAssetKeyFrame nextOld = null;

        if (last instanceof HVEAudioAssetKeyFrame) {
            lastOld = (HVEAudioAssetKeyFrame) last;
        }
        if (next instanceof HVEAudioAssetKeyFrame) {
            nextOld = (HVEAudioAssetKeyFrame) next;
        }

        // With key frames on both sides, volume comes from HVEKeyFrame.update, given the
        // timestamp, both key frame times and both volumes. With a key frame on one side only,
        // that key frame's volume is held. For example, before the first key frame, the next one's
        // volume is used.
        if (lastOld != null && nextOld != null) {
            this.volume = HVEKeyFrame.update(timestamp, lastOld.getTimestamp(), nextOld.getTimestamp(),
                    lastOld.getVolume(), nextOld.getVolume());
        } else if (lastOld != null) {
            this.volume = lastOld.getVolume();
        } else if (nextOld != null) {
            this.volume = nextOld.getVolume();
        } else {
            SmartLog.e(TAG, "updateInvisibleByKeyFrame error");
        }
    }

    @Override
    public void onTravelKeyFrame(HVEKeyFrame keyFrame, int index) {

    }

    @Override
    public boolean changeTrimInPoint(long time) {
        // After a trim change, key frames outside the window from mTrimIn to mTrimIn plus the
        // duration are dropped. For example, a trim-in of 1000 and a duration of 4000 keep only
        // key frames from 1000 to 5000.
        boolean hasChange = super.changeTrimInPoint(time);
        if (hasChange) {
            if (keyFrameHolder != null) {
                keyFrameHolder.removeExpiredKeyFrame(mTrimIn, mTrimIn + getDuration());
            }
        }
        return hasChange;
    }

    @Override
    public boolean changeTrimOutPoint(long time) {
        boolean hasChange = super.changeTrimOutPoint(time);
        if (hasChange) {
            if (keyFrameHolder != null) {
                keyFrameHolder.removeExpiredKeyFrame(mTrimIn, mTrimIn + getDuration());
            }
        }
        return hasChange;
    }

    /**
     * Called by updateInvisible and seekInvisible so that volume reflects the requested timestamp
     * before the engine is used.
     */
    private void updateByKeyFrame(long timestamp) {
        if (keyFrameHolder != null) {
            keyFrameHolder.updateByKeyFrame(timestamp);
        }
    }

    public void recordKeyFrameOnChanged() {
        if (keyFrameHolder != null) {
            keyFrameHolder.recordKeyFrame();
        }
    }

    /**
     * Builds an analytics event from the file size, cloud id and, when the engine exists, its mime
     * type, channel count, bit depth and sample rate.
     */
    private void postEvent10004() {
        HianalyticsEvent10004 event = new HianalyticsEvent10004();
        event.setResult(1);
        event.setSize(FileSizeUtil.getFileSize(mPath, 2));
        event.setContentId(mCloudId);
        if (null != mAudioEngine) {
            event.setAudioFormat(mAudioEngine.getMime());
            event.setChannelCount(mAudioEngine.getChannelCount());
            event.setBitDepth(mAudioEngine.getBitDepth());
            event.setSampleRate(mAudioEngine.getSampleRate());
        }
        HianalyticsLogProvider.getInstance().postEvent(event);
    }
}
