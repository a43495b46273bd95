/*
 * Holds an editing timeline: ordered lists of video, audio, sticker and effect lanes, plus
 * separate lanes for the cover image, the cover words and the closing tail words. The timeline
 * derives its end time from the lanes' end times, and edit operations such as adding, moving,
 * copying or trimming assets and effects recompute it. Every non-effect lane gets
 * mTimeChangeCallback, so timing changes inside a lane flow back here. Play, seek and export first
 * update each lane's state for a time (renderVideoLane, renderStickLane, playInvisible,
 * compileImpl), then ask RenderManager to render; onDrawFrame then draws the lanes in a fixed
 * order. After a frame is drawn while recording, onDrawFrameSuccess hops to the main thread to
 * notify recordCallback, and convertToDraft/loadFromDraft save and restore the whole structure.
 */
package com.huawei.hms.videoeditor.sdk;

import android.opengl.GLES30;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.inner.FrameCallbackBean;
import com.huawei.hms.videoeditor.sdk.bean.inner.RenderType;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioMixer;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioPackage;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioPlayer;
import com.huawei.hms.videoeditor.sdk.engine.recoder.RecorderEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.LayerFlinger;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.history.HistoryManager;
import com.huawei.hms.videoeditor.sdk.history.impl.CopyAssetAction;
import com.huawei.hms.videoeditor.sdk.history.impl.CopyEffectAction;
import com.huawei.hms.videoeditor.sdk.history.impl.MoveAssetAction;
import com.huawei.hms.videoeditor.sdk.history.impl.MoveEffectAction;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the draft interface, so the full lane structure, cover and tail lanes and time fields
 * can be written to and rebuilt from an HVEDataTimeline.
 */
public class HVETimeLine implements IDraftAbility<HVEDataTimeline> {

    public static final String TAG = "HVETimeLine";

    /**
     * Sentinel time, equal to 2147483646, used as both the start and the end of every cover asset
     * and as the render time for cover frames. onDrawFrame compares the draw time against it to
     * switch from the normal lanes to drawCover.
     */
    public static final int COVER_TIMESTAMP = Integer.MAX_VALUE - 1;

    /**
     * Message code posted by onDrawFrameSuccess and matched in handler.handleMessage.
     */
    public static final int HANDLER_FLAG_RECORDER_DRAW_FRAME_SUCCESS = 0x100;

    /**
     * active start time
     */
    public volatile long mStartTime = 0L;

    /**
     * active end time
     */
    public volatile long mEndTime = 0L;

    /**
     * current play time
     */
    public volatile long mCurrentTime = 0L;

    /**
     * Index 0 is the main video lane: appendTail, removeTail and updateTailTime read the tail
     * asset from it, and moveAssetPosition refuses moves that touch it. CopyOnWriteArrayList lets
     * the render and audio loops iterate over a snapshot while edits add or remove lanes, without
     * ConcurrentModificationException.
     */
    public final List<HVEVideoLane> mVideoLines = new CopyOnWriteArrayList<>();

    /**
     * Audio-only lanes; playInvisible, compileImpl and seekInvisible read them, but the drawing
     * path never does.
     */
    public final List<HVEAudioLane> mAudioLines = new CopyOnWriteArrayList<>();

    /**
     * Sticker and word lanes, searched first by getRectByPosition and drawn after the video lanes
     * by onDrawFrame.
     */
    public final List<HVEStickerLane> mStickerLines = new CopyOnWriteArrayList<>();

    /**
     * Each effect either targets one video lane through its affect index or is global; the
     * getVisible*EffectList helpers split them that way. These lanes do not get
     * mTimeChangeCallback; updateDurationTime pushes the timeline end time into them instead.
     */
    public final List<HVEEffectLane> mEffectsLines = new CopyOnWriteArrayList<>();

    /**
     * Lane holding the cover image
     */
    public HVEVideoLane mVideoCoverLane;

    /**
     * Created lazily by addCoverWord or loadFromDraft, so it stays null until a cover word exists;
     * every reader checks for null.
     */
    public HVEStickerLane mStickerCoverLane;

    /**
     * Called on the main thread through handler when a frame is drawn while isRecorder is true.
     */
    public RecordCallback recordCallback;

    /**
     * Whether to record video
     */
    public boolean isRecorder = false;

    /**
     * Source type of the cover
     */
    public HVECoverType mCoverType;

    /**
     * The seek time of the capture cover
     */
    public long mCoverSeekTime;

    /**
     * Bound to the main looper, so recordCallback runs on the main thread whichever thread called
     * onDrawFrameSuccess. recordCallback is read when the message is handled, so a callback
     * cleared in the meantime is skipped by the null check.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_FLAG_RECORDER_DRAW_FRAME_SUCCESS) {
                if (recordCallback != null) {
                    recordCallback.onDrawFrameSuccess();
                }
            }
        }
    };

    /**
     * Passed to every video, audio and sticker lane, including the cover and tail lanes. When a
     * lane reports a change, the tail words are first realigned to the tail video, then mEndTime
     * is recomputed. The lock is HVETimeLine.class, so it is shared by every timeline instance,
     * not only this one.
     */
    public final TimeChangeCallback mTimeChangeCallback = new TimeChangeCallback() {
        @Override
        public void onChanged() {
            synchronized (HVETimeLine.class) {
                updateTailTime();
                updateDurationTime();
            }
        }
    };

    /**
     * Combines the per-lane AudioPackages into a single package on each tick of playInvisible and
     * compileImpl; releaseVisible sets it to null.
     */
    public AudioMixer mAudioMixer = new AudioMixer();

    /**
     * Receives the mixed PCM in playInvisible; seeks, pauses and releaseInvisible drive its state.
     */
    public AudioPlayer mAudioPlayer;

    /**
     * Holds the word asset paired with the tail video on the main lane. It is not part of
     * mStickerLines, so it is drawn, updated and saved through its own calls.
     */
    public HVEStickerLane mStickerTailLane;

    /**
     * Stored in mCoverType and saved in drafts; nothing in this class branches on its value.
     */
    @KeepOriginal
    public enum HVECoverType {
        FROM_VIDEO,
        FROM_IMAGE
    }

    /**
     * The audio player is created and prepared at construction, so playInvisible can push mixed
     * PCM from its first tick; releaseInvisible later calls done() on it.
     */
    @KeepOriginal
    public HVETimeLine() {
        mAudioPlayer = new AudioPlayer(44100, 2, 2);
        mAudioPlayer.prepare();
    }

    @KeepOriginal
    public long getStartTime() {
        return mStartTime;
    }

    @KeepOriginal
    public long getEndTime() {
        return mEndTime;
    }

    @KeepOriginal
    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    /**
     * updateDurationTime sets mEndTime to mStartTime plus the largest lane end time, so this
     * result is that largest end. Example: lanes ending at 8000, 9500 and 4000 give a duration of
     * 9500.
     */
    @KeepOriginal
    public long getDuration() {
        return mEndTime - mStartTime;
    }

    @KeepOriginal
    public long getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * The new lane goes at the end; renumbering then gives it index size - 1. The lane receives
     * the timeline itself as well as the shared callback.
     */
    @KeepOriginal
    public HVEVideoLane appendVideoLane() {
        HVEVideoLane videoLane = new HVEVideoLane(this.mTimeChangeCallback, this);
        this.mVideoLines.add(videoLane);
        updateLaneIndex(HVELane.HVELaneType.VIDEO);
        return videoLane;
    }

    /**
     * The new audio lane receives only the shared time callback, not the timeline.
     */
    @KeepOriginal
    public HVEAudioLane appendAudioLane() {
        HVEAudioLane audioLane = new HVEAudioLane(this.mTimeChangeCallback);
        this.mAudioLines.add(audioLane);
        updateLaneIndex(HVELane.HVELaneType.AUDIO);
        return audioLane;
    }

    @KeepOriginal
    public HVEStickerLane appendStickerLane() {
        HVEStickerLane stickerLane = new HVEStickerLane(this.mTimeChangeCallback);
        this.mStickerLines.add(stickerLane);
        updateLaneIndex(HVELane.HVELaneType.STICKER);
        return stickerLane;
    }

    /**
     * The lane is built with the current mEndTime as its end bound. moveEffectPositionImpl rejects
     * effects that would pass that bound, and updateDurationTime later keeps it in step with the
     * timeline.
     */
    @KeepOriginal
    public HVEEffectLane appendEffectLane() {
        SmartLog.i(TAG,"appendEffectLane");
        HVEEffectLane effectLane = new HVEEffectLane(this.mEndTime);
        this.mEffectsLines.add(effectLane);
        updateLaneIndex(HVELane.HVELaneType.EFFECT);
        return effectLane;
    }

    /**
     * An index equal to the current size is accepted and appends. Inserting at 0 makes the new,
     * empty lane the main lane for every index-0 rule, and all later lanes are renumbered one
     * higher.
     */
    @KeepOriginal
    public HVEVideoLane insertVideoLane(int index) {
        if (index > this.mVideoLines.size() || index < 0) {
            SmartLog.e(TAG, "insertVideoLane invalid index: " + index);
            return null;
        }
        HVEVideoLane videoLane = new HVEVideoLane(this.mTimeChangeCallback,this);
        this.mVideoLines.add(index, videoLane);
        updateLaneIndex(HVELane.HVELaneType.VIDEO);
        return videoLane;
    }

    /**
     * Same bounds as insertVideoLane: 0 through size inclusive, then every audio lane is
     * renumbered.
     */
    @KeepOriginal
    public HVEAudioLane insertAudioLane(int index) {
        if (index > this.mAudioLines.size() || index < 0) {
            SmartLog.e(TAG, "insertAudioLane invalid index: " + index);
            return null;
        }
        HVEAudioLane audioLane = new HVEAudioLane(this.mTimeChangeCallback);
        this.mAudioLines.add(index, audioLane);
        updateLaneIndex(HVELane.HVELaneType.AUDIO);
        return audioLane;
    }

