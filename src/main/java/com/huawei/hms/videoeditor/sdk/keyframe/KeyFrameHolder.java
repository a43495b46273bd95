/*
 * Keeps the ordered keyframes of one owner, an asset or an effect, and moves data between them and
 * that owner. The owner is held weakly and creates, saves into and restores from keyframes, while
 * the holder decides which keyframe is used. Timeline times from HuaweiVideoEditor are turned into
 * owner-relative times before they are stored or compared, and back again when read out, using the
 * owner's start time and trim-in. addKeyFrameAndNotify inserts in ascending timestamp order, which
 * getPreNextKeyFrame and updateByKeyFrame rely on when picking the frames around a time. Drafts
 * round-trip the list through HVEDataKeyFrame objects whose stored type picks the keyframe
 * subclass.
 */
package com.huawei.hms.videoeditor.sdk.keyframe;

import android.util.Pair;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.IDraftAbility;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keyframe holder
 *
 */
public class KeyFrameHolder implements IDraftAbility<List<HVEDataKeyFrame>> {
    public final String TAG = "KeyFrameHolder";

    /**
     * Weak, so the holder never keeps its owner alive; each method that needs the owner reads it
     * once and returns early, or returns false, when it has been collected.
     */
    public final WeakReference<HVEKeyFrameAbility> keyFrameAbilityRef;

    /**
     * Timestamps in this list are owner-relative, not timeline times. Loops over a
     * CopyOnWriteArrayList iterate a snapshot, so frames can be removed during a loop, as
     * removeExpiredKeyFrame does.
     */
    public List<HVEKeyFrame> keyFrameList = new CopyOnWriteArrayList<>();

    /**
     * Index into keyFrameList, or -1 for no selection; removeKeyFrame and copyFrom reset it to -1.
     */
    public int selectedKeyFrame = -1;

    /**
     * Constructor, to attach asset
     *
     * @param keyFrameAbility Asset
     */
    public KeyFrameHolder(HVEKeyFrameAbility keyFrameAbility) {
        keyFrameAbilityRef = new WeakReference<>(keyFrameAbility);
    }

    /**
     * Add a keyframe at the current time in the timeline
     *
     * @return
     * true: success
     * false: failure
     */
    public boolean addKeyFrame() {
        // Delegates to addKeyFrameAndNotify, so it also returns false when a keyframe already sits
        // at the current time.
        return addKeyFrameAndNotify();
    }

    /**
     * Select a keyframe
     *
     * @param index index
     */
    public void selectKeyFrame(int index) {
        // No range check here; removeKeyFrame and recordKeyFrame treat an out-of-range value as no
        // selection.
        selectedKeyFrame = index;
    }

    /**
     * Obtain the index of the selected keyframe
     *
     * @return index
     */
    public int getSelectedKeyFrame() {
        return selectedKeyFrame;
    }

    /**
     * Remove the selected keyframe
     */
    public boolean removeKeyFrame() {
        // The bounds check turns a stale or -1 selection into a false return instead of an
        // exception.
        if (selectedKeyFrame >= 0 && selectedKeyFrame < keyFrameList.size()) {
            keyFrameList.remove(selectedKeyFrame);
            // Cleared because later indices shift down after the removal, so the old index would
            // point at a different frame.
            selectedKeyFrame = -1;
            return true;
        }
        return false;
    }

    /**
     * obtain keyframe timestamps
     *
     * @return timestamps
     */
    public List<Long> getAllKeyFrameTimestamp() {
        if (keyFrameList.isEmpty()) {
            return Collections.emptyList();
        }
        List<Long> timestampList = new ArrayList<>();
        for (int i = 0, size = keyFrameList.size(); i < size; i++) {
            // Converted back to timeline time, e.g. stored 700 with owner start 1000 and trim-in
            // 200 gives 700 - 200 + 1000 = 1500.
            timestampList.add(relativeToAbsolute(keyFrameList.get(i).getTimestamp()));
        }
        return timestampList;
    }

    /**
     * Obtain all keyframes
     *
     * @return list
     */
    public List<HVEKeyFrame> getAllKeyFrame() {
        // Returns the live list, not a copy, so changes made by the caller alter the holder's
        // frames.
        return keyFrameList;
    }

