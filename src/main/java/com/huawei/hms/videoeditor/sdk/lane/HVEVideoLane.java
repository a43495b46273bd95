/*
 * Keeps one timeline lane of video and image assets in order, together with the transition effects
 * that overlap neighbouring assets, and drives their playback, drawing and editing. Playback and
 * draw calls find the assets that cover a timestamp with getVisibleAssetsList. When two assets
 * cover it, both are drawn and their textures go to the transition whose "from" index matches the
 * first. Edits on the main lane (index 0) keep assets back to back by shifting later assets, while
 * other lanes refuse overlaps. Binding a transition pulls later assets earlier by its duration and
 * removing it pushes them back. Every insert, remove, split or reorder must therefore keep the
 * effects' "from"/"to" indices in step. The class also converts the lane to and from draft beans
 * and replaces asset files for enhancement and reversal, which engines report through callbacks.
 */
package com.huawei.hms.videoeditor.sdk.lane;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.HVEErrorCode;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.TimeChangeCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVECutAble;
import com.huawei.hms.videoeditor.sdk.asset.HVEEditAble;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.IInvisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.inner.FrameCallbackBean;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.ITransitionEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.EnhanceEngine;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioPackage;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.ReverseEngine;
import com.huawei.hms.videoeditor.sdk.history.impl.AddActionAtVideoLane;
import com.huawei.hms.videoeditor.sdk.history.impl.ChangeSpeedAction;
import com.huawei.hms.videoeditor.sdk.history.impl.SplitActionAtVideoLane;
import com.huawei.hms.videoeditor.sdk.hve.HVEVideoReverseCallback;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditAbility;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HVEVideoLane extends HVELane {

    /**
     * Log tag for every SmartLog and Log call in this class.
     */
    public static final String TAG = "HVEVideoLane";

    /**
     * Each effect stores int values "from" and "to", which are positions of the two assets it
     * joins, and its own index is kept equal to its list position by updateTransitionEffectIndex.
     * Iterators of a copy-on-write list work on a snapshot, so a loop over it is not broken when
     * the same loop removes effects.
     */
    public final List<HVEEffect> mTransitionEffects = new CopyOnWriteArrayList<>();

    /**
     * Set by resizeByRation and applied to each prepared visible asset on the next updateVisible
     * call, not at the moment it is set.
     */
    public HVERational mRational;

    /**
     * Null until setLaneCanvas or setAssetCanvas stores a canvas; once set, it is given to every
     * asset inserted through insertAssetImpl.
     */
    public HVECanvas mCanvas = null;

    /**
     * Supplies the current time for re-seeking after an asset file is swapped, and receives
     * updateEffects after a trim.
     */
    public HVETimeLine mTimeLine;

    /**
     * Created and initialized on the first enhanceDetect call, then reused by later detect and
     * interrupt calls.
     */
    public EnhanceEngine enhanceEngine;

    /**
     * Replaced by a new engine every time reverse starts a reversal.
     */
    public ReverseEngine reverseEngine;

    /**
     * The lane type is fixed to VIDEO here; the timeline reference is kept for time queries and
     * effect updates.
     */
    public HVEVideoLane(TimeChangeCallback timeChangeCallback, HVETimeLine timeLine) {
        super(timeChangeCallback);
        mType = HVELaneType.VIDEO;
        mTimeLine = timeLine;
    }

    @Override
    public void updateDurationTime() {
        // The lane end is the lane start plus the largest asset end time, not the end time of the
        // last asset. For example, start 0 with assets ending at 3000 and 5000 gives 5000. An
        // empty lane ends at its start.
        long tempDuration = 0;
        for (HVEAsset asset : this.mAssets) {
            long temp = asset.getEndTime();
            if (temp > tempDuration) {
                tempDuration = temp;
            }
        }
        mEndTime = mStartTime + tempDuration;
        // The parent is told after every recalculation, so lane-level listeners see each insert,
        // remove, split and transition change.
        if (this.mParentTimeChangeCallback != null) {
            this.mParentTimeChangeCallback.onChanged();
        }
    }

    /**
     * Uses the lane's whole start-to-end span as the query range, so the call covers the assets in
     * that span rather than one timestamp; the three methods below follow the same pattern.
     */
    public void pauseVisible() {
        List<HVEAsset> assets = getVisibleAssetsList(mAssets, mStartTime, mEndTime);
        for (HVEAsset item : assets) {
            if (item instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) item).pauseVisible();
            }
        }
    }

    public void pauseInvisible() {
        List<HVEAsset> assets = getVisibleAssetsList(mAssets, mStartTime, mEndTime);
        for (HVEAsset item : assets) {
            // Only assets that implement IInvisibleAsset take part, so image assets without that
            // interface are left alone.
            if (item instanceof IInvisibleAsset) {
                ((IInvisibleAsset) item).pauseInvisible();
            }
        }
    }

    public void releaseVisible() {
        List<HVEAsset> assets = getVisibleAssetsList(mAssets, mStartTime, mEndTime);
        for (HVEAsset asset : assets) {
            if (asset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) asset).releaseVisible();
            }
        }
    }

    public void releaseInvisible() {
        List<HVEAsset> assets = getVisibleAssetsList(mAssets, mStartTime, mEndTime);
        for (HVEAsset asset : assets) {
            if (asset instanceof IInvisibleAsset) {
                ((IInvisibleAsset) asset).releaseInvisible();
            }
        }
    }

    /**
     * Only visible assets that report isVisiblePrepare are resized; the main-lane flag is passed
     * so the asset can size itself for its lane.
     */
    public void resize() {
        for (HVEAsset asset : mAssets) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            if (!visibleAsset.isVisiblePrepare()) {
                continue;
            }
            visibleAsset.resize(isMainLane());
        }
    }

    /**
     * Only stores the value; nothing is resized until updateVisible runs.
     */
    public void resizeByRation(HVERational rational) {
        mRational = rational;
    }

    /**
     * Produces this lane's audio for one play tick of HuaweiVideoEditor.TIMER_PLAY_PERIOD. It
     * returns null when no asset covers the timestamp, when the chosen asset is not an
     * IInvisibleAsset, or when isPlay is false.
     */
    public AudioPackage updateInvisible(long timeStamp, boolean isPlay, boolean isMute) {
        List<HVEAsset> assetsPlay = getVisibleAssetsList(mAssets, timeStamp, timeStamp);
        if (assetsPlay.isEmpty()) {
            return null;
        }
        HVEAsset asset;
        // While two assets overlap in a transition, the second entry of the list is the one that
        // supplies audio.
        if (assetsPlay.size() == 2) {
            asset = assetsPlay.get(1);
        } else {
            asset = assetsPlay.get(0);
        }
        AudioPackage audioPackage = null;
        if (asset instanceof IInvisibleAsset) {
            if (isPlay) {
                audioPackage = ((IInvisibleAsset) asset).updateInvisible(timeStamp, HuaweiVideoEditor.TIMER_PLAY_PERIOD, isMute);
            }
        }
        return audioPackage;
    }

    /**
     * Seeks only the first asset that covers the timestamp, even while two assets overlap.
     */
    public void seekInvisible(long timeStamp) {
        List<HVEAsset> assetsPlay = getVisibleAssetsList(mAssets, timeStamp, timeStamp);
        if (assetsPlay.isEmpty()) {
            return;
        }
        HVEAsset asset = assetsPlay.get(0);
        if (asset instanceof IInvisibleAsset) {
            ((IInvisibleAsset) asset).seekInvisible(timeStamp);
        }
    }

    /**
     * Applies the stored rational to every prepared visible asset at the timestamp, then plays or
     * seeks them. Only lists of one or two assets are updated, so any further overlapping entries
     * are skipped.
     */
    public void updateVisible(long timeStamp, boolean isPlay, List<HVEEffect> effects) {
        List<HVEAsset> assetsPlay = getVisibleAssetsList(mAssets, timeStamp, timeStamp);
        if (assetsPlay.isEmpty()) {
            return;
        }
        for (HVEAsset asset : assetsPlay) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            if (!visibleAsset.isVisiblePrepare()) {
                continue;
            }
            visibleAsset.resizeByRation(mRational, isMainLane());
        }

        // Both overlapping assets of a transition are advanced so that each has a frame ready for
        // onDrawAssetFrame to blend.
        if (assetsPlay.size() == 1) {
            HVEAsset asset = assetsPlay.get(0);
            updateAsset(asset, timeStamp, isPlay, effects);
        } else if (assetsPlay.size() == 2) {
            HVEAsset asset = assetsPlay.get(0);
            updateAsset(asset, timeStamp, isPlay, effects);

            asset = assetsPlay.get(1);
            updateAsset(asset, timeStamp, isPlay, effects);
        }
    }

    /**
     * Draws the selected lane's frame only when exactly one asset covers the timestamp; during a
     * transition overlap nothing is drawn. Image assets are drawn with an empty effect list.
     */
    public void onDrawSelectedLanAssetFrame(long timeStamp, RenderParameter renderParameter, FrameCallbackBean frameCallbackBean) {
        List<HVEAsset> assetsPlay = getVisibleAssetsList(mAssets, timeStamp, timeStamp);
        if (assetsPlay.isEmpty()) {
            return;
        }
        HVEAsset asset = assetsPlay.get(0);
        if (assetsPlay.size() == 1) {
            if (asset instanceof HVEVideoAsset) {
                HVEVideoAsset visibleAsset = (HVEVideoAsset) asset;
                visibleAsset.onDrawSelectLanFrame(timeStamp, renderParameter,frameCallbackBean);
            } else if (asset instanceof HVEImageAsset) {
                ((HVEImageAsset) asset).onDrawFrame(timeStamp, Collections.emptyList(), renderParameter);
            }
        }
    }

    /**
     * One covering asset is drawn directly. With two, both are drawn and the texture ids each
     * asset reports through getPreviousTexId are passed to the transition effect. A texture stays
     * 0 when its asset is neither a video nor an image asset.
     */
    public void onDrawAssetFrame(long timeStamp, List<HVEEffect> effectList, RenderParameter renderParameter) {
        List<HVEAsset> assetsPlay = getVisibleAssetsList(mAssets, timeStamp, timeStamp);
        if (assetsPlay.isEmpty()) {
            return;
        }
        if (assetsPlay.size() == 1) {
            HVEAsset asset = assetsPlay.get(0);
            if (asset instanceof HVEVisibleAsset) {
                HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
                visibleAsset.onDrawFrame(timeStamp, effectList, renderParameter);
            }
        }
        if (assetsPlay.size() == 2) {
            int fromTexture = 0;
            int toTexture = 0;
            HVEAsset fromAsset = assetsPlay.get(0);
            if (fromAsset instanceof HVEVisibleAsset) {
                HVEVisibleAsset visibleAsset = (HVEVisibleAsset) fromAsset;
                visibleAsset.onDrawFrame(timeStamp, effectList, renderParameter);

                if (fromAsset instanceof HVEVideoAsset) {
                    fromTexture = ((HVEVideoAsset) fromAsset).getPreviousTexId();
                }
                if (fromAsset instanceof HVEImageAsset) {
                    fromTexture = ((HVEImageAsset) fromAsset).getPreviousTexId();
                }
            }

            HVEAsset toAsset = assetsPlay.get(1);
            if (toAsset instanceof HVEVisibleAsset) {
                HVEVisibleAsset visibleAsset = (HVEVisibleAsset) toAsset;
                visibleAsset.onDrawFrame(timeStamp, effectList, renderParameter);

                if (toAsset instanceof HVEVideoAsset) {
                    toTexture = ((HVEVideoAsset) toAsset).getPreviousTexId();
                }
                if (toAsset instanceof HVEImageAsset) {
                    toTexture = ((HVEImageAsset) toAsset).getPreviousTexId();
                }
            }
            // The first asset is treated as the outgoing side, and its index selects the
            // transition.
            onDrawTransitionFrame(timeStamp, fromTexture, toTexture, fromAsset);
        }
    }

    /**
     * Re-queries the covering assets and draws nothing unless at least two overlap and a
     * transition starting at fromAsset's index exists.
     */
    public void onDrawTransitionFrame(long timeStamp, int fromTexture, int toTexture, HVEAsset fromAsset) {
        List<HVEAsset> assetsPlay = getVisibleAssetsList(mAssets, timeStamp, timeStamp);
        if (assetsPlay.isEmpty() || assetsPlay.size() == 1) {
            return;
        }
        if (mTransitionEffects.isEmpty()) {
            SmartLog.w(TAG, "onDrawFrame TransitionEffects is empty");
            return;
        }

        HVEEffect effect = findTransitionByFrom(fromAsset.getIndex());
        if (effect == null) {
            SmartLog.e(TAG, "There can be only one transition effect at a time.");
            return;
        }
        // The effect is cast without a check, so every entry in mTransitionEffects is expected to
        // implement ITransitionEffect.
        ITransitionEffect transitionEffect = (ITransitionEffect) effect;
        transitionEffect.setTextureId(fromTexture, toTexture);
        transitionEffect.onDrawFrame(timeStamp);
    }

    /**
     * Linear search that returns the first effect whose "from" equals the given asset index, or
     * null. An index of -1, as used by inserts at position 0, finds nothing.
     */
    private HVEEffect findTransitionByFrom(int index) {
        for (HVEEffect effect : mTransitionEffects) {
            int from = effect.getIntVal("from");
            if (from == index) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Seeks every video asset back to its own start time with no effects; image assets are not
     * touched.
     */
    public void reset() {
        for (HVEAsset hveAsset : mAssets) {
            if (hveAsset instanceof HVEVideoAsset) {
                HVEVideoAsset videoAsset = (HVEVideoAsset) hveAsset;
                videoAsset.seekVisible(hveAsset.getStartTime(), Collections.emptyList());
            }
        }
    }

    @KeepOriginal
    public boolean isMainLane() {
        // The lane at index 0 is the main lane, which keeps its assets contiguous.
        return mIndex == 0;
    }

    /**
     * Set the canvas for the timeline.Canvas range is infinity.
     * Only the main track can set this property.
     */
    @KeepOriginal
    public void setLaneCanvas(HVECanvas canvas) {
        // A null canvas is ignored. Any other canvas is stored before the main-lane check, so a
        // non-main lane still passes it to assets inserted later, while its existing assets are
        // left unchanged.
        if (canvas == null) {
            SmartLog.w(TAG, "setLaneCanvas: canvas is null");
            return;
        }
        this.mCanvas = canvas;
        if (!isMainLane()) {
            SmartLog.w(TAG, "setLaneCanvas: Canvas can be set only for the main lane");
            return;
        }
        for (HVEAsset asset : mAssets) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            visibleAsset.setCanvas(this.mCanvas);
        }
    }

    @KeepOriginal
    public boolean setAssetCanvas(int index, HVECanvas canvas) {
        // The canvas is stored as the lane canvas before the index is checked, so it is kept even
        // when the call returns false. Only the one asset at the index is changed.
        if (canvas == null) {
            SmartLog.w(TAG, "setLaneCanvas: canvas is null");
            return false;
        }
        this.mCanvas = canvas;
        if (index < 0 || index >= mAssets.size()) {
            SmartLog.w(TAG, "setLaneCanvas: index is inValid");
            return false;
        }
        HVEAsset asset = mAssets.get(index);
        if (!(asset instanceof HVEVisibleAsset)) {
            return false;
        }
        HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
        visibleAsset.setCanvas(canvas);
        return true;
    }

    /**
     * Obtain the canvas configured for the timeline, hereby using the canvas configured for the image corresponding to the time.
     * If no canvas is configured for the timeline, NULL is returned.
     *
     * @param time Specify the playing position on the timeline, in milliseconds.
     * @return HVECanvas canvas, returns null if no canvas is configured.
     */
    @KeepOriginal
    public HVECanvas getLaneCanvas(long time) {
        // Uses the first asset covering the time.
        return getLaneCanvas(time, 0);
    }

    /**
     * Obtain the canvas configured for the timeline, hereby using the canvas configured for the image corresponding to the time.
     * If no canvas is configured for the timeline, NULL is returned.
     *
     * @param time      Specify the playing position on the timeline, in milliseconds.
     * @param assetsIndex Specify the assets index.
     * @return HVECanvas canvas, returns null if no canvas is configured.
     */
    @KeepOriginal
    public HVECanvas getLaneCanvas(long time, int assetsIndex) {
        List<HVEAsset> assets = getVisibleAssetsList(mAssets, time, time);
        if (assets.isEmpty()) {
            SmartLog.w(TAG, "getLaneCanvas: no asset is visible " + time);
            return null;
        }
        // assetsIndex addresses the list of assets covering the time, not the lane, so it must be
        // smaller than that list's size or List.get throws IndexOutOfBoundsException.
        HVEAsset asset = assets.get(assetsIndex);
        if (!(asset instanceof HVEVisibleAsset)) {
            return null;
        }
        HVEVisibleAsset targetAsset = (HVEVisibleAsset) asset;
        return targetAsset.getCanvas();
    }

    /**
     * Append an image asset at the end time of the lane.
     * If the image asset file is invalid, it returns null.
     *
     * @param path Path of the image asset to be added.
     * @return HVEImageAsset image asset.
     */
    @KeepOriginal
    public HVEImageAsset appendImageAsset(String path) {
        // The lane's end time is used as the start, which places the image right after the lane's
        // current content.
        return appendImageAsset(path, getEndTime());
    }

    /**
     * Append an image asset to the specified position in the end of the timeline.
     * If the image asset file is invalid, it returns null.
     *
     * @param path Path of the image asset to be added.
     * @param startTime Start time of the image asset to be added on the timeline.
     * @return HVEImageAsset image asset.
     */
    @KeepOriginal
    public HVEImageAsset appendImageAsset(String path, long startTime) {
        // A file that fails the bitmap check also records its error code on the lane through
        // isLegal.
        if (!isLegal(path, true)) {
            SmartLog.w(TAG, "error asset: " + path);
            return null;
        }
        SmartLog.i(TAG, "appendImageAsset: " + path);
        HVEImageAsset asset = new HVEImageAsset(path);
        // Images that decode with a zero width or height are rejected before they reach the
        // timeline.
        if (asset.getWidth() == 0 || asset.getHeight() == 0) {
            SmartLog.e(TAG, "appendImageAsset Image width or height is 0");
            return null;
        }
        asset.setStartTime(startTime);
        // New images last 3000 ms by default; for example, a start of 5000 gives an end of 8000.
        asset.setEndTime(startTime + 3000L);
        return appendImageAsset(asset, startTime);
    }

    /**
     * Append an image asset to the end of the timeline.
     * If the image asset file is invalid, it returns null.
     *
     * @param imageAsset Image asset to be appended.
     * @return HVEImageAsset image asset.
     */
    @KeepOriginal
    public HVEImageAsset appendImageAsset(HVEImageAsset imageAsset, long startTime) {
        if (imageAsset == null) {
            SmartLog.e(TAG, "appendImageAsset invalid imageAsset");
            return null;
        }
        // The addition runs through an AddActionAtVideoLane, and the image is returned only when
        // that action's execute succeeds.
        AddActionAtVideoLane action = new AddActionAtVideoLane(this, imageAsset, startTime);
        if (action.execute()) {
            return imageAsset;
        }
        return null;
    }

    /**
     * Append a video asset path to the tail of the timeline.
     * If the video asset path is invalid, it returns null.
     *
     * @param path Path of the video asset to be added.
     * @return HVEVideoAsset video asset.
     */
    @KeepOriginal
    public HVEVideoAsset appendVideoAsset(String path) {
        // Starts at the lane's end time, right after the lane's current content.
        return appendVideoAsset(path, getEndTime());
    }

    @KeepOriginal
    public HVEVideoAsset appendVideoAsset(String path, long startTime) {
        SmartLog.i(TAG, "appendVideoAsset: " + path);
        // Unlike the image path, a failed video check here only logs and does not record an error
        // code on the lane.
        int errorCode = CodecUtil.verificationVideo(path);
        if (errorCode != HVEErrorCode.SUCCESS) {
            SmartLog.w(TAG, "error asset: " + path);
            return null;
        }
        HVEVideoAsset asset = new HVEVideoAsset(path);
        return appendVideoAsset(asset, startTime);
    }

    /**
     * Append a video asset to the end of the timeline.
     * If the video asset is invalid, it returns null.
     *
     * @param videoAsset Video asset to be appended.
     * @return HVEVideoAsset video asset.
     */
    @KeepOriginal
    public HVEVideoAsset appendVideoAsset(HVEVideoAsset videoAsset, long startTime) {
        // A negative start time is rejected, as is a null asset.
        if (videoAsset == null || startTime < 0) {
            SmartLog.e(TAG, "appendVideoAsset invalid");
            return null;
        }
        // The result comes from the AddActionAtVideoLane; on failure null is returned and the
        // asset is not placed.
        AddActionAtVideoLane action = new AddActionAtVideoLane(this, videoAsset, startTime);
        if (action.execute()) {
            return videoAsset;
        }
        return null;
    }

    @Override
    public boolean insertAssetImpl(HVEAsset asset, long startTime, long duration) {
        if (asset == null || startTime < 0) {
            SmartLog.e(TAG, "insertVideoAssetImpl invalid param");
            return false;
        }
        // The main lane shifts later assets to make room, while other lanes place the asset at the
        // exact time and refuse overlaps.
        if (!isMainLane()) {
            return insertAssetAtOtherLane(asset, startTime, duration);
        } else {
            return insertAssetAtMainLane(asset, startTime, duration);
        }
    }

    private boolean insertAssetAtOtherLane(HVEAsset asset, long startTime, long duration) {
        // The asset is refused when isAssetOverlap reports something at startTime. Otherwise it
        // keeps the exact startTime and duration, and nothing else moves.
        if (isAssetOverlap(startTime)) {
            SmartLog.e(TAG, "insertImageAssetImpl isAssetOverlap failed");
            return false;
        }
        asset.setStartTime(startTime);
        asset.setEndTime(startTime + duration);
        asset.setTimeChangeCallback(mTimeChangeCallback);
        asset.setLaneIndex(mIndex);
        if (this.mCanvas != null) {
            ((HVEVisibleAsset) asset).setCanvas(this.mCanvas);
        }
        // Goes in front of a trailing asset flagged isTail, so that asset stays last.
        insertAssetBeforeTail(asset);
        updateDurationTime();
        updateAssetIndex();
        return true;
    }

    private boolean insertAssetAtMainLane(HVEAsset asset, long startTime, long duration) {
        // The position comes from getIndexByStartTime; a value equal to the list size means
        // appending at the end.
        int index = getIndexByStartTime(startTime);
        if (index > mAssets.size() || index < 0) {
            SmartLog.e(TAG, "insertAsset invalid parameter,index: " + index + ",asset:" + asset);
            return false;
        }

        // If a transition leaves the asset before the insertion point, it is removed first, which
        // pushes later assets back by its duration. The new asset then starts at that asset's end,
        // so it is not placed inside the old overlap.
        HVEEffect effect = findTransitionByFrom(index - 1);
        if (effect != null) {
            removeTransitionEffect(effect.getIndex());
            startTime = mAssets.get(index - 1).getEndTime();
        }

        // Every asset from the insertion point onward moves later by the new duration. For
        // example, with [0-3000] and [3000-6000] and a 2000 ms insert at index 1, the second asset
        // becomes 5000-8000 and the new one 3000-5000.
        for (int i = index; i < mAssets.size(); i++) {
            HVEAsset hveAsset = mAssets.get(i);
            hveAsset.setStartTime(hveAsset.getStartTime() + duration);
            hveAsset.setEndTime(hveAsset.getEndTime() + duration);
        }

        asset.setStartTime(startTime);
        asset.setEndTime(startTime + duration);
        asset.setLaneIndex(this.mIndex);
        asset.setTimeChangeCallback(mTimeChangeCallback);
        if (this.mCanvas != null) {
            ((HVEVisibleAsset) asset).setCanvas(this.mCanvas);
        }
        // updateAssetIndex afterwards renumbers the assets so each index matches its list position
        // again.
        mAssets.add(index, asset);
        updateDurationTime();
        updateAssetIndex();
        if (effect != null) {
            // The removed transition is bound again with the same options, now from the previous
            // asset to the inserted one. bindTransitionEffect clamps its duration to the new
            // neighbours and pulls the later assets earlier again.
            bindTransitionEffect(effect.getOptions(), index - 1, effect.getDuration());
        }
        return true;
    }

    /**
     * insertFreezeAnimation.
     *
     * @param assetIndex  {@link int}
     * @param splitPoint  {@link long}
     * @param startTime   {@link long}
     * @param imagePath   {@link String}
     */
    @KeepOriginal
    public boolean insertFreezeAnimation(int assetIndex, long splitPoint, long startTime, String imagePath) {
        // The image is checked before anything changes; after a successful split, the first half
        // stays at assetIndex and the still image goes right after it.
        if (!isLegal(imagePath, true)) {
            SmartLog.e(TAG, "error asset: " + imagePath);
            return false;
        }
        boolean isSplitSuccess = splitAsset(assetIndex, splitPoint);
        if (!isSplitSuccess) {
            SmartLog.e(TAG, "insertFreezeAnimation failed");
            return false;
        }
        // The type is checked after the split, so a split that succeeded is kept even when this
        // check returns false.
        if (mAssets.get(assetIndex).getType() != HVEAsset.HVEAssetType.VIDEO) {
            SmartLog.e(TAG, "Asset must be video asset");
            return false;
        }
        HVEVideoAsset hveAsset = (HVEVideoAsset) mAssets.get(assetIndex);
        // The still image copies the video's canvas and edit settings and lasts 3000 ms from
        // startTime; insertAsset places it at the position after the first half.
        HVEImageAsset asset = new HVEImageAsset(imagePath);
        asset.setCanvas(hveAsset.getCanvas());
        asset.setEditable(hveAsset.getEditable());
        asset.setStartTime(startTime);
        asset.setEndTime(startTime + 3000L);
        asset.setTimeChangeCallback(mTimeChangeCallback);
        asset.setLaneIndex(this.mIndex);
        return insertAsset(asset, assetIndex + 1);
    }

    /**
     * Replace media assets for specific index.
     */
    @KeepOriginal
    public boolean replaceAssetPath(String path, int index, boolean adjust) {
        // Passes false for isInside, so trims are not mirrored.
        return replaceAssetPath(path, index, adjust, false);
    }

    /**
     * replace Asset Path.
     *
     * @param path     {@link String}
     * @param index    {@link int}
     * @param adjust   {@link boolean}
     * @param isInside {@link boolean}
     */
    @KeepOriginal
    public boolean replaceAssetPath(String path, int index, boolean adjust, boolean isInside) {
        // Rejects a null or empty path and any index outside the asset list before anything is
        // created.
        if (path == null || path.isEmpty()) {
            SmartLog.e(TAG, "replaceAssetPath path is invalid");
            return false;
        }
        if (index < 0 || index >= mAssets.size()) {
            SmartLog.e(TAG, "replaceAssetPath index is invalid");
            return false;
        }
        HVEAsset oldAsset = mAssets.get(index);
        // The new asset takes over the old asset's exact time span, so neighbouring assets and
        // transitions do not move.
        long startTime = oldAsset.getStartTime();
        long endTime = oldAsset.getEndTime();

        HVEVisibleAsset newAsset;
        // FileUtil.isVideo picks the asset type; any path it does not report as video becomes an
        // image asset.
        boolean isVideo = FileUtil.isVideo(path);

        if (isVideo) {
            newAsset = new HVEVideoAsset(path, startTime, mTimeChangeCallback, oldAsset.getLaneIndex());
        } else {
            newAsset = new HVEImageAsset(path);
        }
        newAsset.setStartTime(startTime);
        newAsset.setEndTime(endTime);
        newAsset.setTimeChangeCallback(mTimeChangeCallback);
        newAsset.setLaneIndex(this.mIndex);
        // Draft sizes come from the old asset only when it is visible; otherwise they stay 0.
        int draftWidth = 0, draftHeight = 0;
        if (oldAsset instanceof HVEVisibleAsset) {
            HVEVisibleAsset oldVisibleAsset = (HVEVisibleAsset) oldAsset;
            draftWidth = oldVisibleAsset.getDraftWidth();
            draftHeight = oldVisibleAsset.getDraftHeight();
        }
        // The old asset's draft with the new path is loaded into the new asset, so the old
        // settings carry over. When adjust is false, its edit ability is first replaced with a new
        // HVEDataEditAbility.
        HVEDataAsset dataAsset = oldAsset.convertToDraft();
        dataAsset.setUri(path);
        if (!adjust) {
            dataAsset.setEditAbility(new HVEDataEditAbility());
        }
        newAsset.loadFromDraft(dataAsset);
        if ((newAsset instanceof HVEVideoAsset) && newAsset.getTrimIn() >= 2143883647L && newAsset.getTrimOut() >= 2143883647L) {
            ((HVEVideoAsset) newAsset).setMuteState(true);
        }
        newAsset.setDraftWidth(draftWidth);
        newAsset.setDraftHeight(draftHeight);
        // Video trims are reset to 0 after the draft load, because the draft carried the old
        // file's trim values.
        if (newAsset.getType() == HVEAsset.HVEAssetType.VIDEO) {
            newAsset.setTrimIn(0);
            newAsset.setTrimOut(0);
        }
        // With isInside, the old trims are swapped: trim-in takes the old trim-out and trim-out
        // the old trim-in. For example, old in 1000 and out 500 become in 500 and out 1000.
        // reverseVideo and reverse pass true here.
        if (isInside) {
            newAsset.setTrimIn(oldAsset.getTrimOut());
            newAsset.setTrimOut(oldAsset.getTrimIn());
        }
        if (adjust) {
            adjustAsset(oldAsset, newAsset);
        }
        // The old asset's visible and audio resources are released before it leaves the list.
        if (oldAsset instanceof HVEVisibleAsset) {
            ((HVEVisibleAsset) oldAsset).releaseVisible();
        }
        if (oldAsset instanceof IInvisibleAsset) {
            ((IInvisibleAsset) oldAsset).releaseInvisible();
        }
        // The asset is replaced in place with its index set by hand; neither updateDurationTime
        // nor updateAssetIndex runs, because the time span is unchanged.
        this.mAssets.remove(index);
        newAsset.setIndex(index);
        this.mAssets.add(index, newAsset);
        return true;
    }

    /**
     * Clears the cut on the new asset and asks it to readjust unless its draft aspect ratio is
     * within 0.1 of the real file's. For example, a real 1920x1080 file (about 1.778) with a
     * 1280x720 draft needs no change, while a 1080x1920 draft (0.5625) does. A zero real height
     * gives an infinite or NaN ratio, so the comparison fails and adjustment is requested.
     */
    private void adjustAsset(HVEAsset oldAsset, HVEAsset newAsset) {
        if (!(oldAsset instanceof HVEVisibleAsset)) {
            SmartLog.w(TAG, "adjustAsset failed");
            return;
        }
        HVEVisibleAsset visibleAsset = (HVEVisibleAsset) newAsset;
        int realWidth = visibleAsset.getWidth();
        int realHeight = visibleAsset.getHeight();
        float realRation = (float) realWidth / realHeight;

        if (newAsset instanceof HVEImageAsset) {
            HVEImageAsset imageAsset = (HVEImageAsset) newAsset;
            imageAsset.setHVECut(null);
            int draftWidth = imageAsset.getDraftWidth();
            int draftHeight = imageAsset.getDraftHeight();
            float draftRation = (float) draftWidth / draftHeight;

            // Draft sizes of -1 always lead to requestAdjust, whatever the ratio.
            if (draftHeight != -1 && draftWidth != -1 && Math.abs(draftRation - realRation) < 0.1) {
                SmartLog.w(TAG, "adjustAsset don't need adjust");
                return;
            }
            ((HVEImageAsset) newAsset).requestAdjust();
        }
        if (newAsset instanceof HVEVideoAsset) {
            HVEVideoAsset videoAsset = (HVEVideoAsset) newAsset;
            videoAsset.setHVECut(null);
            int draftWidth = videoAsset.getDraftWidth();
            int draftHeight = videoAsset.getDraftHeight();
            float draftRation = (float) draftWidth / draftHeight;

            if (draftHeight != -1 && draftWidth != -1 && Math.abs(draftRation - realRation) < 0.1) {
                SmartLog.w(TAG, "adjustAsset don't need adjust");
                return;
            }
            ((HVEVideoAsset) newAsset).requestAdjust();
        }
    }

    /**
     * Binds the transition effect between two assets.
     * The duration is limited to half of the shorter asset and at most 4000 ms.
     * Only one transition effect can be bound between two assets.
     * If there have been a transition effects, they will be replaced.
     */
    @KeepOriginal
    public HVEEffect bindTransitionEffect(HVEEffect.Options options, int assertIndexFrom, long duration) {
        // The effect joins the asset at assertIndexFrom with the one after it, so both must exist
        // and each must be an IMAGE or VIDEO asset.
        if (assertIndexFrom < 0 || assertIndexFrom + 1 >= mAssets.size()) {
            SmartLog.e(TAG, "bindTransitionEffect invalid param");
            return null;
        }
        SmartLog.i(TAG, "bindTransitionEffect:  from: " + assertIndexFrom);
        HVEAsset fromAsset = mAssets.get(assertIndexFrom);
        HVEAsset toAsset = mAssets.get(assertIndexFrom + 1);
        if (fromAsset == null || toAsset == null) {
            SmartLog.i(TAG, "bindTransitionEffect can't find fromAsset or toAsset");
            return null;
        }

        if (fromAsset.getType() != HVEAsset.HVEAssetType.IMAGE
                && fromAsset.getType() != HVEAsset.HVEAssetType.VIDEO) {
            SmartLog.w(TAG, "bindTransitionEffect: the type of fromAsset must be IMAGE or VIDEO");
            return null;
        }

        if (toAsset.getType() != HVEAsset.HVEAssetType.IMAGE
                && toAsset.getType() != HVEAsset.HVEAssetType.VIDEO) {
            SmartLog.w(TAG, "bindTransitionEffect: the type of toAsset must be IMAGE or VIDEO");
            return null;
        }

        // The duration is clamped to half of the shorter neighbour and to at most 4000 ms. For
        // example, neighbours of 6000 and 3000 give 1500, so a request of 2000 becomes 1500.
        long minAssetDuration = Math.min(fromAsset.getDuration(), toAsset.getDuration());
        long maxEffectDuration = Math.min(minAssetDuration / 2, 4000L);
        if (duration > maxEffectDuration) {
            duration = maxEffectDuration;
        }
        // An existing effect from the same asset is removed first, which pushes later assets back
        // by its old duration before the new one pulls them in.
        for (int i = 0; i < mTransitionEffects.size(); i++) {
            HVEEffect effectOld = mTransitionEffects.get(i);
            if (effectOld.getIntVal("from") == assertIndexFrom) {
                removeTransitionEffect(i);
                break;
            }
        }
        HVEEffect effect = EffectFactory.create(options);
        if (effect == null) {
            SmartLog.e(TAG, "bindTransitionEffect can't crate effect");
            return null;
        }
        effect.setIntVal("from", assertIndexFrom);
        effect.setIntVal("to", assertIndexFrom+1);
        // The effect covers the last duration ms of the outgoing asset. For example, an asset
        // ending at 6000 with 1500 ms gives 4500-6000.
        effect.setStartTime(fromAsset.getEndTime() - duration);
        effect.setEndTime(fromAsset.getEndTime());
        effect.setDuration(duration);
        this.mTransitionEffects.add(effect);
        // Every asset after the outgoing one moves earlier by the duration, so the incoming asset
        // overlaps it; in the example above, the next asset moves from 6000 to 4500.
        for (int i = assertIndexFrom + 1; i < mAssets.size(); i++) {
            HVEAsset asset = mAssets.get(i);
            asset.movePosition(-1 * duration);
        }
        updateTransitionEffectIndex();
        updateDurationTime();
        return effect;
    }

    /**
     * Delete the transition effect at the specified position on the timeline.
     *
     * @param index Index of the transition effect to be deleted.
     */
    @KeepOriginal
    public boolean removeTransitionEffect(int index) {
        // The index is the effect's position in mTransitionEffects, which
        // updateTransitionEffectIndex keeps equal to its getIndex value.
        if (index < 0 || index >= this.mTransitionEffects.size()) {
            SmartLog.e(TAG, "removeTransitionEffect unValid index: " + index);
            return false;
        }
        SmartLog.d(TAG, "removeTransitionEffect index: " + index);
        HVEEffect effect = this.mTransitionEffects.get(index);
        int indexTo = effect.getIntVal("to");
        long oldDuration = effect.getDuration();

        // This reverses the shift made by bindTransitionEffect: every asset from "to" onward moves
        // later by the effect's duration, so the overlap closes.
        for (int i = indexTo; i < mAssets.size(); i++) {
            HVEAsset asset = mAssets.get(i);
            asset.movePosition(oldDuration);
        }

        this.mTransitionEffects.remove(index);
        // Effects that implement ITransitionEffect release their resources once they leave the
        // list.
        if (effect instanceof ITransitionEffect) {
            ((ITransitionEffect) effect).release();
        }
        updateTransitionEffectIndex();
        updateDurationTime();
        return true;
    }

    /**
     * Get the lane effects.
     *
     * @return List<HVEEffect> List<HVEEffect>.
     */
    @KeepOriginal
    public List<HVEEffect> getTransitionEffects() {
        // Returns the live list, not a copy, so adding or removing through it skips the asset
        // shifting done by bind and remove.
        return this.mTransitionEffects;
    }

    /**
     * Plays or seeks the asset and then sets cut sizes on the returned render data. With a cut,
     * ImageUtil.correctionWH derives them from the display size and the asset's edit size; without
     * one, the asset's own width and height are used. Callers in this class ignore the returned
     * value.
     */
    private VideoRenderData updateAsset(HVEAsset asset, long timeStamp, boolean isPlay, List<HVEEffect> effects) {
        if (!(asset instanceof HVEVisibleAsset)) {
            return null;
        }

        VideoRenderData assertBean;
        HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
        if (isPlay) {
            assertBean = visibleAsset.updateVisible(timeStamp, effects);
        } else {
            assertBean = visibleAsset.seekVisible(timeStamp, effects);
        }
        if (assertBean == null) {
            return null;
        }
        // The asset is cast to HVECutAble and HVEEditAble without checks, so visible assets
        // reaching here must implement both.
        HVECut hveCut = ((HVECutAble) asset).getHVECut();
        if (hveCut != null) {
            float[] floats = ImageUtil.correctionWH(assertBean.getDisplayWidth(), assertBean.getDisplayHeight(),
                    (int) ((HVEEditAble) asset).getSize().width, (int) ((HVEEditAble) asset).getSize().height);
            assertBean.setCutWidth((int) floats[0]);
            assertBean.setCutHeight((int) floats[1]);
        } else {
            assertBean.setCutWidth(visibleAsset.getWidth());
            assertBean.setCutHeight(visibleAsset.getHeight());
        }
        return assertBean;
    }

    /**
     * Move the order of videos on the video track; transition effects are re-bound to their moved source assets.
     *
     * @param indexList List to be moved.
     * @return boolean Status of operation.
     */
    @KeepOriginal
    public boolean moveAssetIndex(List<Integer> indexList) {
        // Every transition is copied twice, one copy to read the old "from" and one to receive the
        // new one, and then removed so the assets go back to non-overlapping times. Each loop step
        // sees a snapshot of the list, and every removal renumbers the remaining effects, so
        // effect.getIndex() always names the current position of the effect being removed.
        List<HVEEffect> transitionCopy = new ArrayList<>();
        List<HVEEffect> transitionNew = new ArrayList<>();
        for (HVEEffect effect : this.mTransitionEffects) {
            transitionCopy.add(effect.copy());
            transitionNew.add(effect.copy());
            removeTransitionEffect(effect.getIndex());
        }

        List<HVEAsset> assets = new CopyOnWriteArrayList<>();
        for (int i = 0; i < indexList.size(); i++) {
            int index = indexList.get(i);
            // indexList maps each new position to an old index. For example, [2,0,1] makes the old
            // third asset first; each asset is a copy, and its index is set to its new position.
            HVEAsset asset = this.mAssets.get(index).copy();
            asset.setIndex(i);
            // A transition whose "from" was this asset's old index gets the new position, so it
            // stays attached to the same outgoing asset.
            for (int j = 0; j < transitionCopy.size(); j++) {
                HVEEffect effect = transitionCopy.get(j);
                int from = effect.getIntVal("from");

                if (from == index) {
                    transitionNew.get(j).setIntVal("from", asset.getIndex());
                    break;
                }
            }
            assets.add(asset);
        }

        // Assets are laid back to back from 0 by duration. For example, durations 3000 and 2000
        // give 0-3000 and 3000-5000.
        for (int i = 0; i < assets.size(); i++) {
            HVEAsset asset = assets.get(i);
            long duration = asset.getDuration();
            if (i == 0) {
                asset.setEndTime(duration);
                asset.setStartTime(0);
            } else {
                HVEAsset assetLeft = assets.get(i - 1);
                asset.setEndTime(assetLeft.getEndTime() + duration);
                asset.setStartTime(assetLeft.getEndTime());
            }
        }
        // The lane's list is replaced by the copies, so later calls work on new asset objects.
        this.mAssets.clear();
        this.mAssets.addAll(assets);

        // Each transition is bound again with its original options and duration, which clamps it
        // to its new neighbours and re-creates the overlap. An effect whose new "from" is the last
        // asset fails the range check in bindTransitionEffect and is not bound again.
        for (HVEEffect effect : transitionNew) {
            long duration = effect.getDuration();

            int from = effect.getIntVal("from");
            bindTransitionEffect(effect.getOptions(), from, duration);
        }

        updateAssetIndex();
        updateDurationTime();
        return true;
    }

    /**
     * Keeps each effect's index equal to its list position, which removeTransitionEffect relies on
     * when callers pass effect.getIndex().
     */
    private void updateTransitionEffectIndex() {
        for (int i = 0; i < mTransitionEffects.size(); i++) {
            HVEEffect effect = mTransitionEffects.get(i);
            effect.setIndex(i);
        }
    }

    /**
     * On failure, the verification code is stored with setErrorCode so callers can read why the
     * file was refused; every call in this class passes isImage as true.
     */
    private boolean isLegal(String path, boolean isImage) {
        int errorCode;
        if (isImage) {
            errorCode = CodecUtil.verificationBitmap(path);
        } else {
            errorCode = CodecUtil.verificationVideo(path);
        }
        if (errorCode != HVEErrorCode.SUCCESS) {
            SmartLog.w(TAG, "error asset: " + path);
            HVEErrorCode hveError = new HVEErrorCode();
            hveError.setErrorCode(errorCode);
            setErrorCode(hveError);
            return false;
        }
        return true;
    }

    @Override
    public boolean removeAssetImpl(int index) {
        if (index < 0 || index >= this.mAssets.size()) {
            return false;
        }

        // The asset's visible and audio resources are released before any timing changes.
        HVEAsset asset = this.mAssets.get(index);
        if (asset instanceof HVEVisibleAsset) {
            ((HVEVisibleAsset) asset).releaseVisible();
        }
        if (asset instanceof IInvisibleAsset) {
            ((IInvisibleAsset) asset).releaseInvisible();
        }

        // Only the main lane closes the gap. Other lanes just drop the asset and leave the space
        // empty.
        if (isMainLane()) {
            // A transition leaving the removed asset is removed first, which pushes later assets
            // back by its duration before the gap is closed.
            HVEEffect transitionEffect = findTransitionByFrom(index);
            if (transitionEffect != null) {
                removeTransitionEffect(transitionEffect.getIndex());
            }
            // The removed asset is still in the list here, so its duration is read before removal.
            // Every later asset then moves earlier by it; for example, removing index 1 from
            // durations 3000, 2000, 4000 moves the third asset from 5000-9000 to 3000-7000.
            long offset = this.mAssets.get(index).getDuration();
            for (int i = index + 1; i < this.mAssets.size(); i++) {
                HVEAsset hveAsset = this.mAssets.get(i);
                hveAsset.movePosition(-1 * offset);
            }

            // Effects leaving assets after the removed one have both indices lowered by one to
            // follow the shift. An effect with "from" equal to index minus one is left as it is,
            // so its "to" now names the asset that moved into this position.
            for (int j = 0; j < this.mTransitionEffects.size(); j++) {
                HVEEffect hveEffect = this.mTransitionEffects.get(j);
                if (hveEffect.getIntVal("from") > index) {
                    hveEffect.setIntVal("from", hveEffect.getIntVal("from") - 1);
                    hveEffect.setIntVal("to", hveEffect.getIntVal("to") - 1);
                }
            }
        }
        this.mAssets.remove(index);
        updateDurationTime();
        updateAssetIndex();
        return true;
    }

    /**
     * Sets the playback speed of a video asset.
     *
     * @param assetIndex Index of the video asset.
     * @param speed Playback speed to be set.
     */
    @KeepOriginal
    public boolean changeAssetSpeed(int assetIndex, float speed) {
        // Only a video asset at a valid index with a speed above 0 is accepted; the change is made
        // by a ChangeSpeedAction, whose execute result is returned.
        if (assetIndex >= this.mAssets.size() || assetIndex < 0
            || speed <= 0 || !(mAssets.get(assetIndex) instanceof HVEVideoAsset)) {
            SmartLog.e(TAG, "changeAssetSpeed invalid param: " + assetIndex);
            return false;
        }
        ChangeSpeedAction action = new ChangeSpeedAction(this, assetIndex, speed);
        return action.execute();
    }

    /**
     * Splits the video asset on the video lane at the specified time on the timeline.
     *
     * @param index Index of the asset to be splitted.
     * @param splitTime Split time, in milliseconds.
     * @return boolean status of operation.
     */
    @Override
    @KeepOriginal
    public boolean splitAsset(int index, long splitTime) {
        if (index >= this.mAssets.size() || index < 0) {
            SmartLog.w(TAG, "splitAsset invalid param: " + index);
            return false;
        }
        SmartLog.i(TAG, "splitAsset index: " + index + " point: " + splitTime);
        HVEAsset asset = this.mAssets.get(index);
        String path = asset.getPath();
        // Before splitting, the asset's file is checked again: video assets as video and every
        // other asset as a bitmap.
        if (asset instanceof HVEVideoAsset) {
            if (CodecUtil.verificationVideo(path) != HVEErrorCode.SUCCESS) {
                SmartLog.w(TAG, "splitAsset invalid path");
                return false;
            }
        } else {
            if (CodecUtil.verificationBitmap(path) != HVEErrorCode.SUCCESS) {
                SmartLog.w(TAG, "splitAsset invalid path");
                return false;
            }
        }
        // The asset is cast to HVEVisibleAsset, and the split runs through a
        // SplitActionAtVideoLane, whose execute result is returned.
        SplitActionAtVideoLane action = new SplitActionAtVideoLane(this, (HVEVisibleAsset) asset, splitTime);
        if (action.execute()) {
            return true;
        }
        return false;
    }

    /**
     * splitTime is measured from the asset's start, and trim values are scaled by the video speed,
     * which is 1 for images. For example, an asset spanning 1000-5000 with duration 4000, zero
     * trims, speed 2 and splitTime 1500 gives a first half of 1000-2500 with trim-out
     * (4000-1500)*2 = 5000, and a second half of 2500-5000 with trim-in 1500*2 = 3000.
     */
    public boolean spiltAssetImpl(HVEVisibleAsset asset, long splitTime) {
        if (asset == null) {
            return false;
        }
        float speed = 1.0f;
        if (asset instanceof HVEVideoAsset) {
            speed = ((HVEVideoAsset) asset).getSpeed();
        }
        HVEAsset newOne = asset.copy();
        // Only the first half is given the original asset's uuid.
        newOne.setUuid(asset.getUuid());
        HVEAsset newTwo = asset.copy();
        newOne.setStartTime(asset.getStartTime());
        newOne.setEndTime(asset.getStartTime() + splitTime);
        newOne.setTrimIn((long) (asset.getTrimIn() * speed));
        newOne.setTrimOut((long) ((asset.getDuration() - splitTime + asset.getTrimOut()) * speed));
        newTwo.setStartTime(newOne.getEndTime());
        newTwo.setEndTime(asset.getEndTime());
        newTwo.setTrimIn((long) ((asset.getTrimIn() + splitTime) * speed));
        newTwo.setTrimOut((long) (asset.getTrimOut() * speed));

        // Runs while the original asset is still in the list, so positions index-1 and index+1
        // still name its old neighbours.
        updateTransition(asset.getIndex(), (HVEVisibleAsset) newOne, (HVEVisibleAsset) newTwo);
        // With an enter animation, the first half calls updateAnimation and the second half
        // removeAnimation; a leave animation does the opposite.
        if (asset.hasEnterAnimation()) {
            newOne.updateAnimation();
            newTwo.removeAnimation();
        }
        if (asset.hasLeaveAnimation()) {
            newTwo.updateAnimation();
            newOne.removeAnimation();
        }
        // The original asset's index must match its list position, because the two halves are
        // placed there and at the next position.
        this.mAssets.remove(asset.getIndex());
        this.mAssets.add(asset.getIndex(), newOne);
        this.mAssets.add(asset.getIndex() + 1, newTwo);

        updateDurationTime();
        updateAssetIndex();
        return true;
    }

    /**
     * Transition durations are clamped again against the half that now touches them, and later
     * assets are moved back to match. Effects from the split position onward then move up by one
     * index, because the split adds a position.
     */
    private void updateTransition(int index, HVEVisibleAsset newOne, HVEVisibleAsset newTwo) {
        for (int i = 0; i < this.mTransitionEffects.size(); i += 1) {
            HVEEffect hveEffect = this.mTransitionEffects.get(i);
            // For an effect leaving the split asset, the outgoing side is now the second half. For
            // example, an old 2000 ms effect with a 3000 ms second half and a 6000 ms next asset
            // clamps to 1500, and offset -500 moves each later asset 500 ms later.
            if (hveEffect.getIntVal("from") == index) {
                HVEAsset hveAssetTo = this.mAssets.get(index + 1);
                long minAssetDuration = Math.min(newTwo.getDuration(), hveAssetTo.getDuration());
                long maxEffectDuration = Math.min(minAssetDuration / 2, 4000L);
                long oldDuration = hveEffect.getDuration();
                if (oldDuration > maxEffectDuration) {
                    hveEffect.setDuration(maxEffectDuration);
                    long offset = hveEffect.getDuration() - oldDuration;

                    for (int j = index + 1; j < this.mAssets.size(); j++) {
                        HVEAsset asset = this.mAssets.get(j);
                        asset.movePosition(offset * -1);
                    }
                }
            }
            // For an effect entering the split asset, the incoming side is now the first half, so
            // both halves and every later asset move by the shortened overlap.
            if (hveEffect.getIntVal("to") == index) {
                HVEAsset hveAssetFrom = this.mAssets.get(index - 1);
                long minAssetDuration = Math.min(newOne.getDuration(), hveAssetFrom.getDuration());
                long maxEffectDuration = Math.min(minAssetDuration / 2, 4000L);
                long oldDuration = hveEffect.getDuration();
                if (oldDuration > maxEffectDuration) {
                    hveEffect.setDuration(maxEffectDuration);
                    long offset = hveEffect.getDuration() - oldDuration;

                    newOne.movePosition(offset * -1);
                    newTwo.movePosition(offset * -1);
                    for (int j = index + 1; j < this.mAssets.size(); j++) {
                        HVEAsset asset = this.mAssets.get(j);
                        asset.movePosition(offset * -1);
                    }
                }
            }
            // For example, with effects from 0 and from 1 and a split at 1, the first keeps 0→1
            // (now into the first half), and the second becomes 2→3 (leaving the second half).
            if (hveEffect.getIntVal("from") >= index) {
                hveEffect.setIntVal("from", hveEffect.getIntVal("from") + 1);
                hveEffect.setIntVal("to", hveEffect.getIntVal("to") + 1);
            }
        }
    }

    /**
     * Start enhance detect
     *
     * @param path The input video path.
     * @param index the video asset index.
     * @param seekTime The input video seek time.
     * @param enhanceCallback Entrance to listen for enhanced status callbacks.
     *
     */
    @KeepOriginal
    public void enhanceDetect(String path, int index, long seekTime, final EnhanceEngine.EnhanceCallback enhanceCallback) {
        // The asset's stored pre-enhancement path is read before the asynchronous work starts, and
        // any running enhancement is interrupted before a new detection begins.
        final String oldPath = this.mAssets.get(index).getEnhanceOldPath();
        if (enhanceEngine == null) {
            enhanceEngine = new EnhanceEngine();
            enhanceEngine.initialize();
        }
        enhanceEngine.interruptEnhance(true);
        enhanceEngine.startEnhanceDetect(new EnhanceEngine.EnhanceCallback() {
            @Override
            public void onProgress(int progress) {
                enhanceCallback.onProgress(progress);

            }

            @Override
            public void onSuccess(int cacheStatus, String newPath) {
                // A non-null result replaces the file at the captured index with adjust true; the
                // asset now at that index is then flagged as enhanced.
                if (newPath != null) {
                    replaceAssetPath(newPath, index, true);
                }
                mAssets.get(index).setEnhanceFlag(true);
                // The source path is saved only when none is stored, so repeated enhancements keep
                // the first original file for cancelEnhance.
                if(oldPath.equals("")) {
                    mAssets.get(index).setEnhanceOldPath(path);
                }
                // The caller receives an empty path, because the asset on the lane has already
                // been swapped.
                enhanceCallback.onSuccess(cacheStatus, "");
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                enhanceCallback.onFail(errorCode, errorMsg);
            }
        }, path);

    }

    /**
     * cancelEnhance
     *
     * @param index the index of HVEVideoAsset.
     *
     */
    @KeepOriginal
    public void cancelEnhance(int index) {
        // Restores the saved original file only when one was recorded; the enhance flag is cleared
        // either way.
        String oldPath = this.mAssets.get(index).getEnhanceOldPath();
        if (!oldPath.equals("")) {
            replaceAssetPath(oldPath, index, true);
        }
        this.mAssets.get(index).setEnhanceFlag(false);
    }

    /**
     * Reverse the HVEViedoAsset and callback execution flow
     *
     * @param index The index of the asset in the lane.
     * @param callback Entrance to listen for operation status callbacks.
     * @throws IOException class
     */
    @KeepOriginal
    public void reverseVideo(int index, final HVEVideoReverseCallback callback) throws IOException {
        HVEAsset hveAsset = getAssetByIndex(index);
        if (hveAsset instanceof HVEVideoAsset) {
            // An asset that is already reversed is swapped back to its saved original file. The
            // trims are swapped again, the timeline is re-seeked at its current time to refresh
            // the frame, and the reversal markers are cleared on the new asset.
            if (((HVEVideoAsset) hveAsset).isVideoReverse()) {
                if (replaceAssetPath(((HVEVideoAsset) hveAsset).getOriReversePath(), index, false, true)) {
                    HuaweiVideoEditor.getInstance().seekTimeLine(mTimeLine.getCurrentTime());
                    if (callback != null) {
                        callback.onCancel();
                    }
                    HVEAsset newAsset = getAssetByIndex(index);
                    if (newAsset instanceof HVEVideoAsset) {
                        ((HVEVideoAsset) newAsset).setVideoReverse(false);
                        ((HVEVideoAsset) newAsset).setOriReversePath("");
                    }
                }
            } else {
                final String videoPath = hveAsset.getPath();
                // The output goes to the app cache under the application tag plus "reverse", named
                // by Sha256Utils.getBytesSha256 of the source file. The same source therefore maps
                // to the same output file.
                String outPath = HVEEditorLibraryApplication.getContext().getCacheDir().getCanonicalPath() + File.separator + HVEApplication.getInstance().getTag() + "reverse" + File.separator + Sha256Utils.getBytesSha256(new File(hveAsset.getPath()), true) + ".mp4";
                // A cached file with no video track, or one that cannot be opened, is deleted
                // first, so only a readable earlier result is reused.
                checkAndDeleteExitsPath(outPath);
                // A cached result is used at once without running the engine; the asset is
                // replaced, the timeline re-seeked, and the asset marked reversed with the source
                // path.
                if (new File(outPath).exists()) {
                    if (replaceAssetPath(outPath, index, false, true)) {
                        HuaweiVideoEditor.getInstance().seekTimeLine(mTimeLine.getCurrentTime());
                        setReverseAsset(getAssetByIndex(index), videoPath);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail("0", "Replace Fail");
                        }
                    }
                    return;
                }
                // No usable cached file exists, so a new reversal starts and the outcome comes
                // through the engine callback.
                reverse(videoPath, outPath, index, callback);
            }
        } else if (callback != null) {
            callback.onFail("0", "Wrong Asset Type");
        }
    }

    /**
     * Interrupt the agency improvement
     *
     * @param index the index of HVEVideoAsset.
     *
     */
    @KeepOriginal
    public void interruptEnhance(int index) {
        // Interrupts and stops the shared engine and clears the asset's enhance flag; the asset's
        // file is not restored here.
        enhanceEngine.interruptEnhance(false);
        enhanceEngine.stop();
        this.mAssets.get(index).setEnhanceFlag(false);
    }

    @Override
    public boolean cutAssetImpl(int assetIndex, long tiemStamp, HVETrimType type) {
        // The trim is tried on a copy first, so the real asset changes only after the new trim
        // point and the lane placement checks pass.
        HVEAsset asset = this.mAssets.get(assetIndex);
        long oldAssetStartTime = asset.getStartTime();
        long oldAssetEndTime = asset.getEndTime();
        HVEAsset assetCopy = asset.copy();
        boolean result;
        if (type == HVETrimType.TRIM_IN) {
            result = assetCopy.changeTrimInPoint(tiemStamp);
        } else {
            result = assetCopy.changeTrimOutPoint(tiemStamp);
        }
        if (!result) {
            SmartLog.e(TAG, "cutAsset failed");
            return false;
        }

        // Inside this branch the lane is the main lane, so offset is always the drop in end time
        // and shifting starts after the trimmed asset. For example, an end moving from 5000 to
        // 4200 gives offset 800, and each later asset moves 800 ms earlier.
        if (isMainLane()) {
            long offset;
            if (type == HVETrimType.TRIM_IN && !isMainLane()) {
                offset = assetCopy.getStartTime() - asset.getStartTime();
            } else {
                offset = asset.getEndTime() - assetCopy.getEndTime();
            }
            int i;
            if (type == HVETrimType.TRIM_IN && !isMainLane()) {
                i = assetIndex;
            } else {
                i = assetIndex + 1;
            }
            for (; i < this.mAssets.size(); i++) {
                HVEAsset afterAsset = this.mAssets.get(i);
                afterAsset.movePosition(offset * -1);
            }
        } else {
            // On other lanes nothing moves; the trim is refused if the trimmed copy would start
            // before the left neighbour ends or end after the right neighbour starts.
            if (assetIndex >= 1) {
                HVEAsset assetLeft = this.mAssets.get(assetIndex - 1);
                if (assetCopy.getStartTime() < assetLeft.getEndTime()) {
                    return false;
                }
            }
            if (assetIndex + 1 <= this.mAssets.size() - 1) {
                HVEAsset assetRight = this.mAssets.get(assetIndex + 1);
                if (assetCopy.getEndTime() > assetRight.getStartTime()) {
                    return false;
                }
            }
        }

        // The trim is applied to the real asset, and the timeline gets the asset's old span so it
        // can update effects tied to it.
        if (type == HVETrimType.TRIM_IN) {
            if (asset.changeTrimInPoint(tiemStamp)) {
                this.mTimeLine.updateEffects(oldAssetStartTime, oldAssetEndTime, asset, tiemStamp, type);
                return true;
            }
        } else {
            if (asset.changeTrimOutPoint(tiemStamp)) {
                this.mTimeLine.updateEffects(oldAssetStartTime, oldAssetEndTime, asset, tiemStamp, type);
                return true;
            }
        }
        return false;
    }

    @Override
    public HVEDataLane convertToDraft() {
        // Assets and transitions are written in list order, with the lane's current start and end
        // times.
        HVEDataLane draft = new HVEDataLane();
        draft.setType(HVEDataSettings.TYPE_LANE_VIDEO);
        draft.setStartTime(mStartTime);
        draft.setEndTime(mEndTime);
        List<HVEDataAsset> dataAssetList = new ArrayList<>();
        for (HVEAsset asset : mAssets) {
            HVEDataAsset dataAsset = asset.convertToDraft();
            dataAssetList.add(dataAsset);
        }
        draft.setAssetList(dataAssetList);
        List<HVEDataEffect> dataEffectList = new ArrayList<>();
        for (HVEEffect effect : mTransitionEffects) {
            HVEDataEffect dataEffect = effect.convertToDraft();
            dataEffectList.add(dataEffect);
        }
        draft.setEffectList(dataEffectList);
        return draft;
    }

    @Override
    public void loadFromDraft(HVEDataLane data) {
        List<HVEDataAsset> dataAssetList = data.getAssetList();
        // Each saved asset is rebuilt by type, and every non-video entry becomes an image asset.
        // It is inserted with insertAssetImpl using the saved start and duration, and its cloud id
        // and full draft are loaded only if the insert succeeds.
        for (HVEDataAsset dataAsset : dataAssetList) {
            HVEVisibleAsset asset;
            if (dataAsset.getType() == HVEDataSettings.TYPE_ASSET_VIDEO) {
                asset = new HVEVideoAsset(dataAsset.getUri());
            } else {
                asset = new HVEImageAsset(dataAsset.getUri());
            }
            if (insertAssetImpl(asset, dataAsset.getStartTime(), dataAsset.getDuration())) {
                asset.setCloudId(dataAsset.getCloudId());
                asset.loadFromDraft(dataAsset);
            }
        }
        List<HVEDataEffect> dataEffectList = data.getEffectList();
        // Effects go straight into the list as saved, without the asset shifting or renumbering
        // that bindTransitionEffect performs; entries that EffectFactory cannot create are
        // skipped.
        for (HVEDataEffect dataEffect : dataEffectList) {
            HVEEffect effect = EffectFactory.create(dataEffect.getOptions());
            if (effect != null) {
                effect.loadFromDraft(dataEffect);
                this.mTransitionEffects.add(effect);
            }
        }
        // The saved lane times replace the values updateDurationTime computed during the inserts
        // above.
        this.mStartTime = data.getStartTime();
        this.mEndTime = data.getEndTime();
    }

    /**
     * An asset flagged isTail stays last; on an empty lane or one without such an asset, the new
     * asset is simply appended.
     */
    private void insertAssetBeforeTail(HVEAsset asset) {
        if (!this.mAssets.isEmpty()
                && this.mAssets.get(this.mAssets.size() - 1).isTail()) {
            this.mAssets.add(this.mAssets.size() - 1, asset);
        } else {
            this.mAssets.add(asset);
        }
    }

    /**
     * Opens the file and deletes it when no video format is found or opening throws IOException,
     * as for a missing file. The delete result is logged and is false when there was nothing to
     * delete, and the extractor is released in every case.
     */
    private void checkAndDeleteExitsPath(String outPath) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(outPath);
            MediaFormat mediaFormat = CodecUtil.getMediaFormat(mediaExtractor, "video/", false);
            if (mediaFormat == null) {
                Log.i(TAG, "exits reverse delete :" + (new File(outPath).delete()));
            }
        } catch (IOException e) {
            Log.i(TAG, "exits reverse delete :" + (new File(outPath).delete()));
        } finally {
            mediaExtractor.release();
        }
    }

    /**
     * Marks the asset as reversed and keeps the source path, which the next reverseVideo call uses
     * to swap back.
     */
    private void setReverseAsset(HVEAsset hveAsset, String videoPath) {
        if (hveAsset instanceof HVEVideoAsset) {
            ((HVEVideoAsset) hveAsset).setVideoReverse(true);
            ((HVEVideoAsset) hveAsset).setOriReversePath(videoPath);
        }
    }

    /**
     * Each call builds a new engine and sets the callback before prepareSync and start.
     */
    private void reverse(final String videoPath, final String outPath, final int index, final HVEVideoReverseCallback callback) throws IOException {
        reverseEngine = new ReverseEngine(videoPath, outPath);
        reverseEngine.setOnReverseCallback(new ReverseEngine.ReverseCallback() {
            @Override
            public void onPareFinished() {
            }

            @Override
            public void onProgress(long timeStamp, long totalFrameCount) {
                if (callback != null) {
                    callback.onProgress(timeStamp, totalFrameCount);
                }
            }

            @Override
            public void onFinished(boolean isCompleted, String status) {
                // An incomplete run reports the engine's status through onFail and leaves the
                // asset unchanged.
                if (!isCompleted) {
                    if (callback != null) {
                        callback.onFail("0", status);
                    }
                    return;
                }
                // On success, the reversed file replaces the asset with trims swapped, the
                // timeline is re-seeked at its current time, and the new asset is marked reversed
                // with the source path before onSuccess.
                if (replaceAssetPath(outPath, index, false, true)) {
                    HuaweiVideoEditor.getInstance().seekTimeLine(mTimeLine.getCurrentTime());
                    HVEAsset newAsset = getAssetByIndex(index);
                    if (newAsset instanceof HVEVideoAsset) {
                        ((HVEVideoAsset) newAsset).setVideoReverse(true);
                        ((HVEVideoAsset) newAsset).setOriReversePath(videoPath);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFail("0", "Replace Fail");
                    }
                }
            }
        });
        reverseEngine.prepareSync();
        reverseEngine.start();
    }

}