    @KeepOriginal
    public HVEStickerLane insertStickerLane(int index) {
        if (index > this.mStickerLines.size() || index < 0) {
            SmartLog.e(TAG, "insertStickerLane invalid index: " + index);
            return null;
        }
        HVEStickerLane stickerLane = new HVEStickerLane(this.mTimeChangeCallback);
        this.mStickerLines.add(index, stickerLane);
        updateLaneIndex(HVELane.HVELaneType.STICKER);
        return stickerLane;
    }

    /**
     * The new effect lane takes the current end time as its bound, like appendEffectLane.
     */
    @KeepOriginal
    public HVEEffectLane insertEffectLane(int index) {
        if (index > this.mEffectsLines.size() || index < 0) {
            SmartLog.e(TAG, "insertStickerLane invalid index: " + index);
            return null;
        }
        HVEEffectLane effectLane = new HVEEffectLane(this.getEndTime());
        this.mEffectsLines.add(index, effectLane);
        updateLaneIndex(HVELane.HVELaneType.EFFECT);
        return effectLane;
    }

    /**
     * Unlike the insert methods, an index equal to size is rejected here, because it names no
     * existing lane; null is returned rather than an exception thrown.
     */
    @KeepOriginal
    public HVEVideoLane getVideoLane(int index) {
        if (index >= this.mVideoLines.size() || index < 0) {
            SmartLog.e(TAG, "getVideoLane invalid index: " + index);
            return null;
        }
        return this.mVideoLines.get(index);
    }

    @KeepOriginal
    public HVEAudioLane getAudioLane(int index) {
        if (index >= this.mAudioLines.size() || index < 0) {
            SmartLog.e(TAG, "getAudioLane invalid index: " + index);
            return null;
        }
        return this.mAudioLines.get(index);
    }

    @KeepOriginal
    public HVEStickerLane getStickerLane(int index) {
        if (index >= this.mStickerLines.size() || index < 0) {
            SmartLog.e(TAG, "getStickerLane invalid index: " + index);
            return null;
        }
        return this.mStickerLines.get(index);
    }

    @KeepOriginal
    public HVEEffectLane getEffectLane(int index) {
        if (index >= this.mEffectsLines.size() || index < 0) {
            SmartLog.e(TAG, "getEffectLane invalid index: " + index);
            return null;
        }
        return this.mEffectsLines.get(index);
    }

    /**
     * Collections.unmodifiableList returns a read-only view of the live list, so callers see later
     * edits but cannot add or remove lanes through it.
     */
    @KeepOriginal
    public List<HVEVideoLane> getAllVideoLane() {
        return Collections.unmodifiableList(this.mVideoLines);
    }

    @KeepOriginal
    public List<HVEAudioLane> getAllAudioLane() {
        return Collections.unmodifiableList(this.mAudioLines);
    }

    @KeepOriginal
    public List<HVEStickerLane> getAllStickerLane() {
        return Collections.unmodifiableList(this.mStickerLines);
    }

    @KeepOriginal
    public List<HVEEffectLane> getAllEffectLane() {
        return Collections.unmodifiableList(this.mEffectsLines);
    }

    public HVEStickerLane getStickerTailLane() {
        return this.mStickerTailLane;
    }

    /**
     * Releases the lane's visible and invisible resources, removes it, then deletes every effect
     * whose affect index equals the removed index. Any effect lane left empty by this is also
     * removed. Finally the end time is recomputed and the video lanes renumbered.
     */
    @KeepOriginal
    public boolean removeVideoLane(int index) {
        if (index >= this.mVideoLines.size() || index < 0) {
            SmartLog.e(TAG, "removeVideoLane invalid index: " + index);
            return false;
        }
        HVEVideoLane lane = this.mVideoLines.get(index);
        lane.releaseVisible();
        lane.releaseInvisible();
        this.mVideoLines.remove(index);
        // The effect lookup runs after the lane is removed, but it matches on the stored affect
        // index number, not the lane object, so it still finds that lane's effects.
        List<HVEEffect> effects = this.getVisibleEffectList(index);
        for (HVEEffect effect : effects) {
            int laneIndex = effect.getLaneIndex();
            // Each effect's own lane index picks its effect lane. removeEffectLane renumbers the
            // remaining effect lanes whenever it drops one.
            HVEEffectLane effectLane = this.mEffectsLines.get(laneIndex);
            effectLane.removeEffect(effect.getIndex());
            if (effectLane.getEffects().isEmpty()) {
                this.removeEffectLane(laneIndex);
            }
        }
        // updateDurationTime reads only end times, so running it before renumbering gives the same
        // result.
        this.updateDurationTime();
        this.updateLaneIndex(HVELane.HVELaneType.VIDEO);
        return true;
    }

    @KeepOriginal
    public boolean removeAudioLane(int index) {
        if (index >= this.mAudioLines.size() || index < 0) {
            SmartLog.e(TAG, "removeAudioLane invalid index: " + index);
            return false;
        }
        // Audio lanes hold nothing visible, so only releaseInvisible is called.
        HVEAudioLane lane = this.mAudioLines.get(index);
        lane.releaseInvisible();
        this.mAudioLines.remove(index);
        this.updateDurationTime();
        this.updateLaneIndex(HVELane.HVELaneType.AUDIO);
        return true;
    }

    @KeepOriginal
    public boolean removeStickerLane(int index) {
        if (index >= this.mStickerLines.size() || index < 0) {
            SmartLog.e(TAG, "removeStickerLane invalid index: " + index);
            return false;
        }
        // Sticker lanes are only released on the visible side before removal.
        HVEStickerLane lane = this.mStickerLines.get(index);
        lane.releaseVisible();
        this.mStickerLines.remove(index);
        this.updateDurationTime();
        this.updateLaneIndex(HVELane.HVELaneType.STICKER);
        return true;
    }

    @KeepOriginal
    public boolean removeEffectLane(int index) {
        if (index >= this.mEffectsLines.size() || index < 0) {
            SmartLog.e(TAG, "removeEffectLane invalid index: " + index);
            return false;
        }
        // Only effects that implement IVisibleEffect hold render resources here; the others are
        // skipped in the release loop.
        HVEEffectLane lane = this.mEffectsLines.get(index);
        List<HVEEffect> effects = lane.getEffects();
        for (HVEEffect effect : effects) {
            if (!(effect instanceof IVisibleEffect)) {
                continue;
            }
            IVisibleEffect visibleEffect = (IVisibleEffect) effect;
            visibleEffect.release();
        }
        // Removing an effect lane renumbers the later effect lanes, and because the effect lane
        // end times are reset to the timeline end, a removed lane never shortens the timeline.
        this.mEffectsLines.remove(index);
        this.updateDurationTime();
        this.updateLaneIndex(HVELane.HVELaneType.EFFECT);
        return true;
    }

    /**
     * The bitmap is checked before any lane is touched, so an invalid path leaves the current
     * cover in place. After that the old cover assets are released and cleared first. If
     * appendImageAsset then fails, the old cover is already gone and null is returned.
     */
    @KeepOriginal
    public HVEImageAsset addCoverImage(String path) {
        int ret = CodecUtil.verificationBitmap(path);
        if (ret != HVEErrorCode.SUCCESS) {
            SmartLog.e(TAG, "addCoverImage: the path of image is invalid");
            return null;
        }

        SmartLog.i(TAG, "addCoverImage: path: " + path);
        // Created lazily; the same lane object is reused by every later call.
        if (this.mVideoCoverLane == null) {
            this.mVideoCoverLane = new HVEVideoLane(this.mTimeChangeCallback, this);
        }

        if (!this.mVideoCoverLane.getAssets().isEmpty()) {
            for (HVEAsset asset : this.mVideoCoverLane.getAssets()) {
                // Only assets whose visible side was prepared get releaseVisible; the rest are
                // just dropped by removeAllAssets.
                if (asset instanceof HVEVisibleAsset) {
                    HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
                    if (visibleAsset.isVisiblePrepare()) {
                        visibleAsset.releaseVisible();
                    }
                }
            }
            this.mVideoCoverLane.removeAllAssets();
        }

        HVEImageAsset asset = this.mVideoCoverLane.appendImageAsset(path);
        if (asset == null) {
            SmartLog.e(TAG, "addCoverImage: appendImageAsset failed");
            return null;
        }
        // Pinning both ends to the sentinel gives the cover zero length at a time no ordinary
        // frame uses, so it is drawn only through the cover paths.
        asset.setStartTime(COVER_TIMESTAMP);
        asset.setEndTime(COVER_TIMESTAMP);
        return asset;
    }

    /**
     * Words are appended, not replaced, so repeated calls stack several cover words;
     * removeCoverWord(int) removes one by index and removeCoverWord() removes them all.
     */
    @KeepOriginal
    public HVEWordAsset addCoverWord(String text) {
        if (text == null || text.isEmpty()) {
            SmartLog.e(TAG, "addCoverWord: text is invalid");
            return null;
        }

        SmartLog.i(TAG, "addCoverWord text: " + text);
        if (this.mStickerCoverLane == null) {
            this.mStickerCoverLane = new HVEStickerLane(this.mTimeChangeCallback);
        }
        // The word uses the sentinel as both of its time arguments, like the cover image.
        HVEWordAsset asset = this.mStickerCoverLane.appendWord(text, COVER_TIMESTAMP, COVER_TIMESTAMP);
        if (asset == null) {
            SmartLog.e(TAG, "addCoverWord: appendWord failed");
            return null;
        }
        return asset;
    }

    @KeepOriginal
    public HVEVideoLane getVideoCoverLane() {
        return this.mVideoCoverLane;
    }

    public HVEStickerLane getStickerCoverLane() {
        return this.mStickerCoverLane;
    }

    /**
     * Keeps the lane object, so a later addCoverImage reuses it. Does nothing when no cover lane
     * was ever created.
     */
    @KeepOriginal
    public void removeCoverImage() {
        if (this.mVideoCoverLane == null) {
            return;
        }
        this.mVideoCoverLane.removeAllAssets();
    }

