/*
 * Models a video clip on the editing timeline, with a hardware video decoder for the picture and a
 * separate audio decoder for sound. The picture path runs in order: prepareVisible builds GL
 * objects on the render thread and hands the decoder a Surface over their SurfaceTexture.
 * updateVisible or seekVisible then decodes the frame for a timeline time, and onDrawFrame draws
 * it through the effect chain into the lane framebuffer. The sound path runs prepareInvisible,
 * then updateInvisible, which pulls PCM at a volume driven by key frames. VIDEO_LOCK guards the
 * picture state and AUDIO_LOCK the sound state, so each side has its own lock. The class also
 * handles thumbnails, copies, draft save and load, and speech recognition of the clip's audio.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.SurfaceTexture;
import android.util.Pair;
import android.view.Surface;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.TimeChangeCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.inner.FrameCallbackBean;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.AftEngine;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioEngine;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioPackage;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.LaneProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.VideoProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.CanvasRenderer;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.LaneRenderer;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.MixRenderer;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.VideoRenderer;
import com.huawei.hms.videoeditor.sdk.engine.video.IVideoEngine;
import com.huawei.hms.videoeditor.sdk.engine.video.MediaCodecVideoEngine;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10003;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEVideoAssetKeyFrame;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.util.ConstantUtil;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.NumUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Video Asset
 *
 */
public class HVEVideoAsset extends HVEVisibleAsset implements IInvisibleAsset {
    /**
     * Log tag passed to every SmartLog call in this class.
     */
    public static final String TAG = "HVEVideoAsset";

    /**
     * Created with a count of one in initVideo and counted down on the render thread once the
     * SurfaceTexture exists; prepareVisible waits on it. Once it reaches zero it stays there, so
     * later waits return at once.
     */
    public CountDownLatch mCountDownLatch;

    /**
     * Obtained from the VideoRenderer; prepareVisible wraps it in a Surface as the decoder's
     * output, and each VideoRenderData returned by update or seek carries it.
     */
    public SurfaceTexture mSurfaceTexture;

    /**
     * Sized to the asset's display width and height and shared by LaneRenderer and MixRenderer;
     * onDrawFrame rewrites its opacity, scale, position, rotation and, on non-zero lanes, blend
     * mode for every frame.
     */
    public LaneProperty mLaneProperty;

    /**
     * Holds the texture coordinates and mirror flag for the VideoRenderer; coordinates (0,0,1,1)
     * sample the whole frame, and an HVECut narrows them to a crop rectangle.
     */
    public VideoProperty videoProperty;

    /**
     * Video material rendering
     */
    public VideoRenderer renderer;

    /**
     * Layer rendering
     */
    public LaneRenderer mLaneRenderer;

    /**
     * Composes this asset onto the output when the lane id in the render parameter is not zero,
     * using the asset's blend mode.
     */
    public MixRenderer mMixRenderer;

    /**
     * Created lazily on the first onDrawFrame and reused for every later frame.
     */
    public CanvasRenderer canvasRenderer;

    /**
     * Set to null by releaseInvisible and rebuilt by initAudio when prepareInvisible runs again.
     */
    public AudioEngine mAudioDecodeEngine;

    /**
     * Created once by initVideo during construction; releaseVisible sets it to null, after which
     * prepareVisible skips decoder preparation and the asset stays not visible-prepared.
     */
    public IVideoEngine mVideoEngine;

    /**
     * Framebuffer owned by the LaneRenderer; the VideoRenderer and MixRenderer are built on it,
     * and the same id is handed to effects through the render parameter and to the canvas drawing.
     */
    public int mFboId;

    /**
     * External OES texture created on the render thread; decoded frames reach it through the
     * SurfaceTexture, and update and seek results report it.
     */
    public int mTextureId;

    /**
     * Guards the video decoder, the renderers and the picture fields; AUDIO_LOCK below guards the
     * audio decoder, so audio and video work do not contend on one lock.
     */
    public final Object VIDEO_LOCK = new Object();

    public final Object AUDIO_LOCK = new Object();

    /**
     * Volatile because isInvisiblePrepare reads it without AUDIO_LOCK; it holds the result of the
     * audio decoder's prepare.
     */
    public volatile boolean mInVisiblePrepare = false;

    /**
     * Whether it is mute.
     */
    public boolean isMute = false;

    /**
     * The volume of sound.
     */
    public float mVolume = 1.0F;

    /**
     * Whether to process the video according to the clipping/scaling parameters
     */
    public boolean isNeedAdjust = false;

    /**
     * Is it video reversed
     */
    public boolean isVideoReverse = false;

    /**
     * Kept with the asset only to be passed on: copy and convertToDraft carry it, and
     * loadFromDraft restores it.
     */
    public String oriReversePath;

    /**
     * Built on the first wordRecognition call with the editor's context and reused by later calls.
     */
    public AftEngine aftEngine;

    /**
     * Places the clip at timeline start 0.
     */
    public HVEVideoAsset(String uuid) {
        super(uuid);
        init(uuid, 0L);
    }

    /**
     * interval becomes the clip's start on the timeline; the callback and lane index go to the
     * parent class.
     */
    public HVEVideoAsset(String uuid, long interval, TimeChangeCallback timeChangeCallback, int laneIndex) {
        super(uuid, timeChangeCallback, laneIndex);
        init(uuid, interval);
    }

