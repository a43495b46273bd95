/*
 * Holds what a camera preview needs for drawing: an OES texture, a VideoRenderer with its
 * SurfaceTexture, and the canvas, opacity, mirror flag and effect list. prepareVisible posts
 * texture and renderer creation to the RenderManager's render task queue. It then blocks the
 * caller on a one-count latch until that task has run, and only then marks the asset
 * visible-ready. onDrawFrame draws only after that flag is set. Both methods hold VIDEO_LOCK, so a
 * draw waits while preparation is in progress. An optional PrepareCallBack receives the texture id
 * and SurfaceTexture from inside the posted task.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.SurfaceTexture;

import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.VideoProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.VideoRenderer;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera resource information class including resource time stamp effects
 *
 */
public class HVECameraAsset {
    public static final String TAG = "HVECameraAsset";

    public final Object VIDEO_LOCK = new Object();

    public HVECanvas mCanvas = new HVECanvas(new HVEColor(0.0f, 0.0f, 0.0f, 1.0f));

    public SurfaceTexture mSurfaceTexture;

    public volatile boolean mInVisiblePrepare = false;

    /**
     * Volatile because isVisiblePrepare reads it without VIDEO_LOCK.
     */
    public volatile boolean mVisiblePrepare = false;

    public float mOpacityValue = 0.0f;

    public boolean mIsMirror = false;

    public List<HVEEffect> mEffects;

    public VideoRenderer renderer;

    public VideoProperty videoProperty;

    public int mFboId;

    public int mTextureId;

    public int mWidth;

    public int mHeight;

    public PrepareCallBack prepareCallBack;

    /**
     * Created once with a count of 1, so it can release a waiting caller only the first time the
     * posted task runs.
     */
    public CountDownLatch mCountDownLatch;

    public HVECameraAsset(int width, int height) {

        this.mWidth = width;
        this.mHeight = height;
        // The copy-on-write list lets updateEffectIndex and other readers iterate while the list
        // is being changed elsewhere.
        mEffects = new CopyOnWriteArrayList<>();
        mCountDownLatch = new CountDownLatch(1);
    }

    public void setPrepareCallBack(PrepareCallBack prepareCallBack) {
        this.prepareCallBack = prepareCallBack;
    }

    /**
     * Update the Effect index
     */
    public void updateEffectIndex() {
        // Each effect's index is reset to its list position, so this needs to run after any
        // insert, removal or reorder.
        for (int i = 0; i < mEffects.size(); i++) {
            mEffects.get(i).setIndex(i);
        }
    }

    /**
     * Creates the texture and renderer on the render thread and waits until they are ready.
     */
    public void prepareVisible(final int fboId) {
        synchronized (VIDEO_LOCK) {
            // Only the first call builds the renderer; later calls skip straight to setting the
            // ready flag.
            if (null == renderer) {
                this.mFboId = fboId;
                RenderManager.getInstance().postRenderTask(new Runnable() {
                    @Override
                    public void run() {
                        mTextureId = GlUtil.createOESTextureObject();
                        SmartLog.i(TAG, "onTextureCreated id: " + mTextureId);
                        videoProperty = new VideoProperty(mTextureId, mWidth, mHeight);
                        renderer = new VideoRenderer(fboId, videoProperty);
                        mSurfaceTexture = renderer.getSurfaceTexture();
                        // The latch is released before the callback runs, so the waiting caller
                        // can continue without waiting for the callback.
                        mCountDownLatch.countDown();
                        if (prepareCallBack != null) {
                            prepareCallBack.call(mTextureId, mSurfaceTexture);
                        }
                    }
                });

                try {
                    mCountDownLatch.await();
                } catch (InterruptedException e) {
                    SmartLog.i(TAG, "prepare exception: " + e.getMessage());
                    return;
                }
            }
            mVisiblePrepare = true;
        }
    }

    public void onDrawFrame(long timeStamp, GL10 gl, EGLConfig config, int width, int height) {
        if (!isVisiblePrepare()) {
            SmartLog.w(TAG, "onDrawFrame: asset is not ready");
            return;
        }

        SmartLog.i(TAG, "onDrawFrame: " + timeStamp);
        // Display the rendering process.
        synchronized (VIDEO_LOCK) {
            try {
                // Runtime exceptions from drawing are caught and printed, so they do not reach the
                // caller of onDrawFrame.
                renderer.onDrawFrame(width, height, timeStamp);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isVisiblePrepare() {
        return mVisiblePrepare;
    }

    public void setCanvas(HVECanvas canvas) {
        this.mCanvas = canvas;
    }

    public HVECanvas getCanvas() {
        return mCanvas;
    }

    /**
     * Set the opacity value
     *
     * @param opacityValue opacity value
     */
    @KeepOriginal
    public void setOpacityValue(float opacityValue) {
        SmartLog.d(TAG, "setOpacityValue: " + opacityValue);
        this.mOpacityValue = opacityValue;
    }

    @KeepOriginal
    public float getOpacityValue() {
        return mOpacityValue;
    }

    @KeepOriginal
    public void setMirrorState(boolean isMirror) {
        this.mIsMirror = isMirror;
    }

    @KeepOriginal
    public boolean getMirrorState() {
        return mIsMirror;
    }

    public interface PrepareCallBack {
        void call(int textureId, SurfaceTexture surfaceTexture);
    }

}