    @KeepOriginal
    public void removeCoverWord() {
        if (this.mStickerCoverLane == null) {
            return;
        }
        this.mStickerCoverLane.removeAllAssets();
    }

    /**
     * Removes one cover word by its index in the sticker cover lane; does nothing when that lane
     * was never created.
     */
    @KeepOriginal
    public void removeCoverWord(int index) {
        if (this.mStickerCoverLane == null) {
            return;
        }
        this.mStickerCoverLane.removeAsset(index);
    }

    /**
     * get the node at coordinates
     *
     * @param position 2D coordinates
     * @param time current time (ms)
     * @return {@link HVEAsset}
     */
    @KeepOriginal
    public HVEAsset getRectByPosition(HVEPosition2D position, long time) {
        /* Search the sticker layer first */
        SmartLog.d(TAG, "getRectByPosition: " + position.x + " / " + position.y);
        // Sticker lanes are searched from the last to the first, then video lanes the same way, so
        // a sticker beats any video asset and a higher-index lane beats a lower one. The cover and
        // tail lanes are not searched. Returns null when nothing matches.
        int stickerSize = this.mStickerLines.size();
        for (int i = stickerSize - 1; i >= 0; i--) {
            HVEAsset asset = this.mStickerLines.get(i).getRectByPosition(position, time);
            if (asset != null) {
                return asset;
            }
        }
        /* Search the video track and return the asset if found */
        int videoSize = this.mVideoLines.size();
        for (int i = videoSize - 1; i >= 0; i--) {
            HVEAsset asset = this.mVideoLines.get(i).getRectByPosition(position, time);
            if (asset != null) {
                return asset;
            }
        }
        SmartLog.d(TAG, "getRectByPosition no matching asset is found.");
        return null;
    }

    /**
     * Moves an asset to a new position within a lane or between lanes of the same type.
     *
     * @param type lane type
     * @param srcLaneIndex index to the movable track
     * @param assetIndex index to the movable assets
     * @param dstLaneIndex index to the locating track for the movable assets
     * @param startTime new start position for the movable assets
     * @return <b>true</b> if the assets are movable; <b>false</b> otherwise.
     */
    @KeepOriginal
    public boolean moveAssetPosition(HVELane.HVELaneType type, int srcLaneIndex, int assetIndex, int dstLaneIndex, long startTime) {
        // A null type is rejected before the switch, which would otherwise throw on it.
        if (type == null) {
            SmartLog.e(TAG, "moveAssetPosition invalid type");
            return false;
        }
        List<? extends HVELane> laneList;
        // Effect lanes fall to the default branch; effects are moved through moveEffectPosition
        // instead.
        switch (type) {
            case VIDEO:
                laneList = this.mVideoLines;
                break;
            case AUDIO:
                laneList = this.mAudioLines;
                break;
            case STICKER:
                laneList = this.mStickerLines;
                break;
            default:
                SmartLog.e(TAG, "moveAssetPosition invalid type: " + type);
                return false;
        }
        // Both lane indices must name existing lanes of the chosen type; an asset cannot change
        // lane type here.
        if (srcLaneIndex < 0 || srcLaneIndex >= laneList.size() || dstLaneIndex < 0 || dstLaneIndex >= laneList.size()) {
            SmartLog.e(TAG, "moveAssetPosition invalid parameter,"
                + "srcLaneIndex: " + srcLaneIndex + ",dstLaneIndex: " + dstLaneIndex);
            return false;
        }

        //moving assets in the main video pipeline is not supported.
        if (srcLaneIndex == 0 && dstLaneIndex == 0 && type.equals(HVELane.HVELaneType.VIDEO)) {
            SmartLog.e(TAG, "main lane cannot use this api");
            return false;
        }

        //two assets cannot be dragged between the main lane and another lane.
        if (type.equals(HVELane.HVELaneType.VIDEO) && (srcLaneIndex == 0 || dstLaneIndex == 0)) {
            return false;
        }
        HVELane srcLane = laneList.get(srcLaneIndex);
        // The asset index is checked against the source lane only; the target position is checked
        // later inside the action.
        if (assetIndex < 0 || assetIndex >= srcLane.getAssets().size()) {
            SmartLog.e(TAG, "moveAssetPosition invalid parameter,"
                + "assetIndex: " + assetIndex);
            return false;
        }
        HVELane dstLane = laneList.get(dstLaneIndex);
        // The main move action is built here but runs last, after any linked audio moves below.
        MoveAssetAction action = new MoveAssetAction(this, srcLane, assetIndex, dstLane, startTime);
        // For a sticker move, a moved word asset that is linked by uuid to an audio asset also
        // moves that audio asset to startTime within its own audio lane. Each such audio move is
        // added to history separately and runs before the main move.
        if (type == HVELane.HVELaneType.STICKER) {
            // The singleton list wraps one asset, so this loop body runs exactly once.
            for (HVEAsset asset : Collections.singletonList(srcLane.getAssetByIndex(assetIndex))) {
                if (asset.getType() == HVEAsset.HVEAssetType.WORD) {
                    HVEWordAsset wordAsset = (HVEWordAsset) asset;
                    for (HVEAudioLane mAudioLine : this.mAudioLines) {
                        // Every audio lane is searched for an asset whose uuid equals the word's
                        // audio uuid. Each match is moved to the same startTime in its own lane.
                        HVEAsset assetByUuid = mAudioLine.getAssetByUuid(wordAsset.getAudioUuid());
                        if (assetByUuid != null) {
                            HVEAudioAsset audioAsset = (HVEAudioAsset) assetByUuid;
                            MoveAssetAction moveAudioAction = new MoveAssetAction(this, mAudioLine, audioAsset.getIndex(), mAudioLine, startTime);
                            // The audio move is recorded in history before it runs, and its result
                            // is ignored, so a refused audio move does not stop the main move.
                            HistoryManager.getInstance().add(moveAudioAction);
                            moveAudioAction.execute();
                        }
                    }
                }
            }
        }

        // Only the main move's result is returned; linked audio moves have already been applied
        // even when this one fails.
        return action.execute();
    }

    /**
     * Copy the assets of the source track and insert them
     *
     * @param assetType asset type
     * @param srcAsset source asset
     * @param targetLaneIndex target track index
     * @param targetStartTime target asset start time
     * @return {@link HVEAsset}
     */
    @KeepOriginal
    public HVEAsset copyAndInsertAsset(HVEAsset.HVEAssetType assetType, HVEAsset srcAsset, int targetLaneIndex, long targetStartTime) {
        // Works on a copy of srcAsset, so the source asset stays where it is.
        if (srcAsset == null) {
            SmartLog.e(TAG, "copyAndInsertAsset failed");
            return null;
        }
        // getLanesWithType maps the asset type to a lane list; any type other than video, image,
        // sticker or word, including null, maps to the audio lanes.
        List<? extends HVELane> laneList = this.getLanesWithType(assetType);
        if (targetLaneIndex < 0 || targetLaneIndex >= laneList.size()) {
            SmartLog.e(TAG, "copyAndInsertAsset invalid targetLaneIndex: " + targetLaneIndex);
            return null;
        }
        HVEAsset newAsset = srcAsset.copy();
        // The copy is tagged with its target lane before the action places it at targetStartTime.
        newAsset.setLaneIndex(targetLaneIndex);
        HVELane lane = laneList.get(targetLaneIndex);
        CopyAssetAction action = new CopyAssetAction(lane, srcAsset, newAsset, targetStartTime);
        // The copy is returned only if the action placed it; otherwise it is dropped and null is
        // returned.
        if (action.execute()) {
            return newAsset;
        }
        return null;
    }

    /**
     * Copy the effects of the source track and insert them
     *
     * @param srcEffect source effect
     * @param targetLaneIndex target track index
     * @param targetStartTime target effect start time
     * @return {@link HVEEffect}
     */
    @KeepOriginal
    public HVEEffect copyAndInsertEffect(HVEEffect srcEffect, int targetLaneIndex, long targetStartTime) {
        // Same pattern as copyAndInsertAsset, but always on the effect lanes.
        if (srcEffect == null) {
            SmartLog.e(TAG, "copyAndInsertAsset failed");
            return null;
        }
        List<HVEEffectLane> laneList = this.mEffectsLines;
        if (targetLaneIndex < 0 || targetLaneIndex >= laneList.size()) {
            SmartLog.e(TAG, "copyAndInsertAsset invalid targetLaneIndex: " + targetLaneIndex);
            return null;
        }
        HVEEffect newEffect = srcEffect.copy();
        newEffect.setLaneIndex(targetLaneIndex);
        HVEEffectLane lane = laneList.get(targetLaneIndex);
        CopyEffectAction action = new CopyEffectAction(lane, srcEffect, newEffect, targetStartTime);
        if (action.execute()) {
            return newEffect;
        }
        return null;
    }

    /**
     * Any type not listed, including null, falls through to the audio lanes.
     */
    private List<? extends HVELane> getLanesWithType(HVEAsset.HVEAssetType assetType) {
        List<? extends HVELane> laneList;
        if (assetType == HVEAsset.HVEAssetType.VIDEO || assetType == HVEAsset.HVEAssetType.IMAGE) {
            laneList = this.mVideoLines;
        } else if (assetType == HVEAsset.HVEAssetType.STICKER || assetType == HVEAsset.HVEAssetType.WORD) {
            laneList = this.mStickerLines;
        } else {
            laneList = this.mAudioLines;
        }
        return laneList;
    }

