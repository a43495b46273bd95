/*
 * Turns a still image into a timeline asset. ImageEngine decodes the image, its pixels are
 * uploaded once, and a chain of GL renderers draws them with effects applied. prepareVisible posts
 * a render-thread task that builds the lane, overlay and mix renderers on one frame buffer, waits
 * on a latch, then fits the asset to the canvas. updateVisible caches the decoded pixels in
 * byteBuffer and hands them to the overlay property. onDrawFrame draws the overlay, applies the
 * cut as texture coordinates, runs effects in a fixed order and composites through the lane or mix
 * renderer. LOCK serializes prepare, release, update and draw.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.TimeChangeCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.image.ImageEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.LaneProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.OverlayProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.CanvasRenderer;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.LaneRenderer;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.MixRenderer;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.OverlayRenderer;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10005;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Video Image Asset Materials
 *
 */
public class HVEImageAsset extends HVEVisibleAsset{
    public static final String TAG = "HVEImageAsset";

    /**
     * Default duration
     */
    public static final int DEFAULT_IMAGE_DURATION = 3000;

    /**
     * Maximum duration
     */
    public static final int IMAGE_DURATION_MAX = Integer.MAX_VALUE;

    /**
     * Render data from the engine's last decode; every later updateVisible reuses it until
     * byteBuffer is cleared.
     */
    public VideoRenderData assertBean;

    /**
     * Pixel copy of the decoded bitmap; null means the next updateVisible must decode again, and
     * releaseVisible sets it back to null.
     */
    public ByteBuffer byteBuffer;

    /**
     * Source of size, pixels, thumbnails and file type, set in init; once releaseVisible nulls it,
     * updates return null, thumbnails are skipped and first-frame requests fail.
     */
    public ImageEngine mImageEngine;

    /**
     * The renderers and properties below are built on the render thread in prepareVisible and
     * share mFboId: the overlay draws the pixels into it, and the lane or mix renderer composites
     * it.
     */
    public MixRenderer mMixRenderer;
    public CanvasRenderer canvasRenderer;
    public OverlayRenderer renderer;
    public LaneRenderer mLaneRenderer;

    /**
     * Frame buffer taken from mLaneRenderer; the overlay and mix renderers draw into it, and
     * onDrawFrame reports it through the render parameter.
     */
    public int mFboId;
    /**
     * Created by GlUtil.createOESTextureObject and stamped on assertBean so consumers of the
     * render data can reference it.
     */
    public int mTextureId;
    public OverlayProperty property;
    public LaneProperty mLaneProperty;
    /**
     * Counted down by the render task right after the overlay renderer is assigned.
     */
    public final CountDownLatch mCountDownLatch = new CountDownLatch(1);
    /**
     * Guards the renderer fields, byteBuffer and isNeedAdjust across prepare, release, update and
     * draw.
     */
    public final Object LOCK = new Object();

    //Need Adjust
    public boolean isNeedAdjust = false;

    /**
     * @param path Path
     * @param startTime startTime
     * @param callback TimeChangeCallback
     * @param track track
     */
    public HVEImageAsset(String path, long startTime, TimeChangeCallback callback, int track) {
        super(path, callback, track);
        mType = HVEAssetType.IMAGE;
        mPath = path;
        SmartLog.i(TAG, "path: " + path);
        // init must run first because it sets mWidth and mHeight, which later sizing uses.
        init(path);
        // Set the original duration to the maximum duration
        mOriginLength = IMAGE_DURATION_MAX;
        mStartTime = startTime;
        // The clip spans DEFAULT_IMAGE_DURATION, e.g. startTime 1000 gives an end of 4000.
        mEndTime = mStartTime + DEFAULT_IMAGE_DURATION;
        // Both trims are the maximum length minus the default: 2147483647 - 3000 = 2147480647.
        mTrimIn = mOriginLength - DEFAULT_IMAGE_DURATION;
        mTrimOut = mOriginLength - DEFAULT_IMAGE_DURATION;
    }

    /**
     * @param path Path
     */
    public HVEImageAsset(String path) {
        super(path);
        mType = HVEAssetType.IMAGE;
        mPath = path;
        init(path);
        // Same timing as the other constructor, with the clip starting at 0.
        mOriginLength = IMAGE_DURATION_MAX;
        mStartTime = 0L;
        mEndTime = mStartTime + DEFAULT_IMAGE_DURATION;
        mTrimIn = mOriginLength - DEFAULT_IMAGE_DURATION;
        mTrimOut = mOriginLength - DEFAULT_IMAGE_DURATION;
    }