    /**
     * The uuid argument doubles as the media path that both decoders open. initVideo must run
     * before the end time is set, because mOriginLength comes from the decoder's duration; with
     * interval 2000 and a duration of 5000 the clip spans 2000 to 7000. Trim in and trim out start
     * at zero, so the whole source is used.
     */
    private void init(String uuid, long interval) {
        SmartLog.i(TAG, "init path: " + uuid);
        // The cut ability is bound to this asset's editable state, which calculateViewport later
        // fills.
        mCutAble = new CutAbility(mEditable);
        mType = HVEAssetType.VIDEO;

        mPath = uuid;
        initAudio();
        initVideo();

        mStartTime = interval;
        mEndTime = mStartTime + mOriginLength;
        mTrimIn = 0L;
        mTrimOut = 0L;
    }

    /**
     * Does nothing if an engine already exists. A new engine receives the current volume and
     * speed, so an engine rebuilt after releaseInvisible keeps the settings made while it was
     * gone.
     */
    private void initAudio() {
        if (mAudioDecodeEngine != null) {
            return;
        }
        mAudioDecodeEngine = new AudioEngine(mPath);
        mAudioDecodeEngine.setVolume(mVolume);
        mAudioDecodeEngine.setSpeed(mSpeed);
    }

    /**
     * Creates the latch together with the engine, then reads the source duration and display size
     * that init and prepareVisible rely on.
     */
    private void initVideo() {
        if (mVideoEngine != null) {
            return;
        }
        mCountDownLatch = new CountDownLatch(1);
        mVideoEngine = new MediaCodecVideoEngine(mPath);
        mOriginLength = mVideoEngine.getDuration();
        mWidth = mVideoEngine.getDisplayWidth();
        mHeight = mVideoEngine.getDisplayHeight();
    }

    /**
     * Stops decoding but keeps the decoder loaded; does nothing unless the picture side is
     * prepared.
     */
    @Override
    public void pauseVisible() {
        if (!isVisiblePrepare()) {
            return;
        }
        SmartLog.d(TAG, "call pauseVisible");
        synchronized (VIDEO_LOCK) {
            if (mVideoEngine != null) {
                mVideoEngine.stop();
            }
        }
    }

    /**
     * Pauses the audio decoder without releasing it; does nothing unless the sound side is
     * prepared.
     */
    @Override
    public void pauseInvisible() {
        if (!isInvisiblePrepare()) {
            return;
        }
        SmartLog.d(TAG, "call pauseInVisible");
        synchronized (AUDIO_LOCK) {
            if (mAudioDecodeEngine != null) {
                mAudioDecodeEngine.pause();
            }
        }
    }

    /**
     * Returns false without action if the picture side is not prepared. It stops and unloads the
     * decoder but keeps the engine object and GL renderers, so a later prepareVisible skips GL
     * setup because renderer is still set.
     */
    @Override
    public boolean unLoadVisible() {
        if (!isVisiblePrepare()) {
            return false;
        }
        SmartLog.d(TAG, "unLoadVisible");
        synchronized (VIDEO_LOCK) {
            mIsVisiblePrepare = false;
            if (mVideoEngine != null) {
                mVideoEngine.stop();
                mVideoEngine.unLoad();
            }
            return true;
        }
    }

    /**
     * Unlike unLoadVisible, this fully releases the audio decoder, so the next prepareInvisible
     * builds a new one through initAudio.
     */
    @Override
    public boolean unLoadInvisible() {
        if (!isInvisiblePrepare()) {
            return false;
        }
        SmartLog.d(TAG, "unLoadInvisible");
        releaseInvisible();
        mInVisiblePrepare = false;
        return true;
    }

    /**
     * Runs even when not prepared. The decoder is released and dropped at once under VIDEO_LOCK,
     * but the GL objects are freed by a task on the render thread. GL calls belong on the thread
     * that owns the context, and that task runs later, outside this lock. Nulling renderer makes
     * the next prepareVisible rebuild the GL objects.
     */
    @Override
    public void releaseVisible() {
        synchronized (VIDEO_LOCK) {
            SmartLog.d(TAG, "releaseVisible");
            mIsVisiblePrepare = false;
            if (mVideoEngine != null) {
                mVideoEngine.stop();
                mVideoEngine.release();
                mVideoEngine = null;
            }
            RenderManager.getInstance().postRenderTask(new Runnable() {
                @Override
                public void run() {
                    if (mLaneRenderer != null) {
                        mLaneRenderer.release();
                    }
                    if (renderer != null) {
                        renderer.release();
                        renderer = null;
                    }
                }
            });
        }
    }

    /**
     * Clears the prepared flag before releasing, under AUDIO_LOCK, so updateInvisible's own null
     * check under the same lock sees either a live engine or none.
     */
    @Override
    public void releaseInvisible() {
        SmartLog.d(TAG, "releaseInvisible");
        synchronized (AUDIO_LOCK) {
            mInVisiblePrepare = false;
            if (mAudioDecodeEngine != null) {
                mAudioDecodeEngine.release();
                mAudioDecodeEngine = null;
            }
        }
    }

    @Override
    public boolean isInvisiblePrepare() {
        return mInVisiblePrepare;
    }

    /**
     * Copy properties
     *
     * @return Asset object after copying
     */
    @Override
    @KeepOriginal
    public HVEVideoAsset copy() {
        // The copy opens its own decoders on the same path, and its end time comes from its own
        // decoder's duration at the same start time.
        HVEVideoAsset asset = new HVEVideoAsset(mPath, mStartTime, mParentTimeChangeCallback, mLaneIndex);
        super.copySelfProperty(asset);
        asset.setMuteState(this.getMuteState());
        asset.setVolume(this.getVolume());
        // The copy gets a new CutAbility bound to its own editable state instead of sharing this
        // asset's object, and then takes over the current crop.
        asset.mCutAble = new CutAbility(asset.mEditable);
        asset.mCutAble.setHVECut(getHVECut());
        // Speed and reverse settings go through setters, so the copy's new engines receive the
        // speed.
        asset.setSpeed(mSpeed);
        asset.setVideoReverse(isVideoReverse);
        asset.setOriReversePath(oriReversePath);
        return asset;
    }