    /**
     * Obtain keyframes before and after a timestamp
     *
     * @param timestamp timestamp
     * @return Pair
     */
    public Pair<HVEKeyFrame, HVEKeyFrame> getPreNextKeyFrame(long timestamp) {
        HVEKeyFrame pre = null;
        HVEKeyFrame next = null;
        // Relies on ascending order. With frames at 100, 200 and 300: time 250 gives (200, 300);
        // 200 gives (200, null); 50 gives (null, 100); 400 gives (300, null); an empty list gives
        // (null, null).
        for (int i = 0, size = keyFrameList.size(); i < size; i++) {
            // An exact match is returned alone as pre, so the owner can restore that frame without
            // blending.
            if (keyFrameList.get(i).getTimestamp() == timestamp) {
                pre = keyFrameList.get(i);
                next = null;
                break;
            }
            if (keyFrameList.get(i).getTimestamp() >= timestamp) {
                next = keyFrameList.get(i);
                break;
            }
            pre = keyFrameList.get(i);
        }
        return new Pair<>(pre, next);
    }

    /**
     * Record keyframe information, timestamp
     */
    public void recordKeyFrame() {
        if (keyFrameList.isEmpty()) {
            return;
        }
        final HVEKeyFrameAbility keyFrameAbility = keyFrameAbilityRef.get();
        if (keyFrameAbility == null) {
            return;
        }
        // Current timeline time in owner-relative form, so it can be compared with stored
        // timestamps.
        long timestamp = absoluteToRelative(HuaweiVideoEditor.getInstance().getTimeLine().getCurrentTime());
        // With no valid selection, the frame exactly at the current time is updated, or a new one
        // is added; an empty list already returned above, so this path never creates the first
        // keyframe.
        if (selectedKeyFrame < 0 || selectedKeyFrame >= keyFrameList.size()) {
            HVEKeyFrame keyFrame = null;
            for (int i = 0, size = keyFrameList.size(); i < size; i++) {
                if (timestamp == keyFrameList.get(i).getTimestamp()) {
                    keyFrame = keyFrameList.get(i);
                    break;
                }
            }
            if (keyFrame != null) {
                keyFrameAbility.saveToKeyFrame(keyFrame);
                return;
            }
            // Automatically add a keyframe if there is none at the current time
            addKeyFrameAndNotify();
        } else {
            // A valid selection wins even when the playhead is elsewhere: the owner's current
            // state overwrites that frame whatever its timestamp.
            final HVEKeyFrame keyFrame = keyFrameList.get(selectedKeyFrame);
            keyFrameAbility.saveToKeyFrame(keyFrame);
        }
    }

    /**
     * Update the owner from the keyframes at a timestamp
     *
     * @param timestamp timestamp
     */
    public void updateByKeyFrame(long timestamp) {
        if (keyFrameList.isEmpty()) {
            return;
        }
        HVEKeyFrameAbility keyFrameAbility = keyFrameAbilityRef.get();
        if (keyFrameAbility == null) {
            return;
        }
        // Callers pass timeline time; the owner gets the relative time together with the
        // surrounding frames.
        timestamp = absoluteToRelative(timestamp);
        // Find the nearest preceding and following keyframes for interpolation
        Pair<HVEKeyFrame, HVEKeyFrame> pair = getPreNextKeyFrame(timestamp);
        // Restore timestamp data
        keyFrameAbility.restoreFromKeyFrame(timestamp, pair.first, pair.second);
    }

    /**
     * Traverse through the keyframes and obtain their data respectively
     *
     * @param requestCode code
     */
    public void requestTravelKeyFrame(int requestCode) {
        HVEKeyFrameAbility keyFrameAbility = keyFrameAbilityRef.get();
        if (keyFrameAbility == null) {
            return;
        }
        // Each frame is passed with the same requestCode, in list order.
        for (HVEKeyFrame keyFrame : keyFrameList) {
            keyFrameAbility.onTravelKeyFrame(keyFrame, requestCode);
        }
    }