    /**
     * Pause Visible
     */
    @Override
    public void pauseVisible() {
        SmartLog.d(TAG, "call pause");
        // ignored
    }

    /**
     * Pre-treatment work
     */
    @Override
    public void prepareVisible() {
        SmartLog.d(TAG, "prepareVisible");
        synchronized (LOCK){
            if (renderer == null) {
                SmartLog.i(TAG, "HVEVideoAsset prepare");
                // GL objects are built on the render thread, so construction is posted there while
                // this thread waits on the latch below.
                RenderManager.getInstance().postRenderTask(new Runnable(){
                    @Override
                    public void run() {
                        mLaneProperty = new LaneProperty(getWidth(), getHeight());
                        mLaneRenderer = new LaneRenderer(mLaneProperty);
                        // The overlay and mix renderers draw into the lane renderer's frame
                        // buffer, so its id is read before they are built.
                        mFboId = mLaneRenderer.getFboId();
                        mTextureId = GlUtil.createOESTextureObject();
                        SmartLog.i(TAG,"onTextureCreated id: " + mTextureId);
                        property = new OverlayProperty(getWidth(), getHeight());
                        renderer = new OverlayRenderer(mFboId, property);
                        mCountDownLatch.countDown();
                        mLaneProperty.setBlendMode(0);
                        mMixRenderer = new MixRenderer(mFboId, mLaneProperty);
                    }
                });
            }
            try {
                // The latch starts at 1 and is never reset, so after the first count-down every
                // later wait returns at once. If the render task has not run within 500 ms,
                // preparation stops and the asset stays unprepared.
                if (!mCountDownLatch.await(500, TimeUnit.MILLISECONDS)) {
                    SmartLog.w(TAG, "prepare: render task not ready");
                    return;
                }
                // Fits the asset to the render manager's canvas; only position or size values that
                // are still unset get changed.
                calculateViewport(RenderManager.getInstance().getWidth(), RenderManager.getInstance().getHeight());
                if (mKeyFrameHolder != null) {
                    mKeyFrameHolder.requestTravelKeyFrame(0);
                }
                mIsVisiblePrepare = true;
                // Reports an analytics event once preparation has succeeded.
                postEvent10005();
            } catch (InterruptedException e) {
                SmartLog.i(TAG, "prepare exception: " + e.getMessage());
            }
        }
    }

    private void init(String path) {
        // CutAbility is bound to mEditable, so cuts act on the same position and size that
        // calculateViewport sets.
        mCutAble = new CutAbility(mEditable);
        mImageEngine = new ImageEngine(path);
        mWidth = mImageEngine.getWidth();
        mHeight = mImageEngine.getHeight();
    }

    /**
     * Clean up work
     */
    @Override
    public void releaseVisible() {
        SmartLog.d(TAG, "releaseVisible");
        synchronized (LOCK){
            // Cleared first so update and draw calls that begin afterwards return early.
            mIsVisiblePrepare = false;
            if (byteBuffer != null) {
                byteBuffer = null;
            }
            if (mImageEngine != null) {
                mImageEngine = null;
            }
            // Renderer release is posted to the render thread, the same queue that created them.
            RenderManager.getInstance().postRenderTask(new Runnable(){
                @Override
                public void run() {
                    if (mLaneRenderer != null) {
                        mLaneRenderer.release();
                    }
                    if (renderer != null) {
                        renderer.release();
                    }
                }
            });
        }
    }

    /**
     * Unloading
     *
     * @return boolean
     */
    @Override
    public boolean unLoadVisible() {
        // ignored
        return false;
    }

