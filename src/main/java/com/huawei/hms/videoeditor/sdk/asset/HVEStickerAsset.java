/*
 * Shows a sticker, either a single file or a material directory resolved to a picture path and
 * type, through a sticker engine, and draws it into its own framebuffer with the position, size,
 * rotation and mirror state taken from the editable properties. prepareVisible must run first: it
 * prepares the engine, posts a task that creates the overlay property, framebuffer and renderer on
 * the render thread, and waits on a latch before setting the prepared flag. updateVisible and
 * seekVisible then copy the current engine frame into the property's pixel buffer, and onDrawFrame
 * renders it and runs animation effects. The static LOCK serializes these steps across all sticker
 * assets, and releaseVisible posts the framebuffer and renderer release back to the render thread.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.image.IStickerEngine;
import com.huawei.hms.videoeditor.sdk.engine.image.StickerEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.OverlayProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.OverlayRenderer;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.sdk.v1.EffectMaterialAnalyer;
import com.huawei.hms.videoeditor.sdk.v1.bean.StickerBean;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * define Sticker Asset
 */
public class HVEStickerAsset extends HVEVisibleAsset {
    public static final String TAG = "HVEStickerAsset";

    /**
     * Static, so one lock is shared by every sticker asset; prepare, update, draw and release all
     * synchronize on it.
     */
    public static final Object LOCK = new Object();

    /**
     * Span given to a new sticker: it is added to the start time to set the end time.
     */
    public static final int DEFAULT_STICKER_DURATION = 3000;

    /**
     * Used as the source length, so a sticker has no natural end.
     */
    public static final int STICKER_DURATION_MAX = Integer.MAX_VALUE;

    /**
     * Sticker Asset engine
     */
    public IStickerEngine mStickerEngine;

    /**
     * Last frame returned by the engine in updateVisible; replaced on each update while holding
     * LOCK.
     */
    public Bitmap bitmap;

    public OverlayProperty property;

    public OverlayRenderer renderer;

    /**
     * Framebuffer created on the render thread during prepareVisible; it is given to the renderer
     * and set on the render parameter so animation effects draw into it.
     */
    public int mFboId;

    /**
     * Counted down by the render-thread task in prepareVisible once the property, framebuffer and
     * renderer exist.
     */
    public CountDownLatch mCountDownLatch = new CountDownLatch(1);

    /**
     * construction
     *
     * @param stickerPath sticker file or material directory path
     */
    public HVEStickerAsset(String stickerPath) {
        super(stickerPath);
        mType = HVEAssetType.STICKER;
        mPath = stickerPath;

        String targetPath = null;
        String targetType = null;
        // A plain file is used directly and its type read from the file; a directory is parsed as
        // a material package that supplies the picture path and type.
        if (!FileUtil.isDirectoryPath(mPath)) {
            targetPath = stickerPath;
            targetType = StickerEngine.getFileType(stickerPath);
        } else {
            EffectMaterialAnalyer effectMaterialAnalyer = EffectMaterialAnalyer.create(stickerPath);
            StickerBean stickerBean = effectMaterialAnalyer == null ? null : effectMaterialAnalyer.getStickerInfo();
            targetPath = stickerBean == null ? null : stickerBean.getPicPath();
            targetType = stickerBean == null ? null : stickerBean.getType();
            SmartLog.d(TAG, "stickerPath : " + targetPath);
            SmartLog.d(TAG, "stickerType : " + targetType);
        }

        mOriginLength = STICKER_DURATION_MAX;
        mStartTime = 0;
        mEndTime = mStartTime + DEFAULT_STICKER_DURATION;

        // With a source length of 2147483647 and a span of 3000, both trims become 2147480647.
        mTrimIn = mOriginLength - DEFAULT_STICKER_DURATION;
        mTrimOut = mOriginLength - DEFAULT_STICKER_DURATION;
        // If the path or type cannot be resolved the engine stays null, and prepare, update and
        // release then log and return early.
        if (null == targetPath || null == targetType) {
            return;
        }
        mStickerEngine = new StickerEngine(targetPath, targetType);
    }