    /**
     * Remove invalid (out-of-bounds) keyframes
     *
     * @param startTime startTime
     * @param endTime endTime
     */
    public void removeExpiredKeyFrame(long startTime, long endTime) {
        // Bounds are inclusive and compared with the stored relative timestamps.
        for (HVEKeyFrame keyFrame : keyFrameList) {
            if (keyFrame.getTimestamp() >= startTime && keyFrame.getTimestamp() <= endTime) {
                continue;
            }
            keyFrameList.remove(keyFrame);
        }
    }

    /**
     * The keyframe needs to be offset due to asset movement or trimming
     *
     * @param offset offset
     */
    public void offsetKeyFrame(long offset) {
        for (HVEKeyFrame keyFrame : keyFrameList) {
            // Every frame moves by the same amount, so their order is kept; a negative offset
            // moves them earlier.
            keyFrame.setTimestamp(keyFrame.getTimestamp() + offset);
        }
    }

    /**
     * Copy the keyframes when copying assets to a new asset
     *
     * @param holder origin holder
     */
    public void copyFrom(KeyFrameHolder holder) {
        if (holder == null) {
            return;
        }
        // Existing frames are dropped first, so the result mirrors the source rather than merging
        // with it.
        keyFrameList.clear();
        for (HVEKeyFrame keyFrame : holder.keyFrameList) {
            try {
                // Clones keep the two holders from sharing frame objects; a frame that cannot be
                // cloned is logged and left out.
                keyFrameList.add(keyFrame.clone());
            } catch (CloneNotSupportedException e) {
                SmartLog.e(TAG, "copyFrom error " + e);
            }
        }
        // The source's selection is not carried over.
        selectedKeyFrame = -1;
    }

    // convert to draft
    @Override
    public List<HVEDataKeyFrame> convertToDraft() {
        // Timestamps go into the draft in relative form and in list order.
        final List<HVEDataKeyFrame> dataKeyFrameList = new ArrayList<>();
        for (int i = 0, size = keyFrameList.size(); i < size; i++) {
            final HVEDataKeyFrame dataKeyFrame = new HVEDataKeyFrame();
            final HVEKeyFrame keyFrame = keyFrameList.get(i);
            keyFrame.convertToDraft(dataKeyFrame);
            dataKeyFrameList.add(dataKeyFrame);
        }
        return dataKeyFrameList;
    }

    // load from draft
    @Override
    public void loadFromDraft(List<HVEDataKeyFrame> dataKeyFrame) {
        // Null or empty input leaves the list unchanged. Loaded frames are appended after any
        // frames already held, with no sorting.
        if (dataKeyFrame == null || dataKeyFrame.isEmpty()) {
            return;
        }
        for (int i = 0, size = dataKeyFrame.size(); i < size; i++) {
            HVEKeyFrame keyFrame = null;
            final HVEDataKeyFrame dataKeyFrameTmp = dataKeyFrame.get(i);
            // The stored type picks the subclass; an unknown type, or a frame whose own load
            // fails, is logged and skipped so the remaining frames still load.
            switch (dataKeyFrameTmp.getType()) {
                case HVEDataSettings.TYPE_KEYFRAME_VISIBLE_ASSET:
                    keyFrame = new HVEVisibleAssetKeyFrame(dataKeyFrameTmp.getTimestamp());
                    if (!((HVEVisibleAssetKeyFrame) keyFrame).loadFromDraft(dataKeyFrameTmp)) {
                        SmartLog.e(TAG, "loadFromDraft load HVEVisibleAssetKeyFrame error");
                        keyFrame = null;
                    }
                    break;
                case HVEDataSettings.TYPE_KEYFRAME_VIDEO_ASSET:
                    keyFrame = new HVEVideoAssetKeyFrame(dataKeyFrameTmp.getTimestamp());
                    if (!((HVEVideoAssetKeyFrame) keyFrame).loadFromDraft(dataKeyFrameTmp)) {
                        SmartLog.e(TAG, "loadFromDraft load HVEVideoAssetKeyFrame error");
                        keyFrame = null;
                    }
                    break;
                case HVEDataSettings.TYPE_KEYFRAME_AUDIO_ASSET:
                    keyFrame = new HVEAudioAssetKeyFrame(dataKeyFrameTmp.getTimestamp());
                    if (!((HVEAudioAssetKeyFrame) keyFrame).loadFromDraft(dataKeyFrameTmp)) {
                        SmartLog.e(TAG, "loadFromDraft load HVEAudioAssetKeyFrame error");
                        keyFrame = null;
                    }
                    break;
                case HVEDataSettings.TYPE_KEYFRAME_EFFECT:
                    keyFrame = new HVEEffectKeyFrame(dataKeyFrameTmp.getTimestamp());
                    if (!((HVEEffectKeyFrame) keyFrame).loadFromDraft(dataKeyFrameTmp)) {
                        SmartLog.e(TAG, "loadFromDraft load HVEEffectKeyFrame error");
                        keyFrame = null;
                    }
                    break;
                default:
                    SmartLog.e(TAG, "loadFromDraft error type");
                    break;
            }
            if (keyFrame != null) {
                keyFrameList.add(keyFrame);
            }
        }
    }