    /**
     * @param effects effects
     * @param timeStamp timeStamp
     * @return VideoRenderData
     */
    @KeepOriginal
    @Override
    public VideoRenderData updateVisible(long timeStamp, List<HVEEffect> effects) {
        // Requires the prepared state and a live engine; otherwise it logs and returns null.
        if (isVisiblePrepare() && mImageEngine != null) {
            synchronized (LOCK){
                updateByKeyFrame(timeStamp);
                // The cut is recomputed on the next call after requestAdjust.
                if (isNeedAdjust) {
                    HVECut hveCut = computeCurrentHVECut(getSize().width,
                            getSize().height, getPosition().x, getPosition().y,
                            getWidth(), getHeight());
                    setHVECut(hveCut);
                    SmartLog.i(TAG, "updateVisible hveCut: " + hveCut);
                    isNeedAdjust = false;
                }
                // Decoding and the pixel copy happen once; later calls reuse assertBean and only
                // rerun effects.
                if (byteBuffer == null) {

                    if(mImageEngine == null) {
                        SmartLog.w(TAG, "mImageEngine Is Null");
                        return null;
                    }

                    assertBean = mImageEngine.update(convertTimeStamp(timeStamp));
                    if (assertBean.getBitmap() == null) {
                        SmartLog.w(TAG, "bitmap Is Null");
                        return null;
                    }
                    // Sized to the bitmap's byte count; rewind puts the position at 0 for the
                    // copy, and flip then limits the buffer to the bytes written, so the overlay
                    // reads exactly the pixels.
                    byteBuffer = ByteBuffer.allocate(assertBean.getBitmap().getByteCount());
                    ((Buffer) byteBuffer).rewind();
                    assertBean.getBitmap().copyPixelsToBuffer(byteBuffer);
                    ((Buffer) byteBuffer).flip();
                    // The overlay property now holds the pixels that the overlay renderer draws in
                    // onDrawFrame.
                    property.setByteBuffer(byteBuffer);
                    assertBean.setTextureId(mTextureId);
                    assertBean.setDraftWidth(draftWidth);
                    assertBean.setDraftHeight(draftHeight);
                }

                // Effects are updated on every call against the shared frame buffer, even when the
                // pixels came from the cache.
                for (HVEEffect effect : effects) {
                    updateEffect(effect, timeStamp, mFboId, assertBean);
                }
                updateEmbedEffects(timeStamp, mFboId, assertBean);
                return assertBean;
            }
        }
        SmartLog.w(TAG, "update: asset is not ready");
        return null;
    }