    @Override
    public void onDrawFrame(long timeStamp, List<HVEEffect> effects, RenderParameter renderParameter) {
        if (!isVisiblePrepare()) {
            SmartLog.w(TAG, "onDrawFrame: asset is not ready");
            return;
        }

        if (property == null || renderer == null) {
            SmartLog.w(TAG, "onDrawFrame: property or renderer is null");
            return;
        }

        synchronized (LOCK) {
            SmartLog.d(TAG, "onDrawFrame: " + timeStamp);

            HVEPosition2D tempPos = getPosition();
            if (tempPos == null) {
                return;
            }
            // Flips the vertical axis: with a render height of 1080 and a position y of 200, the
            // overlay is placed at y 880.
            property.setPosition(tempPos.x, renderParameter.getHeight() - tempPos.y);
            // The renderer takes half extents, so a 400x300 sticker gets a scale of 200x150.
            property.setScale(getSize().width / 2f, getSize().height / 2f);
            property.setRotation(getRotation());
            property.setMirror(getMirrorState());

            // On a render failure the frame is skipped entirely, including animation effects and
            // renderToScreen.
            try {
                renderer.onDrawFrame(renderParameter.getWidth(), renderParameter.getHeight(), timeStamp);
            } catch (RuntimeException e) {
                SmartLog.e(TAG, "onDrawFrame failed");
                return;
            }

            // After the sticker is drawn into its framebuffer, the parameter points at that
            // framebuffer and the sticker's own size, so animation effects act on it before it is
            // composited to screen.
            renderParameter.setFboId(mFboId);
            renderParameter.setDisplayWidth(mWidth);
            renderParameter.setDisplayHeight(mHeight);

            List<HVEEffect> animationEffects = getAnimationEffect(timeStamp);
            for (HVEEffect effect : animationEffects) {
                drawEffect(effect, timeStamp, renderParameter);
            }

            renderer.renderToScreen(renderParameter.getWidth(), renderParameter.getHeight(), timeStamp);
        }
    }

    @Override
    public VideoRenderData updateVisible(long timeStamp, List<HVEEffect> effects) {
        if (mStickerEngine == null) {
            SmartLog.e(TAG, "updateVisible mStickerEngine == null");
            return null;
        }

        if (!isVisiblePrepare()) {
            SmartLog.w(TAG, "update: asset is not ready");
            return null;
        }
        SmartLog.d(TAG, "update: " + timeStamp);
        synchronized (LOCK) {
            // Key frames are applied first so position, size and rotation match this timestamp
            // before drawing.
            updateByKeyFrame(timeStamp);
            VideoRenderData renderData = new VideoRenderData();
            // The engine takes time relative to the asset start: a timestamp of 5000 with a start
            // of 2000 requests the frame at 1000.
            bitmap = mStickerEngine.update(timeStamp - mStartTime);
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            renderData.setBitmap(bitmap);
            renderData.setDisplayWidth(bitmap.getWidth());
            renderData.setDisplayHeight(bitmap.getHeight());

            // Sized for four bytes per pixel, so a 100x50 bitmap needs 20000 bytes; the buffer is
            // flipped after copying so the renderer reads from the start.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
            bitmap.copyPixelsToBuffer(byteBuffer);
            ((Buffer) byteBuffer).flip();
            // The property exists only after the render-thread task from prepareVisible has run;
            // until then no render data is returned.
            if (property == null) {
                return null;
            }
            property.setByteBuffer(byteBuffer);

            updateEmbedEffects(timeStamp, mFboId, renderData);
            return renderData;
        }
    }

    @Override
    public VideoRenderData seekVisible(long position, List<HVEEffect> effects) {
        // Seeking decodes the frame for the given position exactly as a normal update does.
        return updateVisible(position, effects);
    }

    @Override
    public void prepareVisible() {
        if (mStickerEngine == null) {
            SmartLog.e(TAG, "prepareVisible mStickerEngine == null");
            return;
        }

        if (isVisiblePrepare()) {
            return;
        }
        SmartLog.d(TAG, "prepareVisible");
        synchronized (LOCK) {
            mStickerEngine.prepare();

            mWidth = mStickerEngine.getWidth();
            mHeight = mStickerEngine.getHeight();

            // GL objects are created on the render thread, and the latch lets this thread wait for
            // them.
            RenderManager.getInstance().postRenderTask(new Runnable() {
                @Override
                public void run() {
                    property = new OverlayProperty(getWidth(), getHeight());
                    mFboId = GlUtil.createFramebuffer(getWidth(), getHeight());
                    renderer = new OverlayRenderer(mFboId, property);
                    mCountDownLatch.countDown();
                }
            });

            // Runs after the engine's width and height are stored, because the default size is
            // derived from them.
            calculateViewport(RenderManager.getInstance().getWidth(), RenderManager.getInstance().getHeight());

            if (mKeyFrameHolder != null) {
                mKeyFrameHolder.requestTravelKeyFrame(0);
            }

            // The prepared flag is set after the await returns, whether the latch reached zero or
            // the 500 ms elapsed; the draw and update paths check property and renderer for null
            // on their own.
            try {
                mCountDownLatch.await(500, TimeUnit.MILLISECONDS);
                mIsVisiblePrepare = true;
            } catch (InterruptedException e) {
                SmartLog.e(TAG, "prepare buildTexture failed");
            }
        }
    }

