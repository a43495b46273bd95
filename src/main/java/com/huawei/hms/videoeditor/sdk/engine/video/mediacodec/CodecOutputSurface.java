/*
 * Gives a video decoder an output Surface backed by a SurfaceTexture and turns its frames into
 * bitmaps. The constructor builds an EGL context with a pbuffer of the requested size and makes it
 * current, so later GL calls belong on the constructing thread. Per frame the order is
 * awaitNewImage, then drawImage, then one of the bitmap readers. awaitNewImage blocks until
 * onFrameAvailable flags a frame on a private callback thread and then latches that frame into the
 * external texture. drawImage renders the texture over the whole pbuffer. The flag
 * mFrameAvailable, guarded by mFrameSyncObject, is how the two threads hand over frames.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.EglCore;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.Texture2DProgram;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.nio.FloatBuffer;

/**
 * Off-screen target of a video decoder: the decoder renders into a SurfaceTexture, and each frame
 * is drawn into a pbuffer of the given size and read back as a bitmap. All calls but the frame
 * callback run on the thread that created it.
 */
public class CodecOutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    public static final String TAG = "CodecOutputSurface";

    /**
     * Upper bound on one awaitNewImage wait, in milliseconds.
     */
    private static final long FRAME_TIMEOUT_MS = 2500;

    /**
     * Corners of a full-screen quad in triangle strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static final float[] VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Texture coordinates for the same four corners, before the SurfaceTexture transform is
     * applied.
     */
    private static final float[] TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private final int mWidth;

    private final int mHeight;

    private final Object mFrameSyncObject = new Object();

    /**
     * Stays identity, so positions pass through unchanged.
     */
    private final float[] mMvpMatrix = new float[16];

    /**
     * Refilled from the SurfaceTexture on every drawImage, because the transform belongs to the
     * latched frame.
     */
    private final float[] mTexMatrix = new float[16];

    private EglCore mEglCore;

    private EGLSurface mEglSurface;

    private Texture2DProgram mProgram;

    private FloatBuffer mVertexArray;

    private FloatBuffer mTexCoordArray;

    private int mTextureId;

    private SurfaceTexture mSurfaceTexture;

    private Surface mSurface;

    private HandlerThread mCallbackThread;

    /**
     * Set by the callback thread and cleared by awaitNewImage; read and written only while holding
     * mFrameSyncObject.
     */
    private boolean mFrameAvailable;

    public CodecOutputSurface(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("invalid size " + width + "x" + height);
        }
        mWidth = width;
        mHeight = height;
        // The context is made current on the calling thread, which ties all later GL work of this
        // object to that thread.
        mEglCore = new EglCore(null, 0);
        mEglSurface = mEglCore.createOffscreenSurface(width, height);
        mEglCore.makeCurrent(mEglSurface);
        mProgram = new Texture2DProgram();
        mVertexArray = GlUtil.createFloatBuffer(VERTICES);
        mTexCoordArray = GlUtil.createFloatBuffer(TEX_COORDS);
        Matrix.setIdentityM(mMvpMatrix, 0);
        // The decoder's frames arrive in this external OES texture, which drawImage samples.
        mTextureId = GlUtil.createOESTextureObject();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // Frame callbacks arrive on a thread of their own, since the decoding thread blocks in
        // awaitNewImage and may have no looper.
        mCallbackThread = new HandlerThread("CodecOutputSurface");
        mCallbackThread.start();
        mSurfaceTexture.setOnFrameAvailableListener(this, new Handler(mCallbackThread.getLooper()));
        mSurface = new Surface(mSurfaceTexture);
    }

    /**
     * The surface to configure the decoder with.
     */
    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Waits until the decoder has rendered a new frame and latches it into the texture. Gives up
     * when forced to stop or after 2.5 s without a frame.
     */
    public void awaitNewImage(ForceStopRender forceStopRender) {
        // Waits in slices of at most 50 ms, so a force stop is noticed within about that long.
        // With no frames the loop gives up after roughly 2500 ms, some 50 waits.
        long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
        synchronized (mFrameSyncObject) {
            // The loop also absorbs spurious wakeups. If a frame was signalled before this call,
            // the flag is already set and no wait happens.
            while (!mFrameAvailable) {
                if (forceStopRender != null && forceStopRender.isForceStop()) {
                    SmartLog.i(TAG, "awaitNewImage force stopped");
                    // Early exits skip updateTexImage, so the texture keeps its previous frame and
                    // a following drawImage redraws that frame.
                    return;
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    SmartLog.e(TAG, "frame wait timed out");
                    return;
                }
                try {
                    mFrameSyncObject.wait(Math.min(left, 50));
                } catch (InterruptedException e) {
                    // Restores the interrupt status for the caller, which otherwise sees only a
                    // plain return.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // Cleared before latching, so a frame signalled during updateTexImage leaves the flag
            // set for the next call.
            mFrameAvailable = false;
        }
        // Runs outside the lock and needs this object's EGL context current on the calling thread.
        mSurfaceTexture.updateTexImage();
    }

    /**
     * Draws the latched frame into the pbuffer.
     */
    public void drawImage() {
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        GLES30.glViewport(0, 0, mWidth, mHeight);
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        mProgram.useProgram();
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        mVertexArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getPosAttrLoc());
        // A stride of 8 bytes is two floats of four bytes each per vertex.
        GLES30.glVertexAttribPointer(mProgram.getPosAttrLoc(), 2, GLES30.GL_FLOAT, false, 8, mVertexArray);
        mTexCoordArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GLES30.glVertexAttribPointer(mProgram.getTexCoordinateAttrLoc(), 2, GLES30.GL_FLOAT, false, 8,
            mTexCoordArray);
        mProgram.setUniforms(mMvpMatrix, mTexMatrix);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("drawImage");
        GLES30.glDisableVertexAttribArray(mProgram.getPosAttrLoc());
        GLES30.glDisableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES30.glUseProgram(0);
    }

    /**
     * Reads the drawn frame back, upright, at the surface size.
     */
    public Bitmap getDisplayFrameBitmap() {
        return GlUtil.readPixelsUpright(mWidth, mHeight, "glReadPixels");
    }

    /**
     * The drawn frame cropped to its centred square.
     */
    public Bitmap getSquareDisplayFrameBitmap() {
        Bitmap frame = getDisplayFrameBitmap();
        // Example: 1920x1080 gives side 1080 with offsets x 420, y 0, and 720x1280 gives side 720
        // with x 0, y 280.
        int side = Math.min(mWidth, mHeight);
        if (mWidth == mHeight) {
            return frame;
        }
        Bitmap square = Bitmap.createBitmap(frame, (mWidth - side) / 2, (mHeight - side) / 2, side, side);
        // createBitmap can return the source itself, so the full frame is recycled only when a new
        // bitmap was made.
        if (square != frame) {
            frame.recycle();
        }
        return square;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameSyncObject) {
            // notifyAll wakes a waiter in awaitNewImage at once instead of at its next 50 ms
            // slice.
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    public void release() {
        // Each resource is nulled after release, so a second call does nothing. The texture and
        // EGL surface are freed before the core that owns them.
        if (mEglCore != null) {
            GlUtil.deleteTexture(mTextureId);
            mEglCore.releaseSurface(mEglSurface);
            mEglCore.release();
            mEglCore = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mCallbackThread != null) {
            // quitSafely lets frame callbacks already queued finish before the looper stops.
            mCallbackThread.quitSafely();
            mCallbackThread = null;
        }
    }

    /**
     * Lets another thread stop a wait in awaitNewImage.
     */
    public static class ForceStopRender {
        /**
         * Volatile, so a value set on another thread is seen by the loop in awaitNewImage without
         * locking.
         */
        private volatile boolean forceStop = false;

        public boolean isForceStop() {
            return forceStop;
        }

        public void setForceStop(boolean forceStop) {
            this.forceStop = forceStop;
        }
    }
}