    /**
     * @param effects effects
     * @param timeStamp timeStamp
     * @param renderParameter RenderParameter
     */
    @Override
    public void onDrawFrame(long timeStamp, List<HVEEffect> effects, RenderParameter renderParameter) {
        if (!isVisiblePrepare()) {
            SmartLog.w(TAG, "onDrawFrame: asset is not ready");
            return;
        }
        synchronized (LOCK){
            try {
                // The first pass draws the whole texture before segmentation and chroma key
                // effects run.
                property.setTexCoords(0.0f, 0.0f, 1.0f, 1.0f);
                renderer.onDrawFrame(renderParameter.getWidth(),renderParameter.getHeight(),timeStamp);

                renderParameter.setFboId(mFboId);
                renderParameter.setDisplayWidth(mWidth);
                renderParameter.setDisplayHeight(mHeight);

                List<HVEEffect> segmentationEffects = getSegmentationEffect();

                for (HVEEffect visibleEffect : segmentationEffects){
                    drawEffect(visibleEffect , timeStamp, renderParameter );
                }

                for (HVEEffect effect : effects) {
                    HVEEffect.HVEEffectType type = effect.getEffectType();
                    if (type == HVEEffect.HVEEffectType.CHROMAKEY) {
                        drawEffect(effect, timeStamp, renderParameter );
                    }
                }

                // The cut becomes GL texture coordinates for the edit pass; without a cut the full
                // 0 to 1 range is used.
                if (getHVECut() != null) {
                    HVECut hveCut = getHVECut();
                    property.setTexCoords(hveCut.getGlLeftBottomX(),
                            hveCut.getGlLeftBottomY(),
                            hveCut.getGlRightTopX(),
                            hveCut.getGlRightTopY());
                } else {
                    property.setTexCoords(0.0f, 0.0f, 1.0f, 1.0f);
                }

                property.setMirror(getMirrorState());

                renderer.editFrame(renderParameter.getWidth(), renderParameter.getHeight());
                mLaneProperty.setOpacityAmount(getOpacityValue());
                // Scale takes half the width and height. Y is flipped because GL's origin is
                // bottom-left: a canvas height of 1920 and a y of 480 give 1440.
                mLaneProperty.setScale(getSize().width / 2, getSize().height / 2);
                mLaneProperty.setPosition(getPosition().x,renderParameter.getHeight()- getPosition().y);
                mLaneProperty.setRotation(getRotation());

                // Order matters: adjust and filter effects, then normal effects, then the canvas,
                // masks and animations, all drawn on the same frame buffer.
                for (HVEEffect effect : effects) {
                    HVEEffect.HVEEffectType type = effect.getEffectType();
                    if (type != HVEEffect.HVEEffectType.ADJUST && type != HVEEffect.HVEEffectType.FILTER) {
                        continue;
                    }
                    drawEffect(effect, timeStamp, renderParameter);
                }

                for (HVEEffect effect : effects) {
                    HVEEffect.HVEEffectType type = effect.getEffectType();
                    if (type != HVEEffect.HVEEffectType.NORMAL) {
                        continue;
                    }
                    drawEffect(effect, timeStamp, renderParameter);
                }
                // Created lazily on the first draw and reused for every later frame.
                if(canvasRenderer == null) {
                    canvasRenderer = new CanvasRenderer();
                }
                drawCanvas(canvasRenderer, mFboId, timeStamp);

                List<HVEEffect> maskEffects = getMaskEffect();

                for (HVEEffect visibleEffect : maskEffects){
                    drawEffect(visibleEffect , timeStamp, renderParameter );
                }

                List<HVEEffect> animationEffects = getAnimationEffect(timeStamp);
                for (HVEEffect animationEffect : animationEffects) {
                    drawEffect(animationEffect, timeStamp, renderParameter);
                }
                // A non-zero lane id means picture-in-picture: the blend mode is applied and the
                // mix renderer composites; lane 0 goes through the plain lane renderer.
                if( renderParameter.getLaneId() !=0){
                    mLaneProperty.setBlendMode(getBlendMode());
                    mMixRenderer.onDrawFrame(renderParameter.getWidth(),renderParameter.getHeight(),timeStamp);
                    SmartLog.d(TAG, "onDrawFrame PIP " + renderParameter.getLaneId());
                }else{
                    mLaneRenderer.onDrawFrame(renderParameter.getWidth(),renderParameter.getHeight(),timeStamp);
                }
            }catch (RuntimeException e){
                SmartLog.e(TAG,"onDrawFrame failed");
            }
        }
    }

    /**
     * @param effects effects
     * @param timeStamp timeStamp
     * @return VideoRenderData
     */
    @Override
    public VideoRenderData seekVisible(long timeStamp, List<HVEEffect> effects) {
        SmartLog.i(TAG, "seek: " + timeStamp);
        // Seeking has no separate path; it runs a normal update at the target time.
        return updateVisible(timeStamp, effects);
    }

    /**
     * @return HVEImageAsset
     */
    @KeepOriginal
    @Override
    public HVEVisibleAsset copy() {
        // Built from the path alone, so the copy gets a fresh engine and the default timing before
        // the shared properties overwrite them.
        HVEImageAsset image = new HVEImageAsset(mPath);
        super.copySelfProperty(image);
        // A fresh CutAbility tied to the copy's editable, given this asset's current cut.
        image.mCutAble = new CutAbility(image.mEditable);
        image.mCutAble.setHVECut(getHVECut());
        return image;
    }

    /**
     * getThumbNail
     *
     * @param width img width
     * @param height img height
     * @param startTime start time
     * @param endTime end time
     * @param callback call back
     */
    @KeepOriginal
    public void getThumbNail(int width, int height, long startTime, long endTime, HVEThumbnailCallback callback) {
        // Forwards with a quantity of 0 and an interval of 62.
        getThumbNail(width, height, 0, 62, startTime, endTime, callback);
    }

    /**
     * getThumbNail
     *
     * @param width img width
     * @param height img height
     * @param quantity not used
     * @param interval interval
     * @param startTime start time
     * @param endTime end time
     * @param callback call back
     */
    @KeepOriginal
    public void getThumbNail(int width, int height, int quantity, int interval, long startTime, long endTime, HVEThumbnailCallback callback) {
        if (mImageEngine == null) {
            return;
        }
        // Clip-relative times are offset by mTrimIn before they reach the engine; with the
        // constructors' trim-in, a start of 0 becomes 2147480647.
        mImageEngine.getThumbNail(width, height, mTrimIn + startTime, mTrimIn + endTime,interval, callback);
    }