    /**
     * Draw frame data for timeline
     *
     * @param time        current time
     * @param renderType {@link RenderType}
     * @param renderParameter  {@link RenderParameter}
     */
    public void onDrawFrame(long time, RenderType renderType, RenderParameter renderParameter, FrameCallbackBean bean) {
        // Branches on the render type code. 2 draws only the two cover lanes at the sentinel. 0
        // and 1 draw the cover when time equals the sentinel; otherwise they draw the video lanes,
        // the tail words and the sticker lanes in that order, and 1 also draws the cover words. 3
        // draws only the selected video lane. Any other code logs and draws nothing.
        int type = renderType.getRenderType();
        if (type == 2) {
            this.drawVideoCoverLane(renderParameter);
            this.drawStickerCoverLane(renderParameter);
        } else if (type == 1 || type == 0) {
            if (time == COVER_TIMESTAMP) {
                this.drawCover(time, renderParameter);
            } else {
                this.drawVideoLane(time, renderParameter);
                this.drawStickerTailLane(time, renderParameter);
                this.drawStickLane(time, renderParameter);
                if (type == 1) {
                    this.drawStickerCoverLane(renderParameter);
                }
            }
        } else if (type == 3) {
            this.drawSelectedVideoLaneWithOutEffect(time, renderType, renderParameter, bean);
        } else {
            SmartLog.e(TAG, "Wrong RenderType, onDrawFrame Failed");
        }
    }

    /**
     * Updates each lane's visible state for the time with play semantics, then asks RenderManager
     * to render. For type 2 the time is replaced by the sentinel before the request, so the later
     * draw takes the cover path. Type 3 updates all lanes even though drawing then shows only one.
     */
    public void playVisible(long timeMs, RenderType renderType) {
        RenderManager renderManager = RenderManager.getInstance();

        int type = renderType.getRenderType();
        if (type == 2) {
            this.renderVideoCoverLane(true);
            this.renderStickCoverLane(true);
            timeMs = COVER_TIMESTAMP;
        } else if (type == 1) {
            this.renderVideoLane(timeMs, true);
            this.renderStickLane(timeMs);
            this.renderStickCoverLane(true);
        } else if (type == 0 || type == 3) {
            this.renderVideoLane(timeMs, true);
            this.renderStickLane(timeMs);
        } else {
            SmartLog.e(TAG, "Wrong RenderType, Render Failed");
        }
        renderManager.requestRender(timeMs);
    }

    /**
     * Mirror of playVisible, but passes false to the render helpers, so cover assets get
     * seekVisible instead of updateVisible.
     */
    public void seekVisible(long time, RenderType renderType) {
        int type = renderType.getRenderType();
        if (type == 2) {
            this.renderVideoCoverLane(false);
            this.renderStickCoverLane(false);
            time = COVER_TIMESTAMP;
        } else if (type == 1) {
            this.renderVideoLane(time, false);
            this.renderStickLane(time);
            this.renderStickCoverLane(false);
        } else if (type == 0 || type == 3) {
            this.renderVideoLane(time, false);
            this.renderStickLane(time);
        } else {
            SmartLog.e(TAG, "Wrong RenderType, Render Failed");
        }
        RenderManager.getInstance().requestRender(time);
    }