    /**
     * Add keyframes
     *
     */
    public boolean addKeyFrameAndNotify() {
        HVEKeyFrameAbility keyFrameAbility = keyFrameAbilityRef.get();
        if (keyFrameAbility == null) {
            return false;
        }
        long timestamp = HuaweiVideoEditor.getInstance().getTimeLine().getCurrentTime();
        // Example: current time 1500, owner start 1000 and trim-in 200 give relative time 700.
        long time = absoluteToRelative(timestamp);

        // Counts the frames earlier than time to find the sorted insert position: frames at 100
        // and 300 with time 200 give index 1. An equal timestamp returns false, so no two frames
        // added here share a time.
        int indexOfTobeAddedKeyFrame = 0;
        for (int i = 0, size = keyFrameList.size(); i < size; i++) {
            if (time == keyFrameList.get(i).getTimestamp()) {
                return false;
            } else if (time < keyFrameList.get(i).getTimestamp()) {
                break;
            }
            indexOfTobeAddedKeyFrame++;
        }
        // Add a new keyframe in the timestamp position
        final HVEKeyFrame keyFrame = keyFrameAbility.createKeyFrame(time);
        // The owner builds the frame subclass; inserting at the computed index keeps ascending
        // order. The callback afterwards gets the timeline time, not the stored relative one.
        keyFrameList.add(indexOfTobeAddedKeyFrame, keyFrame);

        // Save the timestamp data to the keyframe object
        keyFrameAbility.saveToKeyFrame(keyFrame);

        // Add a callback notification timestamp
        HuaweiVideoEditor.getInstance().doKeyFrameAddedCallback(keyFrameAbility, timestamp);

        return true;
    }

    /**
     * Returns {startTime, trimIn} of the owner. Effects report trim-in 0; an unknown owner type or
     * a collected owner gives {0, 0}, which makes both conversions return times unchanged.
     */
    private long[] getOwnerStartTrimIn() {
        long[] source = {0, 0};
        HVEKeyFrameAbility keyFrameAbility = keyFrameAbilityRef.get();
        if (keyFrameAbility == null) {
            return source;
        }
        if (keyFrameAbility instanceof HVEAsset) {
            source[0] = ((HVEAsset) keyFrameAbility).getStartTime();
            source[1] = ((HVEAsset) keyFrameAbility).getTrimIn();
        } else if (keyFrameAbility instanceof HVEEffect) {
            source[0] = ((HVEEffect) keyFrameAbility).getStartTime();
            source[1] = 0L;
        } else {
            source[0] = 0;
            source[1] = 0;
            SmartLog.e(TAG, "getOwnerStartTime unsupport type");
        }
        return source;
    }

    /**
     * Timeline time to owner-relative time: timestamp - startTime + trimIn.
     */
    private long absoluteToRelative(long timestamp) {
        long[] source = getOwnerStartTrimIn();
        long startTime = source[0];
        long trimIn = source[1];
        return timestamp - startTime + trimIn;
    }

    /**
     * Inverse of absoluteToRelative; both read the owner's start and trim-in on each call, so
     * results follow later moves or trims of the owner.
     */
    private long relativeToAbsolute(long timestamp) {
        long[] source = getOwnerStartTrimIn();
        long startTime = source[0];
        long trimIn = source[1];
        return timestamp - trimIn + startTime;
    }
}