    /**
     * Fits the sticker into half the canvas: on a 1920x1080 canvas a 1200x600 sticker has ratio
     * 2.0, above the canvas ratio of 1.78, so it becomes 960 wide and 600*960/1200 = 480 high.
     */
    private void calculateViewport(int videoWidth, int videoHeight) {
        mEditable.setCanvasProperty(videoWidth, videoHeight);
        int tempWidth = getWidth();
        int tempHeight = getHeight();

        int canvasWidth = videoWidth / 2;
        int canvasHeight = videoHeight / 2;

        if (getHeight() > canvasHeight || getWidth() > canvasWidth) {
            final float wEdit = (float) mWidth / (float) getHeight();
            final float wCanvas = (float) videoWidth / (float) videoHeight;
            if (wEdit > wCanvas) {
                tempWidth = canvasWidth;
                tempHeight = getHeight() * canvasWidth / mWidth;
            } else {
                tempHeight = canvasHeight;
                tempWidth = mWidth * canvasHeight / getHeight();
            }
        }

        // A missing or non-positive position defaults to the canvas centre, for example 960,540
        // with a base ratio of 0.5,0.5; a position already set is kept.
        if (mEditable.getPosition() == null || mEditable.getPosition().x <= 0 || mEditable.getPosition().y <= 0) {
            float tempX = videoWidth / 2f;
            float tempY = videoHeight / 2f;
            mEditable.setPosition(tempX, tempY);
            mEditable.setBasePosRation(tempX / videoWidth, tempY / videoHeight);
        }
        if (mEditable.getSize() == null || mEditable.getSize().width <= 0 || mEditable.getSize().height <= 0) {
            mEditable.setSize(tempWidth, tempHeight);
            mEditable.setBaseSize(tempWidth, tempHeight);
            // Continuing the example, the base ratio is 960/1920 = 0.5 by 480/1080, about 0.444; a
            // size already set is kept.
            mEditable.setBaseRation((float) tempWidth / videoWidth, (float) tempHeight / videoHeight);
        }
    }

    @Override
    public boolean unLoadVisible() {
        // Unloading is not supported, so nothing is released here and false is reported.
        return false;
    }

    @Override
    public synchronized void releaseVisible() {
        if (mStickerEngine == null) {
            SmartLog.e(TAG, "prepareVisible mStickerEngine == null");
            return;
        }

        synchronized (LOCK) {
            if (!isVisiblePrepare()) {
                return;
            }
            SmartLog.i(TAG, "release");
            // The flag is cleared first, so update and draw calls that check it stop using the
            // engine and GL objects being released.
            mIsVisiblePrepare = false;
            mStickerEngine.release();

            // The framebuffer and renderer are freed on the render thread, where they were
            // created.
            RenderManager.getInstance().postRenderTask(new Runnable() {
                @Override
                public void run() {
                    GlUtil.releaseFbo(mFboId);
                    if (renderer != null) {
                        renderer.release();
                    }
                }
            });
        }
    }

    @Override
    public void pauseVisible() {
        SmartLog.i(TAG, "pause");
    }

    @KeepOriginal
    @Override
    public HVEStickerAsset copy() {
        // The copy resolves its own engine from the same path and takes the inherited properties;
        // it has no GL objects until it is prepared itself.
        HVEStickerAsset hveStickerAsset = new HVEStickerAsset(this.mPath);
        super.copySelfProperty(hveStickerAsset);
        return hveStickerAsset;
    }

    @KeepOriginal
    public Bitmap getThumbNail() {
        // The thumbnail is the engine's bitmap; null is returned when there is no engine or no
        // bitmap yet.
        if (mStickerEngine == null || mStickerEngine.getBitmap() == null) {
            SmartLog.e(TAG, "video engine is null");
            return null;
        }

        return mStickerEngine.getBitmap();
    }


    @Override
    public HVEDataAsset convertToDraft() {
        HVEDataAsset dataAsset = new HVEDataAsset();
        super.convertSelfProperty(dataAsset);
        // The type tag marks the saved asset as a sticker.
        dataAsset.setType(HVEDataSettings.TYPE_ASSET_STICKER);

        return dataAsset;
    }

    @Override
    public void loadFromDraft(HVEDataAsset dataAsset) {
        // Only inherited properties are restored; the engine was already built from the path in
        // the constructor.
        loadSelfProperty(dataAsset);
    }
}