    /**
     * Refuses an empty path, a timeline without a main lane, and a main lane that already holds a
     * tail asset; each refusal returns an empty list. On success it returns the tail video,
     * followed by the tail word if one could be added.
     */
    public List<HVEAsset> appendTail(String path, String text) {
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "appendTail invalid parameter,path:" + path);
            return Collections.emptyList();
        }
        if (this.mVideoLines.isEmpty()) {
            SmartLog.e(TAG, "appendTail failure,no main video lane");
            return Collections.emptyList();
        }
        HVEVideoLane mainVideoLane = this.mVideoLines.get(0);
        for (HVEAsset asset : mainVideoLane.getAssets()) {
            if (asset.isTail()) {
                SmartLog.e(TAG, "appendTail failure,tail video is exist already");
                return Collections.emptyList();
            }
        }
        if (this.mStickerTailLane == null) {
            this.mStickerTailLane = new HVEStickerLane(this.mTimeChangeCallback);
        }
        // The tail word lane is cleared before the new tail is added, so it only ever holds words
        // for the current tail.
        this.mStickerTailLane.removeAllAssets();
        List<HVEAsset> tailAsset = new ArrayList<>();
        // The tail video is appended after the last asset of the main lane.
        HVEAsset videoAsset = mainVideoLane.appendVideoAsset(path);
        if (videoAsset == null) {
            SmartLog.e(TAG, "appendTail failure,add tail video asset error");
            return Collections.emptyList();
        }
        videoAsset.setTail(true);
        tailAsset.add(videoAsset);

        // The word is placed using the tail video's start time and duration, so it sits where the
        // tail video does; updateTailTime keeps it aligned later.
        HVEWordAsset wordAsset = this.mStickerTailLane.appendWord(text, videoAsset.getStartTime(),
                videoAsset.getDuration());
        if (wordAsset != null) {
            wordAsset.setTail(true);
            tailAsset.add(wordAsset);
        } else {
            SmartLog.e(TAG, "appendTail failure,add tail word asset error");
        }
        return tailAsset;
    }

    /**
     * Removes the first tail asset found on the main lane, clears the tail words, then recomputes
     * the end time. Lanes that have no tail are left as they are.
     */
    public void removeTail() {
        if (!this.mVideoLines.isEmpty()) {
            HVEVideoLane mainVideoLane = this.mVideoLines.get(0);
            HVEAsset tailVideo = null;
            for (HVEAsset asset : mainVideoLane.getAssets()) {
                if (asset.isTail()) {
                    tailVideo = asset;
                    break;
                }
            }
            if (tailVideo != null) {
                mainVideoLane.removeAsset(tailVideo.getIndex());
            }
        }

        if (this.mStickerTailLane != null) {
            this.mStickerTailLane.removeAllAssets();
        }
        this.updateDurationTime();
    }

    /**
     * Runs from mTimeChangeCallback. Shifts every tail word by the gap between the tail video
     * start and the first tail word start. Example: the tail video now starts at 12000 and the
     * first word at 10000, giving an offset of 2000, so every tail word moves 2000 later. It
     * returns early when any part is missing or the offset is 0.
     */
    private void updateTailTime() {
        if (this.mVideoLines.isEmpty() || this.mStickerTailLane == null || this.mStickerTailLane.getAssets().isEmpty()) {
            return;
        }
        HVEVideoLane mainVideoLane = this.mVideoLines.get(0);
        HVEAsset tailVideo = null;
        for (HVEAsset asset : mainVideoLane.getAssets()) {
            if (asset.isTail()) {
                tailVideo = asset;
                break;
            }
        }
        if (tailVideo == null) {
            return;
        }
        long videoStartTime = tailVideo.getStartTime();
        long offset = videoStartTime - this.mStickerTailLane.getAssetByIndex(0).getStartTime();
        if (offset == 0) {
            return;
        }
        for (HVEAsset asset : this.mStickerTailLane.getAssets()) {
            asset.movePosition(offset);
        }
    }


    /**
     * Moving assets within or between tracks
     *
     * @param srcLane source track
     * @param dstLane destination track
     * @param assetIndex index to the movable assets
     * @param startTime new start position for the movable assets
     * @return <b>true</b> if the assets can be moved; <b>false</b> otherwise.
     */
    public boolean moveLaneAsset(HVELane srcLane, HVELane dstLane, int assetIndex, long startTime) {
        // Works on a copy that keeps the source uuid, so the moved asset keeps its identity; the
        // source is removed only when a slot is found.
        HVEAsset srcAsset = srcLane.getAssetByIndex(assetIndex);
        int srcLaneIndex = srcLane.getIndex();
        int dstLaneIndex = dstLane.getIndex();
        HVEAsset hveAssetCopy = srcAsset.copy();
        hveAssetCopy.setUuid(srcAsset.getUuid());
        // Copy the fade-in/fade-out settings of audio assets
        if (srcAsset instanceof HVEAudioAsset) {
            HVEAudioAsset audioAsset = (HVEAudioAsset) hveAssetCopy;
            HVEAudioAsset audioSrcAsset = (HVEAudioAsset) srcAsset;
            audioAsset.setFadeInTimeMs(audioSrcAsset.getFadeInTimeMs());
            audioAsset.setFadeOutTimeMs(audioSrcAsset.getFadeOutTimeMs());
        }
        long duration = hveAssetCopy.getDuration();
        //the from line and the to line are the same, if there is only one clip, it can be directly moved
        if (srcLaneIndex == dstLaneIndex && srcLane.getAssets().size() == 1) {
            srcAsset.setStartTime(startTime);
            srcAsset.setEndTime(startTime + duration);
            this.updateLane(srcLane, dstLane);
            return true;
        }

        hveAssetCopy.setStartTime(startTime);
        hveAssetCopy.setEndTime(startTime + duration);

        //destination lane assets
        List<HVEAsset> dstAssets = dstLane.getAssets();

        // An empty target lane accepts the copy at any time.
        if (dstAssets.size() == 0) {
            hveAssetCopy.setLaneIndex(dstLaneIndex);
            srcLane.removeAssetImpl(assetIndex);
            dstAssets.add(hveAssetCopy);
            this.updateLane(srcLane, dstLane);
            return true;
        }

        //Check if assets overlap
        boolean isSame;
        // Rejects the move if the new start falls inside another asset's [start, end) or the new
        // end inside its (start, end]. Example: another asset at 2000–5000 and the copy at
        // 4000–6000; 4000 lies in [2000, 5000), so the move fails. In a same-lane move the slot
        // matching the copy's index is skipped, so the asset is not tested against itself.
        for (int i = 0; i < dstAssets.size(); i++) {
            HVEAsset hveAsset = dstAssets.get(i);

            isSame = srcLaneIndex == dstLaneIndex && i == hveAssetCopy.getIndex();
            if (!isSame) {
                if (hveAssetCopy.getStartTime() >= hveAsset.getStartTime() &&
                    hveAssetCopy.getStartTime() < hveAsset.getEndTime()) {
                    return false;
                }
                if (hveAssetCopy.getEndTime() > hveAsset.getStartTime() &&
                    hveAssetCopy.getEndTime() <= hveAsset.getEndTime()) {
                    return false;
                }
            }
        }

        // Finds a slot: before the first asset, after the last, or between neighbours i-1 and i.
        // isSame steps over the asset's own slot when the move stays in one lane.
        for (int i = 0; i < dstAssets.size(); i++) {
            isSame = srcLaneIndex == dstLaneIndex && i == hveAssetCopy.getIndex();
            if (i == 0 && hveAssetCopy.getEndTime() <= dstAssets.get(isSame ? i + 1 : i).getStartTime()) {
                hveAssetCopy.setLaneIndex(dstLaneIndex);
                srcLane.removeAssetImpl(assetIndex);
                dstAssets.add(0, hveAssetCopy);
                this.updateLane(srcLane, dstLane);
                return true;
            }
            if (i == dstAssets.size() - 1 &&
                hveAssetCopy.getStartTime() >= dstAssets.get(isSame ? i - 1 : i).getEndTime()) {
                hveAssetCopy.setLaneIndex(dstLaneIndex);
                srcLane.removeAssetImpl(assetIndex);
                dstAssets.add(hveAssetCopy);
                this.updateLane(srcLane, dstLane);
                return true;
            }
            if (dstAssets.get(isSame ? i + 1 : i).getStartTime() >= hveAssetCopy.getEndTime() &&
                dstAssets.get(i - 1).getEndTime() <= hveAssetCopy.getStartTime()) {
                hveAssetCopy.setLaneIndex(dstLaneIndex);
                srcLane.removeAssetImpl(assetIndex);
                // In a same-lane move from an earlier slot, removing the asset shifts later
                // indices down by one. Example: moving A out of [A, B, C] to between B and C gives
                // i = 2 and assetIndex 0, so after removal [B, C] the copy is inserted at 1,
                // giving [B, A, C].
                dstAssets.add(srcLaneIndex == dstLaneIndex && assetIndex < i ? i - 1 : i, hveAssetCopy);
                this.updateLane(srcLane, dstLane);
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the effects lying within an asset's old time range after the asset was trimmed
     *
     * @param oldAssetStartTime start time of the asset before trimming
     * @param oldAssetEndTime end time of the asset before trimming
     * @param asset trimmed asset
     * @param targetStartTime trim position
     * @param type trim type
     */
    public void updateEffects(long oldAssetStartTime, long oldAssetEndTime, HVEAsset asset, long targetStartTime, HVELane.HVETrimType type) {
        // Adjusts only effects that lay wholly inside the asset's old range. TRIM_OUT: effects
        // starting at or after the new asset end are removed, and effects crossing it are cut.
        // Example: an asset trimmed from 0–10000 to end at 6000; an effect at 5000–8000 loses 2000
        // from its end, and one at 7000–9000 is removed. Other trim types remove effects ending by
        // targetStartTime and cut or shift the rest.
        for (HVEEffectLane lane : this.mEffectsLines) {
            List<HVEEffect> effects = lane.getEffects();
            for (int i = 0; i < effects.size(); i++) {
                HVEEffect effect = effects.get(i);
                long startTime = effect.getStartTime();
                long endTime = effect.getEndTime();
                if (startTime >= oldAssetStartTime && endTime <= oldAssetEndTime) {
                    if (type == HVELane.HVETrimType.TRIM_OUT) {
                        if (startTime >= asset.getEndTime()) {
                            // Removal uses the effect's stored index. The lane is then renumbered
                            // and i is stepped back, so the effect that slid into this slot is
                            // still visited.
                            effects.remove(effect.getIndex());
                            lane.updateAssetIndex();
                            i--;
                        } else {
                            if (endTime > asset.getEndTime()) {
                                long offset = endTime - asset.getEndTime();
                                lane.cutEffect(effect.getIndex(), offset, HVEEffect.HVEEffectTrimType.TRIM_OUT);
                            }
                        }
                    } else {
                        if (endTime <= targetStartTime) {
                            effects.remove(effect.getIndex());
                            lane.updateAssetIndex();
                            i--;
                        } else {
                            if (startTime < asset.getStartTime()) {
                                long offset = asset.getStartTime() - startTime;
                                lane.cutEffect(effect.getIndex(), offset, HVEEffect.HVEEffectTrimType.TRIM_IN);
                                // After cutting the front, the effect is moved to time 0 in its
                                // own lane.
                                this.moveEffectPosition(lane.getIndex(), effect.getIndex(), lane.getIndex(), 0);
                            }
                            if (startTime < targetStartTime) {
                                long offset = targetStartTime - startTime;
                                lane.cutEffect(effect.getIndex(), offset, HVEEffect.HVEEffectTrimType.TRIM_IN);
                                this.moveEffectPosition(lane.getIndex(), effect.getIndex(), lane.getIndex(), 0);
                            } else {
                                // Effects after the trim point move earlier by targetStartTime.
                                // Example: an effect starting at 7000 with targetStartTime 2000
                                // moves to 5000.
                                this.moveEffectPosition(lane.getIndex(), effect.getIndex(), lane.getIndex(), effect.getStartTime() - targetStartTime);
                            }
                        }
                    }
                }
            }
        }
        this.updateDurationTime();
    }

    /**
     * The timeline end is recomputed first, then each lane's asset indices and duration; when
     * source and target are the same lane, that lane is simply updated twice.
     */
    private void updateLane(HVELane srcLane, HVELane dtsLane) {
        this.updateDurationTime();
        dtsLane.updateAssetIndex();
        dtsLane.updateDurationTime();
        srcLane.updateAssetIndex();
        srcLane.updateDurationTime();
    }

    /**
     * Used by onDrawFrame when the requested time is the sentinel: the cover image is drawn with
     * no effects, then the cover words.
     */
    private void drawCover(long timeStamp, RenderParameter renderParameter) {
        if (this.mVideoCoverLane != null) {
            this.mVideoCoverLane.onDrawAssetFrame(timeStamp, Collections.emptyList(), renderParameter);
        }

        if (this.mStickerCoverLane != null) {
            this.mStickerCoverLane.onDrawFrame(timeStamp, renderParameter);
        }
    }

    private void drawVideoCoverLane(RenderParameter renderParameter) {
        if (this.mVideoCoverLane != null) {
            this.mVideoCoverLane.onDrawAssetFrame(COVER_TIMESTAMP, Collections.emptyList(), renderParameter);
        }
    }

    private void drawStickerCoverLane(RenderParameter renderParameter) {
        if (this.mStickerCoverLane != null) {
            this.mStickerCoverLane.onDrawFrame(COVER_TIMESTAMP, renderParameter);
        }
    }

    /**
     * A main lane with nothing visible at this time first has the FBO from LayerFlinger.updateFBO
     * cleared to a fixed color, then binding returns to framebuffer 0. Each lane is drawn with its
     * own effects plus the global ADJUST and FILTER effects. After all lanes, the global NORMAL
     * effects draw onto the FBO, with the display size set to the render size.
     */
    private void drawVideoLane(long timeStamp, RenderParameter renderParameter) {
        for (HVEVideoLane lane : this.mVideoLines) {
            if (lane.isMainLane() && !lane.isVisible(timeStamp)) {
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, LayerFlinger.getInstance().updateFBO());
                GLES30.glClearColor(0.063f, 0.063f, 0.063f, 0f);
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            }
            // getVisibleEffectList returns a new list, so appending the global effects does not
            // change any lane's stored effects.
            List<HVEEffect> effects = this.getVisibleEffectList(timeStamp, lane.getIndex());
            renderParameter.setLaneId(lane.getIndex());
            effects.addAll(getVisibleGlobalEffectList(timeStamp, HVEEffect.HVEEffectType.ADJUST));
            effects.addAll(getVisibleGlobalEffectList(timeStamp, HVEEffect.HVEEffectType.FILTER));
            lane.onDrawAssetFrame(timeStamp, effects, renderParameter);
        }
        List<HVEEffect> globalEffects = this.getVisibleGlobalEffectList(timeStamp, HVEEffect.HVEEffectType.NORMAL);
        int fboId = LayerFlinger.getInstance().updateFBO();
        renderParameter.setFboId(fboId);
        renderParameter.setDisplayWidth(renderParameter.getWidth());
        renderParameter.setDisplayHeight(renderParameter.getHeight());
        for (HVEEffect effect : globalEffects) {
            IVisibleEffect visibleEffect = (IVisibleEffect) effect;
            visibleEffect.onDrawFrame(timeStamp, renderParameter);
        }
    }

    private void drawStickLane(long timeStamp, RenderParameter renderParameter) {
        for (HVEStickerLane lane : this.mStickerLines) {
            lane.onDrawFrame(timeStamp, renderParameter);
        }
    }

    private void drawStickerTailLane(long timeStamp, RenderParameter renderParameter) {
        if (this.mStickerTailLane != null) {
            this.mStickerTailLane.onDrawFrame(timeStamp, renderParameter);
        }
    }

    /**
     * An out-of-range selected lane is logged at info level and nothing is drawn; a valid one is
     * drawn through the lane's own selected-lane path with the frame callback bean.
     */
    private void drawSelectedVideoLaneWithOutEffect(long timeStamp,
                                                    RenderType renderType, RenderParameter renderParameter, FrameCallbackBean bean) {
        int lanIndex = renderType.getSelectedLaneIndex();
        if (lanIndex < 0 || lanIndex >= this.mVideoLines.size()) {
            SmartLog.i(TAG, "onDrawSelectedLan invalid lanIndex: " + lanIndex);
            return;
        }
        HVEVideoLane lane = this.mVideoLines.get(lanIndex);
        lane.onDrawSelectedLanAssetFrame(timeStamp, renderParameter, bean);
    }

    /**
     * Prepares each visible cover asset only if it is not yet prepared, then updates it at the
     * sentinel with play semantics or seeks it there.
     */
    private void renderVideoCoverLane(boolean isPlay) {
        HVELane lane = this.mVideoCoverLane;
        if (lane == null) {
            return;
        }
        for (HVEAsset asset : lane.getAssets()) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            if (!visibleAsset.isVisiblePrepare()) {
                visibleAsset.prepareVisible();
            }

            if (isPlay) {
                visibleAsset.updateVisible(COVER_TIMESTAMP, Collections.emptyList());
            } else {
                visibleAsset.seekVisible(COVER_TIMESTAMP, Collections.emptyList());
            }
        }
    }

    /**
     * Same as renderVideoCoverLane but for the cover word lane.
     */
    private void renderStickCoverLane(boolean isPlay) {
        HVELane lane = this.mStickerCoverLane;
        if (lane == null) {
            return;
        }
        for (HVEAsset asset : lane.getAssets()) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            if (!visibleAsset.isVisiblePrepare()) {
                visibleAsset.prepareVisible();
            }
            if (isPlay) {
                visibleAsset.updateVisible(COVER_TIMESTAMP, Collections.emptyList());
            } else {
                visibleAsset.seekVisible(COVER_TIMESTAMP, Collections.emptyList());
            }
        }
    }

    /**
     * Updates each video lane with only its own targeted effects; unlike drawVideoLane, no global
     * ADJUST or FILTER effects are added. Global NORMAL effects get update with a new, empty
     * VideoRenderData.
     */
    private void renderVideoLane(long timeStamp, boolean isPlay) {
        List<HVEEffect> effects;
        for (HVEVideoLane lane : this.mVideoLines) {
            effects = this.getVisibleEffectList(timeStamp, lane.getIndex());
            lane.updateVisible(timeStamp, isPlay, effects);
        }
        List<HVEEffect> globalEffects = this.getVisibleGlobalEffectList(timeStamp, HVEEffect.HVEEffectType.NORMAL);
        for (HVEEffect effect : globalEffects) {
            IVisibleEffect visibleEffect = (IVisibleEffect) effect;
            visibleEffect.update(timeStamp, new VideoRenderData());
        }
    }

    /**
     * The tail words are updated before the regular sticker lanes.
     */
    private void renderStickLane(long timeStamp) {
        if (this.mStickerTailLane != null) {
            this.mStickerTailLane.update(timeStamp);
        }
        for (HVEStickerLane lane : this.mStickerLines) {
            lane.update(timeStamp);
        }
    }

    /**
     * Collects non-empty audio packages from the video lanes, then from the audio lanes, mixes
     * them and hands the result to the player unless muted. While timeMs is still below
     * durationTime, the player's start flag is set before playing. Example: 3000 against 10000
     * sets it; at 10000 the data is still played but the flag is not set.
     */
    public void playInvisible(long timeMs, long durationTime, boolean isPlay, boolean isMute) {
        List<AudioPackage> audioPackageList = new ArrayList<>();
        AudioPackage audioPackage;
        for (HVEVideoLane lane : this.mVideoLines) {
            audioPackage = lane.updateInvisible(timeMs, isPlay, isMute);
            // Null packages and packages without frames are skipped, so the mixer sees only lanes
            // that produced sound.
            if (audioPackage != null && audioPackage.getAudioFrameObjects() != null && audioPackage.getAudioFrameObjects().size() > 0) {
                audioPackageList.add(audioPackage);
            }

        }

        for (HVEAudioLane lane : this.mAudioLines) {
            audioPackage = lane.update(timeMs, durationTime, isMute);
            if (audioPackage != null && audioPackage.getAudioFrameObjects() != null && audioPackage.getAudioFrameObjects().size() > 0) {
                audioPackageList.add(audioPackage);
            }
        }

        if (this.mAudioMixer != null) {
            AudioPackage mixResult = this.mAudioMixer.mixAudioPcmBytes(audioPackageList);
            if (mixResult != null && mixResult.getAudioFrameObjects() != null && mixResult.getAudioFrameObjects().size() > 0) {
                SmartLog.d(TAG, "audioPackageList.size() is " + audioPackageList.size());
                if (!isMute) {
                    if (timeMs < durationTime) {
                        SmartLog.d(TAG, "timeMs <= durationTime timeMs is " + timeMs +
                            " durationTime: " + durationTime);
                        if (this.mAudioPlayer != null) {
                            this.mAudioPlayer.setStartPlayAudio(true);
                        }
                    }

                    if (this.mAudioPlayer != null) {
                        this.mAudioPlayer.playPcmData(mixResult);
                    }
                }
            }
        }
    }

    /**
     * Seeks every video and audio lane, then marks the player as seeking.
     */
    public void seekInvisible(long timeMs) {
        for (HVEVideoLane lane : this.mVideoLines) {
            lane.seekInvisible(timeMs);
        }

        for (HVEAudioLane lane : this.mAudioLines) {
            lane.seek(timeMs);
        }

        if (mAudioPlayer != null) {
            mAudioPlayer.setSeek(true);
        }
    }

    /**
     * update current time
     */
    public void setCurrentTime(long timeStamp) {
        // Plain store into the volatile field; this method does not clamp it to the start or end
        // time.
        this.mCurrentTime = timeStamp;
    }

    /**
     * Prepares the cover assets and requests rendering of the cover frame
     */
    public void showCover() {
        // Calls prepareVisible on every cover asset regardless of isVisiblePrepare, updates each
        // at the sentinel, then requests a render at the sentinel.
        if (this.mVideoCoverLane != null) {
            for (HVEAsset asset : this.mVideoCoverLane.getAssets()) {
                HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
                visibleAsset.prepareVisible();
                visibleAsset.updateVisible(COVER_TIMESTAMP, Collections.emptyList());
            }
        }

        if (this.mStickerCoverLane != null) {
            for (HVEAsset asset : this.mStickerCoverLane.getAssets()) {
                HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
                visibleAsset.prepareVisible();
                visibleAsset.updateVisible(COVER_TIMESTAMP, Collections.emptyList());
            }
        }
        RenderManager.getInstance().requestRender(COVER_TIMESTAMP);
    }

    /**
     * export timeline
     *
     * @param recorderEngine recorder that receives the mixed audio
     */
    public void compile(RecorderEngine recorderEngine, long timeStamp) {
        // Exports the frame and mixed audio for one timestamp through compileImpl.
        this.compileImpl(recorderEngine, timeStamp);
    }

    /**
     * reset timeline
     */
    public void reset() {
        // Resets each video lane. mCurrentTime is set to 0 inside the loop, so it is reset only
        // when at least one video lane exists.
        for (HVEVideoLane lane : this.mVideoLines) {
            this.setCurrentTime(0L);
            lane.reset();
        }
    }

    /**
     * Adjusts the asset dimensions and position
     */
    public void resize() {
        // Only video and sticker lanes are resized; the cover and tail lanes are not.
        for (HVEVideoLane lane : this.mVideoLines) {
            lane.resize();
        }
        for (HVEStickerLane lane : this.mStickerLines) {
            lane.resize();
        }
    }

    /**
     * Adjusts the asset dimensions and position by the aspect ratio
     */
    public void resizeByRation(HVERational rational) {
        // Same coverage as resize, with the aspect ratio passed down to each lane.
        for (HVEVideoLane lane : this.mVideoLines) {
            lane.resizeByRation(rational);
        }
        for (HVEStickerLane lane : this.mStickerLines) {
            lane.resizeByRation(rational);
        }
    }

    /**
     * Exports one step. Video lanes are updated and their audio is pulled muted; every video lane
     * package, even null, goes into the mix list. Audio lanes add non-empty packages for one
     * TIMER_PLAY_PERIOD. The mix goes to the recorder; if the mix is null, the last video lane's
     * package is sent instead. Sticker lanes are then updated and a render is requested.
     */
    private void compileImpl(RecorderEngine recorderEngine, long timeStamp) {
        List<AudioPackage> audioPackageList = new ArrayList<>();
        //video
        this.renderVideoLane(timeStamp, true);
        AudioPackage audioPackage = null;
        for (HVEVideoLane lane : this.mVideoLines) {
            List<HVEEffect> effects = this.getVisibleEffectList(timeStamp, lane.getIndex());
            lane.updateVisible(timeStamp, true, effects);
            audioPackage = lane.updateInvisible(timeStamp, true, true);
            audioPackageList.add(audioPackage);
        }

        AudioPackage tmp;
        //audio
        for (HVEAudioLane lane : this.mAudioLines) {
            tmp = lane.update(timeStamp, HuaweiVideoEditor.TIMER_PLAY_PERIOD, true);
            if (tmp != null && tmp.getAudioFrameObjects() != null && tmp.getAudioFrameObjects().size() > 0) {
                audioPackageList.add(tmp);
            }
        }

        // audioPackage still holds the last video lane's package here, which is the fallback when
        // mixing returns null.
        AudioPackage mixResult = this.mAudioMixer.mixAudioPcmBytes(audioPackageList);
        if (recorderEngine != null) {
            if (mixResult != null) {
                recorderEngine.recorderAudio(mixResult, timeStamp);
            } else {
                if (audioPackage != null) {
                    recorderEngine.recorderAudio(audioPackage, timeStamp);
                } else {
                    SmartLog.e(TAG, "get audioPackage failed");
                }
            }
        } else {
            SmartLog.e(TAG, "compileImpl recorderEngine is null");
        }
        //sticker
        for (HVEStickerLane lane : this.mStickerLines) {
            lane.update(timeStamp);
        }

        RenderManager.getInstance().requestRender(timeStamp);
    }

    /**
     * For each video lane, pauses both sides and pauses the audio player, so the player gets one
     * pause call per video lane; then the sticker lanes pause their visible side.
     */
    public void pauseVisible() {
        for (HVEVideoLane lane : this.mVideoLines) {
            lane.pauseVisible();
            lane.pauseInvisible();
            if (mAudioPlayer != null) {
                SmartLog.d(TAG, "mAudioPlayer.pause()");
                mAudioPlayer.pause();
            }
        }
        for (HVEStickerLane lane : this.mStickerLines) {
            lane.pauseVisible();
        }
    }

    /**
     * Pauses audio decoding in the audio lanes and pauses the player once.
     */
    public void pauseInvisible() {
        for (HVEAudioLane lane : this.mAudioLines) {
            lane.pauseInvisible();
        }
        if (this.mAudioPlayer != null) {
            this.mAudioPlayer.pause();
        }
    }

    /**
     * Drops the mixer, tells RenderManager the surface is gone, and clears queued handler
     * messages, so no pending record callback fires. Then the video and sticker lanes release
     * their visible resources.
     */
    @KeepOriginal
    public void releaseVisible() {
        if (mAudioMixer != null) {
            this.mAudioMixer = null;
        }
        RenderManager.getInstance().surfaceDestroyed();
        this.handler.removeCallbacksAndMessages(null);
        for (HVEVideoLane lane : this.mVideoLines) {
            lane.releaseVisible();
        }
        for (HVEStickerLane lane : this.mStickerLines) {
            lane.releaseVisible();
        }
    }

    /**
     * Releases decoding on the video and audio lanes, ends the player with done(), and releases
     * every effect lane's effects.
     */
    public void releaseInvisible() {
        for (HVEVideoLane lane : this.mVideoLines) {
            lane.releaseInvisible();
        }
        for (HVEAudioLane lane : this.mAudioLines) {
            lane.releaseInvisible();
        }
        if (this.mAudioPlayer != null) {
            this.mAudioPlayer.done();
        }
        if (!this.mEffectsLines.isEmpty()) {
            for (HVEEffectLane lane : this.mEffectsLines) {
                lane.releaseEffects();
            }
        }
    }

    /**
     * Clears queued messages before dropping the callback, so a draw already posted is not
     * delivered.
     */
    public void removeRecordCallback() {
        this.handler.removeCallbacksAndMessages(null);
        this.recordCallback = null;
    }

    @KeepOriginal
    public HVECoverType getCoverType() {
        return this.mCoverType;
    }

    @KeepOriginal
    public void setCoverType(HVECoverType hveCoverType) {
        this.mCoverType = hveCoverType;
    }

    @KeepOriginal
    public long getCoverSeekTime() {
        return this.mCoverSeekTime;
    }

    @KeepOriginal
    public void setCoverSeekTime(long seekTime) {
        this.mCoverSeekTime = seekTime;
    }

    /**
     * Gets the non-global effects of the selected track that are visible at the given time
     */
    private List<HVEEffect> getVisibleEffectList(long timeStamp, int targetLandIndex) {

        // Keeps effects that target this video lane, are not global, and span the time, inclusive
        // at both ends. Example: an effect at 1000–2000 is returned at 1000 and at 2000.
        List<HVEEffect> result = new ArrayList<>();
        for (HVEEffectLane lane : mEffectsLines) {
            List<HVEEffect> effectList = lane.getEffects();
            for (HVEEffect effect : effectList) {
                if (effect.getAffectIndex() != targetLandIndex) {
                    continue;
                }
                if(effect.isGlobalAffect()){
                    continue;
                }
                if (timeStamp >= effect.getStartTime() && timeStamp <= effect.getEndTime()) {
                    result.add(effect);
                }
            }
        }
        return result;
    }

    /**
     * Obtaining global effects of the given type that are visible at the given time
     */
    private List<HVEEffect> getVisibleGlobalEffectList(long timeStamp, HVEEffect.HVEEffectType effectType) {

        // Keeps only global effects of the requested type whose range includes the time, inclusive
        // at both ends, whatever their affect index.
        List<HVEEffect> result = new ArrayList<>();
        for (HVEEffectLane lane : mEffectsLines) {
            List<HVEEffect> effectList = lane.getEffects();
            for (HVEEffect effect : effectList) {
                if(effect.getEffectType() != effectType){
                    continue;
                }
                if(!effect.isGlobalAffect()){
                    continue;
                }
                if (timeStamp >= effect.getStartTime() && timeStamp <= effect.getEndTime()) {
                    result.add(effect);
                }
            }
        }
        return result;
    }

    /**
     * Gets effects on the selected track
     */
    private List<HVEEffect> getVisibleEffectList(int targetLandIndex) {

        // Matches on affect index alone, with no time or global filter, so global effects whose
        // affect index equals targetLandIndex are included too.
        List<HVEEffect> result = new ArrayList<>();
        for (HVEEffectLane lane : mEffectsLines) {
            List<HVEEffect> effectList = lane.getEffects();
            for (HVEEffect effect : effectList) {
                if (effect.getAffectIndex() != targetLandIndex) {
                    continue;
                }
                result.add(effect);
            }
        }
        return result;
    }

    /**
     * Move the effect from the original position to the target position
     *
     * @param srcLaneIndex      index to the movable track
     * @param effectIndex    index to the movable effect
     * @param dstLaneIndex      index to the location track for the movable effect
     * @param startTime   new start position for the movable effect
     * @return true - Success false - Fail
     */
    @KeepOriginal
    public boolean moveEffectPosition(int srcLaneIndex, int effectIndex, int dstLaneIndex, long startTime) {
        // Checks both lane indices and the effect index, then runs MoveEffectAction. The action is
        // not added to HistoryManager here.
        if (srcLaneIndex < 0 || srcLaneIndex >= this.mEffectsLines.size() || dstLaneIndex < 0 || dstLaneIndex >= this.mEffectsLines.size()) {
            SmartLog.e(TAG, "moveEffectPosition invalid parameter,"
                + "srcLaneIndex: " + srcLaneIndex + ",dstLaneIndex: " + dstLaneIndex);
            return false;
        }
        HVEEffectLane srcLane = this.mEffectsLines.get(srcLaneIndex);
        if (effectIndex < 0 || effectIndex >= srcLane.getEffects().size()) {
            SmartLog.e(TAG, "moveEffectPosition invalid effectIndex: " + effectIndex);
            return false;
        }
        HVEEffectLane dstLane = this.mEffectsLines.get(dstLaneIndex);
        MoveEffectAction action = new MoveEffectAction(this, srcLane, dstLane, effectIndex, startTime);
        return action.execute();
    }

    /**
     * Works like moveLaneAsset, but for effects. It rejects a negative start, an end past the
     * source effect lane's end (the timeline end), and an end past the latest video lane end. A
     * lone effect moved within its own lane shifts in place. Example: an effect at 2000–3000 moved
     * to 5000 shifts by 3000.
     */
    public boolean moveEffectPositionImpl(HVEEffectLane srcLane, HVEEffectLane dstLane, int effectIndex, long startTime) {
        List<HVEEffect> srcEffects = srcLane.getEffects();
        int srcLaneIndex = srcLane.getIndex();
        int dstLaneIndex = dstLane.getIndex();
        HVEEffect srcEffect = srcEffects.get(effectIndex);
        long duration = srcEffect.getEndTime() - srcEffect.getStartTime();
        HVEEffect srcEffectCopy = srcEffect.copy();
        srcEffectCopy.setUuid(srcEffect.getUuid());
        srcEffectCopy.setStartTime(startTime);
        srcEffectCopy.setEndTime(startTime + duration);
        // The bound check uses the copy, so the effect itself is not retimed when the move is
        // refused.
        if (startTime < 0 || srcEffectCopy.getEndTime() > srcLane.getEndTime()) {
            SmartLog.e(TAG, "effect is out of lane");
            return false;
        }
        if(!this.isEffectEndTimeLegal(srcEffectCopy)){
            SmartLog.e(TAG, "effect endtime is out of videolane endtime");
            return false;
        }
        //only effect in the lane, moving within the same lane
        if(srcLaneIndex == dstLaneIndex && srcEffects.size() == 1){
            srcEffect.movePosition(startTime - srcEffect.getStartTime());
            this.updateDurationTime();
            return true;
        }

        List<HVEEffect> dstEffects = dstLane.getEffects();
        if (dstEffects.size() == 0) {
            srcEffectCopy.setLaneIndex(dstLaneIndex);
            srcEffects.remove(effectIndex);
            dstEffects.add(srcEffectCopy);
            this.updateDurationTime();
            dstLane.updateAssetIndex();
            srcLane.updateAssetIndex();
            return true;
        }
        for (int i = 0; i < dstEffects.size(); i++) {
            boolean isSame;
            HVEEffect hveAsset = dstEffects.get(i);

            // Same overlap test as moveLaneAsset: reject if the new start lies in [start, end) or
            // the new end in (start, end] of any other effect.
            isSame = srcLaneIndex == dstLaneIndex && i == srcEffectCopy.getIndex();
            if (!isSame) {
                if (srcEffectCopy.getStartTime() >= hveAsset.getStartTime() &&
                    srcEffectCopy.getStartTime() < hveAsset.getEndTime()) {
                    return false;
                }
                if (srcEffectCopy.getEndTime() > hveAsset.getStartTime() &&
                    srcEffectCopy.getEndTime() <= hveAsset.getEndTime()) {
                    return false;
                }
            }
        }
        for (int i = 0; i < dstEffects.size(); i++) {
            boolean isSame;
            isSame = srcLaneIndex == dstLaneIndex && i == srcEffectCopy.getIndex();
            if (i == 0 && srcEffectCopy.getEndTime() <= dstEffects.get(isSame ? i + 1 : i).getStartTime()) {
                srcEffectCopy.setLaneIndex(dstLaneIndex);
                srcEffects.remove(effectIndex);
                dstEffects.add(0, srcEffectCopy);
                this.updateDurationTime();
                dstLane.updateAssetIndex();
                srcLane.updateAssetIndex();
                return true;
            }
            if (i == dstEffects.size() - 1 &&
                srcEffectCopy.getStartTime() >= dstEffects.get(isSame ? i - 1 : i).getEndTime()) {
                srcEffectCopy.setLaneIndex(dstLaneIndex);
                srcEffects.remove(effectIndex);
                dstEffects.add(srcEffectCopy);
                this.updateDurationTime();
                dstLane.updateAssetIndex();
                srcLane.updateAssetIndex();
                return true;
            }
            if (dstEffects.get(isSame ? i + 1 : i).getStartTime() >= srcEffectCopy.getEndTime() &&
                dstEffects.get(i - 1).getEndTime() <= srcEffectCopy.getStartTime()) {
                srcEffectCopy.setLaneIndex(dstLaneIndex);
                srcEffects.remove(effectIndex);
                // As in moveLaneAsset, a same-lane move from an earlier slot inserts at i - 1,
                // because removal shifted later effects down by one.
                dstEffects.add(srcLaneIndex == dstLaneIndex && effectIndex < i ? i - 1 : i, srcEffectCopy);
                this.updateDurationTime();
                dstLane.updateAssetIndex();
                srcLane.updateAssetIndex();
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the effect ends no later than the video lanes
     */
    private boolean isEffectEndTimeLegal(HVEEffect effect){
        // An end exactly equal to the maximum is allowed; only a strictly later end fails.
        if(effect.getEndTime() > this.getVideoLaneMaxEndTime()){
            return false;
        }
        return true;
    }

    /**
     * Gets the video lane end time used as the upper bound for effects
     */
    private long getVideoLaneMaxEndTime(){
        // Returns the largest end time over all video lanes, or mEndTime when there are none.
        // Example: lane ends 5000, 8000, 3000: max starts at 5000, becomes 8000 on the next lane,
        // stays 8000 on the last.
        long maxEndTime = this.getEndTime();
        List<HVEVideoLane> lanes = this.getAllVideoLane();
        for(int i = 0; i < lanes.size(); i++){
            HVEVideoLane lane = lanes.get(i);
            if(i == 0){
                maxEndTime = lane.getEndTime();
            }
            if(i + 1 < lanes.size()){
                HVEVideoLane laneAnother = lanes.get(i + 1);
                if(laneAnother.getEndTime() >= maxEndTime){
                    maxEndTime = laneAnother.getEndTime();
                } else {
                    maxEndTime = Math.max(maxEndTime, lane.getEndTime());
                }
            }
        }
        return maxEndTime;
    }

    /**
     * Takes the largest end over the video, audio and sticker lanes; the cover, tail and effect
     * lanes are not counted. The result is added to mStartTime, and each effect lane gets the new
     * end. Example: start 0 with lanes ending at 8000, 9500 and 4000 gives an end of 9500; with no
     * lanes the end equals the start.
     */
    private void updateDurationTime() {
        long tempDuration = 0L;
        long temp;

        for (HVEVideoLane lane : this.mVideoLines) {
            temp = lane.getEndTime();
            if (temp > tempDuration) {
                tempDuration = temp;
            }
        }
        for (HVEAudioLane lane : this.mAudioLines) {
            temp = lane.getEndTime();
            if (temp > tempDuration) {
                tempDuration = temp;
            }
        }
        for (HVEStickerLane lane : this.mStickerLines) {
            temp = lane.getEndTime();
            if (temp > tempDuration) {
                tempDuration = temp;
            }
        }
        this.mEndTime = this.mStartTime + tempDuration;
        for (HVEEffectLane lane : this.mEffectsLines) {
            lane.setEndTime(this.mEndTime);
        }
    }

    /**
     * Updating the Track Parameters
     */
    private void updateLaneIndex(HVELane.HVELaneType type) {
        // Renumbers only the list of the given type, so each lane's index matches its position in
        // that list.
        if (type == HVELane.HVELaneType.VIDEO) {
            for (int i = 0; i < this.mVideoLines.size(); i++) {
                this.mVideoLines.get(i).setIndex(i);
            }
        }
        if (type == HVELane.HVELaneType.AUDIO) {
            for (int i = 0; i < this.mAudioLines.size(); i++) {
                this.mAudioLines.get(i).setIndex(i);
            }
        }
        if (type == HVELane.HVELaneType.STICKER) {
            for (int i = 0; i < this.mStickerLines.size(); i++) {
                this.mStickerLines.get(i).setIndex(i);
            }
        }
        if(type == HVELane.HVELaneType.EFFECT) {
            for (int i = 0; i < this.mEffectsLines.size(); i++) {
                this.mEffectsLines.get(i).setIndex(i);
            }
        }
    }

    /**
     * Callback after drawing is complete
     */
    public void onDrawFrameSuccess() {
        // Does nothing unless recording is on; otherwise posts to the main-thread handler, which
        // calls recordCallback.
        if (this.isRecorder) {
            this.handler.sendEmptyMessage(HANDLER_FLAG_RECORDER_DRAW_FRAME_SUCCESS);
        }
    }

    /**
     * Whether to record
     *
     * @param isRecorder Indicates whether to record
     */
    public void setRecorder(boolean isRecorder) {
        // Turns the main-thread frame notification on or off.
        this.isRecorder = isRecorder;
    }

    /**
     * Sets the callback notified after a frame is drawn while recording
     *
     * @param recordCallback Callback Listener
     */
    public void setRecordCallback(RecordCallback recordCallback) {
        // The callback is read when each posted message is handled, not when it is set.
        this.recordCallback = recordCallback;
    }

    /**
     * Receives one call per frame drawn while isRecorder is true.
     */
    public interface RecordCallback {
        void onDrawFrameSuccess();
    }

    /**
     * Writes the video, audio and sticker lanes into one list in that order, so each type's
     * relative order survives a reload. Duration is stored as end minus start, and the cover and
     * tail lanes are written only when they exist.
     */
    @Override
    public HVEDataTimeline convertToDraft() {
        HVEDataTimeline result = new HVEDataTimeline();
        result.setStartTime(mStartTime);
        result.setEndTime(mEndTime);
        result.setCurrentTime(mCurrentTime);
        result.setDuration(this.mEndTime - this.mStartTime);
        result.setCoverType(mCoverType);
        result.setCoverSeekTime(mCoverSeekTime);

        List<HVEDataLane> laneList = new ArrayList<>();
        for (HVELane lane : mVideoLines){
            HVEDataLane dataLane =  lane.convertToDraft();
            laneList.add(dataLane);
        }
        for (HVELane lane : mAudioLines){
            HVEDataLane dataLane =  lane.convertToDraft();
            laneList.add(dataLane);
        }
        for (HVELane lane : mStickerLines){
            HVEDataLane dataLane =  lane.convertToDraft();
            laneList.add(dataLane);
        }

        result.setAssetLaneList(laneList);

        if(mVideoCoverLane != null){
            HVEDataLane videoCoverLane = mVideoCoverLane.convertToDraft();
            result.setVideoCoverLane(videoCoverLane);
        }

        if(mStickerCoverLane != null){
            HVEDataLane stickerCoverLane = mStickerCoverLane.convertToDraft();
            result.setStickerCoverLane(stickerCoverLane);
        }

        if(mStickerTailLane != null){
            HVEDataLane stickerTailLane = mStickerTailLane.convertToDraft();
            result.setStickerTailLane(stickerTailLane);
        }

        List<HVEDataLane> dataEffectLane = new ArrayList<>();
        for (HVEEffectLane effectLane : mEffectsLines){
            HVEDataLane dataEffect = effectLane.convertToDraft();
            dataEffectLane.add(dataEffect);
        }
        result.setEffectLaneList(dataEffectLane);
        return result;
    }

    /**
     * Appends the loaded lanes to whatever lanes already exist; it does not clear them first. Each
     * lane is rebuilt by type tag, and unknown tags are skipped. The time fields are assigned
     * last, so mEndTime ends up as the saved value rather than the one worked out from the loaded
     * lanes.
     */
    @Override
    public void loadFromDraft(HVEDataTimeline data) {
        if(data == null){
            SmartLog.e(TAG, "loadFromDraft data is null");
            return;
        }
        List<HVEDataLane> dataLaneList = data.getAssetLaneList();
        for (HVEDataLane dataLane : dataLaneList){
            HVELane lane = null;
            // Separate if tests, not else-if, so a lane whose tag matches none of the three stays
            // null and is skipped.
            if(dataLane.getType() == HVEDataSettings.TYPE_LANE_VIDEO){
                lane = this.appendVideoLane();
            }
            if(dataLane.getType() == HVEDataSettings.TYPE_LANE_STICKER){
                lane = this.appendStickerLane();
            }
            if(dataLane.getType() == HVEDataSettings.TYPE_LANE_AUDIO){
                lane = this.appendAudioLane();
            }
            if(lane != null) {
                lane.loadFromDraft(dataLane);
            }
        }

        List<HVEDataLane> effectDataLane = data.getEffectLaneList();
        for (HVEDataLane dataLane : effectDataLane){
            // Entries in the effect list without the effect tag are ignored.
            if(dataLane.getType() == HVEDataSettings.TYPE_LANE_EFFECT){
                HVEEffectLane effectLane = this.appendEffectLane();
                effectLane.loadFromDraft(dataLane);
            }

        }

        HVEDataLane videoCoverLane = data.getVideoCoverLane();
        // A video cover lane is rebuilt only when it has at least one asset; the cover word and
        // tail lanes are rebuilt whenever they are present.
        if(videoCoverLane != null && videoCoverLane.getAssetList() != null && videoCoverLane.getAssetList().size() > 0){
            mVideoCoverLane= new HVEVideoLane(this.mTimeChangeCallback, this);
            mVideoCoverLane.loadFromDraft(videoCoverLane);
        }

        HVEDataLane stickerCoverLane = data.getStickerCoverLane();
        if(stickerCoverLane != null){
            mStickerCoverLane= new HVEStickerLane(this.mTimeChangeCallback);
            mStickerCoverLane.loadFromDraft(stickerCoverLane);
        }

        HVEDataLane stickerTailLane = data.getStickerTailLane();
        if(stickerTailLane != null){
            mStickerTailLane= new HVEStickerLane(this.mTimeChangeCallback);
            mStickerTailLane.loadFromDraft(stickerTailLane);
        }

        // These assignments come after every lane has loaded, so they replace any values set while
        // the lanes were being appended.
        this.mStartTime = data.getStartTime();
        this.mEndTime = data.getEndTime();
        this.mCurrentTime = data.getCurrentTime();
        this.mCoverType = data.getCoverType();
        this.mCoverSeekTime = data.getCoverSeekTime();
    }
}