    /**
     * getFirstFrame
     *
     * @param width img width
     * @param height img height
     * @param callback HVECoverBitmapCallback
     */
    @KeepOriginal
    public void getFirstFrame(int width, int height, HVECoverBitmapCallback callback) {

        // Without an engine the callback gets failure code "0" and nothing is decoded.
        if(mImageEngine == null) {
            if(callback != null) {
                callback.onFail("0","ImageEngine Is Null");
            }

            return;
        }
        mImageEngine.getFirstFrame(width, height, mTrimIn, mUuid, callback);
    }


    /**
     * getBitmap
     *
     * @return Bitmap
     */
    @KeepOriginal
    public Bitmap getBitmap() {
        // Only valid before releaseVisible, which nulls mImageEngine.
        return mImageEngine.getBitmap();
    }

    /**
     * getPreviousTexId
     *
     * @return int
     */
    public int getPreviousTexId() {
        // Returns 0 until prepareVisible's render task has built the lane renderer.
        if(mLaneRenderer == null) {
            return 0;
        }

        return mLaneRenderer.getPreviousTexId(RenderManager.getInstance().getWidth(), RenderManager.getInstance().getHeight());
    }

    private void calculateViewport(int canvasWidth, int canvasHeight) {
        SmartLog.d(TAG, "calculateViewport:  width: " + canvasWidth + " height: " + canvasHeight);
        // Fitted size from ImageUtil.correctionWH, truncated to int below.
        float[] size = ImageUtil.correctionWH(canvasWidth, canvasHeight, mWidth, mHeight);
        int width = (int) size[0];
        int height = (int) size[1];
        mEditable.setCanvasProperty(canvasWidth, canvasHeight);
        // Only an unset or non-positive position is replaced by the canvas center, e.g. 1080x1920
        // gives (540, 960) and a base ratio of 0.5, 0.5.
        if (mEditable.getPosition() == null || mEditable.getPosition().x <= 0 || mEditable.getPosition().y <= 0) {
            float x = canvasWidth / 2f;
            float y = canvasHeight / 2f;
            mEditable.setPosition(x, y);
            mEditable.setBasePosRation(x / canvasWidth, y / canvasHeight);
        }

        // Size is set the same way, only when unset; its base ratio is size over canvas, e.g.
        // 1080x608 on 1080x1920 gives 1.0 and about 0.317.
        if (mEditable.getSize() == null || mEditable.getSize().width <= 0 || mEditable.getSize().height <= 0) {
            mEditable.setSize(width, height);
            mEditable.setBaseSize(width, height);
            mEditable.setBaseRation((float) width / canvasWidth, (float) height / canvasHeight);
        }
    }

    /**
     * Convert to bean object
     *
     * @return HVEDataAsset
     */
    @Override
    public HVEDataAsset convertToDraft() {
        HVEDataAsset asset = new HVEDataAsset();
        // Shared asset fields are written by the parent; only the type marks this as an image.
        super.convertSelfProperty(asset);
        asset.setType(HVEDataSettings.TYPE_ASSET_IMAGE);
        return asset;
    }

    /**
     * Load Draft Object
     *
     * @param hveDraftAsset draft data
     */
    @Override
    public void loadFromDraft(HVEDataAsset hveDraftAsset) {
        // Only parent properties are restored; engine and renderers come from the constructor and
        // prepareVisible.
        super.loadSelfProperty(hveDraftAsset);
    }

    /**
     * Need to recalculate position size after cutting
     */
    public void requestAdjust() {
        // The flag is read and cleared by the next updateVisible call.
        isNeedAdjust = true;
    }

    private void postEvent10005() {
        // Skipped once the engine is released, since the event needs its file type.
        if (null == mImageEngine) {
            return;
        }
        HianalyticsEvent10005 event = new HianalyticsEvent10005();
        event.setImageFormat(mImageEngine.getFileType());
        event.setContentId(mCloudId);
        event.setSize(FileSizeUtil.getFileSize(mPath, 2));
        // The result field is always set to 1, since the event is only posted after preparation
        // succeeds.
        event.setResult(1);
        HianalyticsLogProvider.getInstance().postEvent(event);
    }
}