    /**
     * The first call, while renderer is null, builds the GL objects on the render thread and waits
     * for them. Every call with a live decoder then hands it a new Surface over the SurfaceTexture
     * and marks the picture side prepared.
     */
    @Override
    public void prepareVisible() {
        synchronized (VIDEO_LOCK) {
            if (renderer == null) {
                RenderManager.getInstance().postRenderTask(new Runnable() {
                    @Override
                    public void run() {
                        // The lane framebuffer matches the asset's display size, not the canvas
                        // size.
                        mLaneProperty = new LaneProperty(getWidth(), getHeight());
                        mLaneRenderer = new LaneRenderer(mLaneProperty);
                        mFboId = mLaneRenderer.getFboId();

                        // An OES texture is the kind a SurfaceTexture can write decoder output
                        // into.
                        mTextureId = GlUtil.createOESTextureObject();
                        SmartLog.i(TAG, "onTextureCreated id: " + mTextureId);
                        videoProperty = new VideoProperty(mTextureId, mWidth, mHeight);
                        renderer = new VideoRenderer(mFboId, videoProperty);

                        mSurfaceTexture = renderer.getSurfaceTexture();
                        // Counted down right after mSurfaceTexture is assigned, so the waiting
                        // thread can use it; the blend mode and MixRenderer set-up below may still
                        // be running when the waiter resumes.
                        mCountDownLatch.countDown();
                        // Blend mode 0 is the starting value; onDrawFrame sets the asset's own
                        // blend mode before each non-zero-lane draw.
                        mLaneProperty.setBlendMode(0);
                        mMixRenderer = new MixRenderer(mFboId, mLaneProperty);
                    }
                });

                try {
                    // Waits at most 500 ms for the render task. If interrupted, the method returns
                    // with the picture side not prepared.
                    mCountDownLatch.await(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    SmartLog.i(TAG, "prepare exception: " + e.getMessage());
                    return;
                }

                // Fills in default position and size from the render canvas and the source size.
                // This happens only here, on the call that builds the GL objects.
                calculateViewport(RenderManager.getInstance().getWidth(), RenderManager.getInstance().getHeight());
                if (mKeyFrameHolder != null) {
                    mKeyFrameHolder.requestTravelKeyFrame(0);
                }
            }
            if (mVideoEngine != null) {
                /*
                 Send new Surface for rendering on screen, and provide a new surfaceTexture to draw data.
                 */
                mVideoEngine.prepare(new Surface(mSurfaceTexture));
                // The prepared flag is set only when a decoder exists, so a released asset stays
                // unprepared.
                mIsVisiblePrepare = true;
                // An analytics event is sent on every successful prepare.
                postEvent10003();
            }
        }
    }

    /**
     * Builds one analytics record from whichever engines exist: resolution as width*height (for
     * example "1920*1080"), video and audio formats, channel count, cloud id, a result of 1, and
     * the file size. It then posts the record.
     */
    private void postEvent10003() {
        HianalyticsEvent10003 event10003 = new HianalyticsEvent10003();
        if (mVideoEngine != null) {
            event10003.setResolution(mVideoEngine.getWidth() + "*" + mVideoEngine.getHeight());
            event10003.setVideoFormat(mVideoEngine.getVideoFormat());
        }
        if (mAudioDecodeEngine != null) {
            event10003.setAudioFormat(mAudioDecodeEngine.getMime());
            event10003.setChannelCount(mAudioDecodeEngine.getChannelCount());
        }
        event10003.setContentId(mCloudId);
        event10003.setResult(1);
        event10003.setSize(FileSizeUtil.getFileSize(mPath, 2));
        HianalyticsLogProvider.getInstance().postEvent(event10003);
    }

    /**
     * Rebuilds the audio engine if it was released; the prepared flag becomes whatever the
     * engine's prepare returns.
     */
    @Override
    public void prepareInvisible() {
        SmartLog.i(TAG, "prepareInvisible");
        synchronized (AUDIO_LOCK) {
            initAudio();
            mInVisiblePrepare = mAudioDecodeEngine.prepare();
        }
    }

    /**
     * A lighter draw than onDrawFrame. The crop is applied up front, and only the VideoRenderer
     * draws, passing the frame callback bean; there are no effects and no lane composition. The
     * readiness check sits inside VIDEO_LOCK here, and a RuntimeException from the renderer is
     * logged while the frame is skipped.
     */
    public void onDrawSelectLanFrame(long timeStamp, RenderParameter param, FrameCallbackBean frameCallbackBean) {
        synchronized (VIDEO_LOCK) {
            if (!isVisiblePrepare()) {
                SmartLog.w(TAG, "onDrawFrame: asset is not ready");
                return;
            }
            if (getHVECut() != null) {
                HVECut hveCut = getHVECut();
                videoProperty.setTexCoords(hveCut.getGlLeftBottomX(), hveCut.getGlLeftBottomY(),
                    hveCut.getGlRightTopX(), hveCut.getGlRightTopY());
            } else {
                // Without a cut the whole frame is sampled.
                videoProperty.setTexCoords(0.0f, 0.0f, 1.0f, 1.0f);
            }
            SmartLog.i(TAG, "onDrawFrame: " + timeStamp);

            mVideoEngine.onDrawFrame();
            try {
                renderer.onDrawFrame(param.getWidth(), param.getHeight(), timeStamp, frameCallbackBean);
            } catch (RuntimeException e) {
                SmartLog.i(TAG, "onDrawFrame failed");
            }
        }
    }

    /**
     * Fixed drawing order: the raw frame first, using full texture coordinates. Then come
     * segmentation and chroma key, then the crop and mirror pass, and the lane transform is set.
     * After that run adjust and filter, normal effects, the canvas, masks and animations, and last
     * the composition to the output. Effects that come earlier see the picture before the later
     * steps change it. A RuntimeException at any step drops the rest of the frame and only logs.
     */
    @Override
    public void onDrawFrame(long timeStamp, List<HVEEffect> aiEffectList, RenderParameter param) {
        if (!isVisiblePrepare()) {
            SmartLog.w(TAG, "onDrawFrame: asset is not ready");
            return;
        }
        SmartLog.i(TAG, "onDrawFrame: " + timeStamp);

        synchronized (VIDEO_LOCK) {
            try {
                mVideoEngine.onDrawFrame();
                // Full coordinates here let segmentation and chroma key work on the uncropped
                // source frame.
                videoProperty.setTexCoords(0.0f, 0.0f, 1.0f, 1.0f);
                renderer.onDrawFrame(param.getWidth(), param.getHeight(), timeStamp);
                // Later effects read the framebuffer and source size from the render parameter.
                param.setFboId(mFboId);
                param.setDisplayWidth(mWidth);
                param.setDisplayHeight(mHeight);

                List<HVEEffect> segmentationList = getSegmentationEffect();
                // Segmentation is drawn before any other effect.
                for (HVEEffect hveSegmentation : segmentationList) {
                    drawEffect(hveSegmentation, timeStamp, param);
                }

                for (HVEEffect aiEffect : aiEffectList) {
                    HVEEffect.HVEEffectType effectType = aiEffect.getEffectType();
                    if (effectType == HVEEffect.HVEEffectType.CHROMAKEY) {
                        drawEffect(aiEffect, timeStamp, param);
                    }
                }
                // The crop is applied only after segmentation and chroma key have run.
                if (getHVECut() != null) {
                    HVECut hveCut = getHVECut();
                    videoProperty.setTexCoords(hveCut.getGlLeftBottomX(), hveCut.getGlLeftBottomY(),
                        hveCut.getGlRightTopX(), hveCut.getGlRightTopY());
                } else {
                    videoProperty.setTexCoords(0.0f, 0.0f, 1.0f, 1.0f);
                }
                videoProperty.setMirror(getMirrorState());

                // Redraws the framebuffer content with the crop and mirror now set in
                // videoProperty.
                renderer.editFrame(param.getWidth(), param.getHeight());

                mLaneProperty.setOpacityAmount(getOpacityValue());
                // Scale is half the on-canvas size; an 800 x 600 asset gives 400, 300.
                mLaneProperty.setScale(getSize().width / 2f, getSize().height / 2f);
                // The y position is flipped from top-based to bottom-based GL coordinates; with an
                // output height of 1080, y = 200 becomes 880.
                mLaneProperty.setPosition(getPosition().x, param.getHeight() - getPosition().y);
                mLaneProperty.setRotation(getRotation());

                for (HVEEffect effect : aiEffectList) {
                    HVEEffect.HVEEffectType effectType = effect.getEffectType();
                    // Adjust and filter effects are drawn before effects of type NORMAL.
                    if (effectType == HVEEffect.HVEEffectType.ADJUST || effectType == HVEEffect.HVEEffectType.FILTER) {
                        drawEffect(effect, timeStamp, param);
                    }
                }

                for (HVEEffect aiEffect : aiEffectList) {
                    HVEEffect.HVEEffectType effectType = aiEffect.getEffectType();
                    if (effectType == HVEEffect.HVEEffectType.NORMAL) {
                        drawEffect(aiEffect, timeStamp, param);
                    }
                }

                if (canvasRenderer == null) {
                    canvasRenderer = new CanvasRenderer();
                }

                // The canvas is drawn after colour effects and before masks and animations.
                drawCanvas(canvasRenderer, mFboId, timeStamp);

                List<HVEEffect> maskList = getMaskEffect();
                for (HVEEffect hveMask : maskList) {
                    drawEffect(hveMask, timeStamp, param);
                }

                // Only the animation effects that getAnimationEffect returns for this timestamp
                // are drawn.
                List<HVEEffect> animationEffectList = getAnimationEffect(timeStamp);
                for (HVEEffect hveEffect : animationEffectList) {
                    drawEffect(hveEffect, timeStamp, param);
                }

                // Lane 0 is drawn by the LaneRenderer. Any other lane is blended over it by the
                // MixRenderer with the asset's blend mode, set just before drawing.
                if (param.getLaneId() != 0) {
                    mLaneProperty.setBlendMode(getBlendMode());
                    mMixRenderer.onDrawFrame(param.getWidth(), param.getHeight(), timeStamp);
                    SmartLog.d(TAG, "onDrawFrame PIP " + param.getLaneId());
                } else {
                    mLaneRenderer.onDrawFrame(param.getWidth(), param.getHeight(), timeStamp);
                }
            } catch (RuntimeException e) {
                SmartLog.e(TAG, "onDrawFrame failed");
            }
        }
    }

    /**
     * Returns null when the sound side is not prepared, when muted, or when the engine has been
     * released. Otherwise it maps the timeline time to source time through the speed and returns
     * the engine's PCM for that position and render interval.
     */
    @Override
    public AudioPackage updateInvisible(long timeStamp, long renderInterval, boolean isPlaying) {
        if (!isInvisiblePrepare()) {
            return null;
        }
        if (isMute) {
            return null;
        }
        // Key frames update mVolume before the comparison below, so this call's PCM already uses
        // the interpolated volume.
        updateInvisibleByKeyFrame(timeStamp);
        SmartLog.i(TAG, "updateInvisible: " + timeStamp);
        synchronized (AUDIO_LOCK) {
            if (mAudioDecodeEngine == null) {
                return null;
            }
            // Volume and speed are pushed to the engine only when they differ from the engine's
            // values, as judged by NumUtil.isEquals.
            if (!NumUtil.isEquals(mAudioDecodeEngine.getVolume(), mVolume)) {
                mAudioDecodeEngine.setVolume(mVolume);
            }
            if (!NumUtil.isEquals(mAudioDecodeEngine.getSpeed(), mSpeed)) {
                mAudioDecodeEngine.setSpeed(mSpeed);
            }
            long seekTime = convertTimeStamp(timeStamp, mSpeed);
            return mAudioDecodeEngine.getPcmData(seekTime, renderInterval);
        }
    }

    /**
     * Applies key frames and any pending crop, converts the timeline time through the speed, and
     * decodes with update. It then tags the result with the texture, SurfaceTexture and draft size
     * and lets every AI and embedded effect update from it. Returns null when not prepared or when
     * the decoder yields nothing.
     */
    @Override
    public VideoRenderData updateVisible(long timeStamp, List<HVEEffect> aiEffectList) {
        if (!isVisiblePrepare()) {
            SmartLog.w(TAG, "update: asset is not ready");
            return null;
        }
        synchronized (VIDEO_LOCK) {
            SmartLog.d(TAG, "updateVisible: " + timeStamp);
            updateByKeyFrame(timeStamp);
            // One-shot flag from requestAdjust: the crop is recomputed from the current size and
            // position against the source size, then the flag is cleared, so each request causes
            // one computation.
            if (isNeedAdjust) {
                HVECut bean = computeCurrentHVECut(getSize().width, getSize().height, getPosition().x,
                    getPosition().y, mWidth, mHeight);
                SmartLog.i(TAG, "updateVisible hveCut: " + bean);
                setHVECut(bean);
                isNeedAdjust = false;
            }
            long seekTime = convertTimeStamp(timeStamp, mSpeed);
            // Clamped to the source duration: with a duration of 5000, a converted time of 5200
            // asks for 5000.
            seekTime = Math.min(seekTime, mOriginLength);
            SmartLog.d(TAG, "update: " + timeStamp + "/inputTime :" + seekTime);
            VideoRenderData videoRenderData = mVideoEngine.update(seekTime);
            // Effects are updated only when a frame came back.
            if (videoRenderData != null) {
                videoRenderData.setTextureId(mTextureId);
                videoRenderData.setSurfaceTexture(mSurfaceTexture);
                videoRenderData.setDraftWidth(draftWidth);
                videoRenderData.setDraftHeight(draftHeight);
                for (HVEEffect aiEffect : aiEffectList) {
                    updateEffect(aiEffect, timeStamp, mFboId, videoRenderData);
                }
                updateEmbedEffects(timeStamp, mFboId, videoRenderData);
            }
            return videoRenderData;
        }
    }

    /**
     * Get the last texture ID
     *
     * @return texture ID
     */
    public int getPreviousTexId() {
        // Returns 0 until prepareVisible has built the lane renderer.
        if (mLaneRenderer == null) {
            return 0;
        }
        return mLaneRenderer.getPreviousTexId(RenderManager.getInstance().getWidth(),
                RenderManager.getInstance().getHeight());
    }

    /**
     * The request processing operation will be executed during the next rendering.
     * At present, only requestAdjust is used for clipping/scaling.
     */
    public void requestAdjust() {
        isNeedAdjust = true;
    }

    /**
     * Same steps as updateVisible but uses seekTo. Unlike updateVisible, it does not set the draft
     * size, and it updates effects even when the decoder returned null.
     */
    @Override
    public VideoRenderData seekVisible(long timeStamp, List<HVEEffect> aiEffectList) {
        if (!isVisiblePrepare()) {
            SmartLog.w(TAG, "update: asset is not ready");
            return null;
        }
        synchronized (VIDEO_LOCK) {
            updateByKeyFrame(timeStamp);
            if (isNeedAdjust) {
                HVECut bean = computeCurrentHVECut(getSize().width, getSize().height, getPosition().x,
                    getPosition().y, mWidth, mHeight);
                SmartLog.i(TAG, "seekVisible: " + bean);
                setHVECut(bean);
                isNeedAdjust = false;
            }
            long seekTime = convertTimeStamp(timeStamp, mSpeed);
            seekTime = Math.min(seekTime, mOriginLength);
            SmartLog.d(TAG, "seek: " + timeStamp + "/inputTime :" + seekTime);
            VideoRenderData videoRenderData = mVideoEngine.seekTo(seekTime);
            if (videoRenderData != null) {
                videoRenderData.setTextureId(mTextureId);
                videoRenderData.setSurfaceTexture(mSurfaceTexture);
            }
            for (HVEEffect aiEffect : aiEffectList) {
                updateEffect(aiEffect, timeStamp, mFboId, videoRenderData);
            }
            updateEmbedEffects(timeStamp, mFboId, videoRenderData);
            return videoRenderData;
        }
    }

    /**
     * Maps the timeline time through the speed like updateInvisible; unlike seekVisible it does
     * not clamp to the source duration.
     */
    @Override
    public void seekInvisible(long timeStamp) {
        if (!isInvisiblePrepare()) {
            SmartLog.w(TAG, "update: asset is not ready");
            return;
        }
        synchronized (AUDIO_LOCK) {
            if (mAudioDecodeEngine != null) {
                long seekTime = convertTimeStamp(timeStamp, mSpeed);
                mAudioDecodeEngine.seekTo(seekTime);
            }
        }
    }

    /**
     * Get the frame image of the beginning of the video asset. The operation of this interface is time-consuming,
     * please call it in the non-UI main thread.
     *
     * @param expectWidth desired picture width
     * @param expectHeight desired picture height
     * @param callback Callback function
     */
    @KeepOriginal
    public void getFirstFrame(int expectWidth, int expectHeight,
        HVECoverBitmapCallback callback) {
        // Passing mTrimIn makes the frame come from the start of the trimmed range, not the file
        // start.
        if (mVideoEngine == null) {
            SmartLog.e(TAG, "video engine is null");
            return;
        }
        mVideoEngine.getFirstFrame(expectWidth, expectHeight, mTrimIn, mUuid, callback);
    }

    /**
     * Get thumbnails over the whole original duration of the asset
     *
     * @param callback Callback function
     * @return Result of the thumbnail request, or an empty string if the video engine is null
     */
    @KeepOriginal
    public String getFixedAssetDurationThumbnail(HVEThumbnailCallback callback) {
        // Covers the whole source from 0 to the original length, ignoring trim, at the fixed
        // maximum thumbnail size. The time interval is the speed times 100, so a speed of 1.5
        // gives 150.
        if (mVideoEngine == null) {
            return "";
        }
        return mVideoEngine.getThumbnails(ConstantUtil.MAX_THUMBNAIL_WIDTH, ConstantUtil.MAX_THUMBNAIL_HEIGHT, 0,
            (int) (mSpeed * 100), 0, getOriginLength(), true, callback);
    }

    /**
     * Get thumbnails according to the incoming start and end points. The operation of this interface is time-consuming,
     * please call it in the non-UI main thread.
     *
     *
     * @param expectWidth desired picture width
     * @param expectHeight desired picture height
     * @param startTime Specified start time
     * @param endTime Specified end time
     * @param callback Callback function
     * @return Result of the thumbnail request, or an empty string if the video engine is null
     */
    @KeepOriginal
    public String getThumbNail(int expectWidth, int expectHeight, long startTime, long endTime,
        HVEThumbnailCallback callback) {
        // Uses frame interval 0, time interval 100 and key-frame extraction on.
        return getThumbNail(expectWidth, expectHeight, 0, 100, startTime, endTime, true, callback);
    }

    /**
     * Get thumbnails according to the incoming start and end points. The operation of this interface is time-consuming,
     * please call it in the non-UI main thread.
     *
     *
     * @param expectWidth desired picture width
     * @param expectHeight desired picture height
     * @param startTime Specified start time
     * @param endTime Specified end time
     * @param extractKeyFrame flag passed on to the video engine's thumbnail request
     * @param callback Callback function
     * @return Result of the thumbnail request, or an empty string if the video engine is null
     */
    @KeepOriginal
    public String getThumbNail(int expectWidth, int expectHeight, long startTime, long endTime,
        boolean extractKeyFrame, HVEThumbnailCallback callback) {
        // Same defaults as the overload above, with the key-frame flag chosen by the caller.
        return getThumbNail(expectWidth, expectHeight, 0, 100, startTime, endTime,
            extractKeyFrame, callback);
    }

    /**
     * Obtain the frame images between the specified start point and end point, using the given
     * frame interval and time interval. The operation of this interface is time-consuming,
     * please call it in the non-UI main thread.
     *
     *
     * @param width desired picture width
     * @param height desired picture height
     * @param frameInterval desired frame interval, scaled by the speed
     * @param timeInterval desired time interval, scaled by the speed
     * @param startTime Specified start time
     * @param endTime Capture to the specified end time
     * @param isExtractKeyFrame flag passed on to the video engine's thumbnail request
     * @param ins HVEThumbnailCallback
     * @return Result of the thumbnail request, or an empty string if the video engine is null
     */
    @KeepOriginal
    public String getThumbNail(int width, int height, int frameInterval, int timeInterval, long startTime, long endTime,
        boolean isExtractKeyFrame, HVEThumbnailCallback ins) {
        // The log shows trimmed positions without the speed factor; the request below applies it.
        SmartLog.i(TAG, "getThumbNail: " + " start: " + startTime + " end: "
            + endTime + " convert: start: " + (mTrimIn + startTime) + " end: " + (mTrimIn + endTime));
        if (mVideoEngine == null) {
            SmartLog.e(TAG, "video engine is null");
            return "";
        }
        // Timeline offsets become source positions as offset times speed plus trim in. With speed
        // 2, trim in 1000 and start 500 the request starts at 2000, and both intervals are doubled
        // too, so 100 becomes 200.
        return mVideoEngine.getThumbnails(width, height, (int) (frameInterval * mSpeed), (int) (timeInterval * mSpeed),
            (long) (startTime * mSpeed + mTrimIn), (long) (endTime * mSpeed + mTrimIn), isExtractKeyFrame, ins);
    }

    /**
     * Stop getting thumbnails
     *
     * @param taskId The id of the thumbnail that has been obtained
     * @return Interruption result, true: interruption successful; false: interruption failure
     */
    @KeepOriginal
    public boolean interruptThumbnailGet(final String taskId) {
        if (mVideoEngine == null) {
            SmartLog.e(TAG, "video engine is null");
            return false;
        }
        // The decoder answers for the given task id; the result is returned unchanged.
        return mVideoEngine.interruptThumbnailGet(taskId);
    }

    /**
     * Set the mute state
     *
     * @param isMuted true: mute; false: unmute
     */
    @KeepOriginal
    public void setMuteState(boolean isMuted) {
        // Muting keeps the audio engine loaded; it only makes updateInvisible return null.
        this.isMute = isMuted;
    }

    /**
     * Get the mute state
     *
     * @return true: mute; false: unmute
     */
    @KeepOriginal
    public boolean getMuteState() {
        return this.isMute;
    }

    /**
     * Fits the source into the canvas with ImageUtil.correctionWH, whose first two values are the
     * fitted width and height. It records the canvas size and fills in defaults only where the
     * editable state lacks valid values. A missing or non-positive position becomes the canvas
     * centre, and a missing or non-positive size becomes the fitted size. Base ratios relative to
     * the canvas are stored alongside.
     */
    private void calculateViewport(int canvasWidth, int canvasHeight) {
        SmartLog.d(TAG, "calculateViewport:  width: " + canvasWidth + " height: " + canvasHeight);
        float[] tempViewport = ImageUtil.correctionWH(canvasWidth, canvasHeight, mWidth, mHeight);
        int width = (int) tempViewport[0];
        int height = (int) tempViewport[1];

        mEditable.setCanvasProperty(canvasWidth, canvasHeight);

        if (null == mEditable.getPosition() || mEditable.getPosition().x <= 0 || mEditable.getPosition().y <= 0) {
            // Halving goes through BigDecimal built from strings; a 1920 x 1080 canvas gives
            // position 960, 540 and a base ratio of 0.5, 0.5.
            BigDecimal num1 = new BigDecimal(String.valueOf(canvasWidth));
            BigDecimal num2 = new BigDecimal(String.valueOf(canvasHeight));
            BigDecimal mul1 = new BigDecimal("0.5");
            BigDecimal bigWeitht = num1.multiply(mul1);
            BigDecimal bigHeight = num2.multiply(mul1);
            float weight = bigWeitht.floatValue();
            float height2 = bigHeight.floatValue();

            mEditable.setPosition(weight, height2);
            mEditable.setBasePosRation(weight / canvasWidth, height2 / canvasHeight);
        }

        if (null == mEditable.getSize() || mEditable.getSize().width <= 0 || mEditable.getSize().height <= 0) {
            mEditable.setSize(width, height);
            mEditable.setBaseSize(width, height);
            // Ratios are the fitted size over the canvas size; a fitted width of 960 on a 1920
            // canvas gives 0.5.
            mEditable.setBaseRation(width / (float) canvasWidth, height / (float) canvasHeight);
        }
    }

    /**
     * Set Volume
     *
     * @param volume Set audio asset volume
     */
    @KeepOriginal
    public void setVolume(float volume) {
        mVolume = volume;
        // The audio engine is null after releaseInvisible until prepareInvisible runs; it then
        // takes mVolume. A volume change also records a key frame.
        AudioEngine audioEngine = mAudioDecodeEngine;
        if (audioEngine != null) {
            audioEngine.setVolume(volume);
        }
        recordKeyFrameOnChanged();
    }

    /**
     * Set Speed
     *
     * @param speed Set video and audio playback speed
     */
    @KeepOriginal
    public void setSpeed(float speed) {
        // Unlike setVolume, no key frame is recorded, and start and end times are left as they
        // are.
        mSpeed = speed;
        // The speed is applied to each engine that exists, video and audio alike.
        IVideoEngine videoEngine = mVideoEngine;
        if (videoEngine != null) {
            videoEngine.setSpeed(speed);
        }
        AudioEngine audioEngine = mAudioDecodeEngine;
        if (audioEngine != null) {
            audioEngine.setSpeed(speed);
        }
    }

    /**
     * Get Volume
     *
     * @return The volume of audio
     */
    @KeepOriginal
    public float getVolume() {
        return mVolume;
    }

    /**
     * Get Speed
     *
     * @return The speed of audio
     */
    @KeepOriginal
    public float getSpeed() {
        return mSpeed;
    }

    @KeepOriginal
    public void getThumbNail(final long duration, final long expectSampleCount, HVEAudioVolumeCallback callback) {
        if (mAudioDecodeEngine == null) {
            SmartLog.e(TAG, "getThumbNail mAudioDecodeEngine == null");
            return;
        }
        // The sampled source range runs from trim in to the duration times the speed plus trim in;
        // duration 3000, speed 2 and trim in 500 give 500 to 6500.
        mAudioDecodeEngine.getThumbNail(mTrimIn, (long) (duration * mSpeed + mTrimIn), callback);
    }

    /**
     * HVEDataAsset
     *
     * @return HVEDataAsset
     */
    @Override
    public HVEDataAsset convertToDraft() {
        // Writes the shared visible-asset properties first, then the video type and the
        // video-specific fields that loadFromDraft reads back.
        HVEDataAsset draftAsset = new HVEDataAsset();
        super.convertSelfProperty(draftAsset);
        draftAsset.setType(HVEDataSettings.TYPE_ASSET_VIDEO);
        draftAsset.setMuteState(isMute);
        draftAsset.setVolume(mVolume);
        draftAsset.setSpeed(mSpeed);
        draftAsset.setVideoReverse(isVideoReverse);
        draftAsset.setOriReversePath(oriReversePath);
        draftAsset.setTail(isTail());

        return draftAsset;
    }

    @Override
    public void loadFromDraft(HVEDataAsset keepDraftAsset) {
        // Fields are assigned directly instead of through setters, so existing engines are not
        // told. updateInvisible brings the audio engine's volume and speed in line on its next
        // call.
        super.loadSelfProperty(keepDraftAsset);
        this.mVolume = keepDraftAsset.getVolume();
        this.mSpeed = keepDraftAsset.getSpeed();
        this.isMute = keepDraftAsset.getMuteState();
        this.isVideoReverse = keepDraftAsset.isVideoReverse();
        this.oriReversePath = keepDraftAsset.getOriReversePath();
        this.setTail(keepDraftAsset.isTail());
    }

    /**
     * detach audio and Speech recognition
     *
     * @param onRecognizedCallback callback for the recognition result
     */
    @KeepOriginal
    public void wordRecognition(final AftEngine.OnRecognizedCallback onRecognizedCallback) {
        // The audio is decoded to a PCM file at the recognition engine's cache path plus ".pcm",
        // and recognition then runs on that file. Decode failure or a null file is reported
        // through the callback when one is given.
        if (aftEngine == null) {
            aftEngine = new AftEngine(HuaweiVideoEditor.getContext());
        }
        aftEngine.setOnRecognizedCallback(onRecognizedCallback);
        String pcmSavePath = aftEngine.getAudioCachePath() + ".pcm";
        mAudioDecodeEngine.decodeAndSavePcm(new HVEAudioDecodeCallback() {
            @Override
            public void onSuccess(String pcmFile, int sampleRate, int channels, int bitWidth) {
                if (pcmFile == null) {
                    if (onRecognizedCallback != null) {
                        onRecognizedCallback.onFail("pcm file is null:");
                    }
                    return;
                }
                // The recognition name is the file name without folder or extension;
                // "/cache/clip.pcm" gives "clip".
                String audioFileName = pcmFile.substring(pcmFile.lastIndexOf("/") + 1, pcmFile.lastIndexOf("."));
                aftEngine.recognize(pcmFile, sampleRate, channels, bitWidth, audioFileName);
            }

            @Override
            public void onFail(String errMsg) {
                if (onRecognizedCallback != null) {
                    onRecognizedCallback.onFail("detach audio fail:" + errMsg);
                }
            }
        }, getPath(), pcmSavePath);
    }

    /**
     * Whether it is video reversed asset
     *
     * @return true if the video is reversed
     */
    public boolean isVideoReverse() {
        return isVideoReverse;
    }

    /**
     * set video reversed param
     *
     * @param videoReverse whether the video is reversed
     */
    public void setVideoReverse(boolean videoReverse) {
        isVideoReverse = videoReverse;
    }

    /**
     * set Ori Reverse Path
     *
     * @param oriReversePath original reverse path
     */
    public void setOriReversePath(String oriReversePath) {
        this.oriReversePath = oriReversePath;
    }

    /**
     * get Ori Reverse Path
     *
     * @return oriReversePath
     */
    public String getOriReversePath() {
        return oriReversePath;
    }

    @Override
    public HVEKeyFrame createKeyFrame(long timestamp) {
        // Video key frames carry volume on top of the shared visible-asset fields.
        return new HVEVideoAssetKeyFrame(timestamp);
    }

    @Override
    public void saveToKeyFrame(HVEKeyFrame keyFrame) {
        // Key frames of any other type are ignored entirely, including the shared fields.
        if (keyFrame instanceof HVEVideoAssetKeyFrame) {
            super.saveToKeyFrame(keyFrame);
            ((HVEVideoAssetKeyFrame) keyFrame).setVolume(mVolume);
        }
    }

    /**
     * Sets mVolume from the key frames around the timestamp. Between two video key frames it uses
     * HVEKeyFrame.update on their timestamps and volumes. With only a previous one it holds that
     * volume, and with only a next one it takes that volume. With neither it logs and leaves
     * mVolume as it was. Nothing happens when there is no key frame holder.
     */
    public void updateInvisibleByKeyFrame(long timestamp) {
        if (mKeyFrameHolder != null) {
            HVEVideoAssetKeyFrame preKeyFrame = null;
            HVEVideoAssetKeyFrame nextKeyFrame = null;
            Pair<HVEKeyFrame, HVEKeyFrame> keyFrames = mKeyFrameHolder.getPreNextKeyFrame(timestamp);
            if (keyFrames.first instanceof HVEVideoAssetKeyFrame) {
                preKeyFrame = (HVEVideoAssetKeyFrame)keyFrames.first;
            }
            if (keyFrames.second instanceof HVEVideoAssetKeyFrame) {
                nextKeyFrame = (HVEVideoAssetKeyFrame)keyFrames.second;
            }
            if (preKeyFrame != null && nextKeyFrame != null) {
                mVolume = HVEKeyFrame.update(timestamp,
                    preKeyFrame.getTimestamp(), nextKeyFrame.getTimestamp(),
                    preKeyFrame.getVolume(), nextKeyFrame.getVolume());
            } else if (preKeyFrame != null) {
                mVolume = preKeyFrame.getVolume();
            } else if (nextKeyFrame != null) {
                mVolume = nextKeyFrame.getVolume();
            } else {
                SmartLog.e(TAG, "updateInvisibleByKeyFrame error");
            }
        }
    }
}
