/*
 * Opens the back camera at construction and picks the supported preview size whose pixel count is
 * closest to 1280x720. When the view's surface is created, it sizes the render canvas to that
 * preview and hands the holder to RenderManager. Then, on a pool thread, it gets an FBO from the
 * render thread, waits for it, and prepares an HVECameraAsset; the asset's callback starts the
 * camera preview into its SurfaceTexture. Each frame arriving in that texture requests a render,
 * and the render thread calls onDrawFrame, which draws through the asset. Destroying the surface
 * stops and releases the camera, and the next surfaceCreated reopens it.
 */
package com.huawei.hms.videoeditor.sdk.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVECameraAsset;
import com.huawei.hms.videoeditor.sdk.engine.rendering.LayerFlinger;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera view of camera mode: the back camera streams into the texture of a camera asset, and
 * every camera frame is drawn by the render thread, to the window and, while recording, to the
 * recorder.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public static final String TAG = "CameraPreview";

    /**
     * Preview size asked of the camera; the closest supported size is used.
     */
    public static final int DEFAULT_PREVIEW_WIDTH = 1280;

    public static final int DEFAULT_PREVIEW_HEIGHT = 720;

    /**
     * Null when opening failed or after surfaceDestroyed; surfaceCreated calls openCamera again in
     * those cases.
     */
    private Camera mCamera;

    /**
     * Null until prepareCamera finishes; while it is null, onDrawFrame returns without drawing.
     */
    private HVECameraAsset mCameraAsset;

    /**
     * Replaced by the chosen supported size in openCamera, and used both as the canvas size and as
     * the camera asset's size.
     */
    private int mPreWidth = DEFAULT_PREVIEW_WIDTH;

    private int mPreHeight = DEFAULT_PREVIEW_HEIGHT;

    /**
     * The editor routes frames here while in camera mode.
     */
    public CameraPreview(Context context, HuaweiVideoEditor editor) {
        super(context);
        getHolder().addCallback(this);
        // The camera is opened here, before any surface exists; the preview only starts once the
        // surface and the asset are ready.
        openCamera();
    }

    public int getPreWidth() {
        return mPreWidth;
    }

    public int getPreHeight() {
        return mPreHeight;
    }

    private void openCamera() {
        try {
            // Camera.open() with no argument returns null when the device has no back camera, and
            // throws a RuntimeException when the camera cannot be opened; both cases leave mCamera
            // null.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "open camera failed: " + e.getMessage());
            mCamera = null;
            return;
        }
        if (mCamera == null) {
            SmartLog.e(TAG, "no back camera");
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
        // When the camera reports no sizes, the defaults are kept and no preview size is set.
        if (size != null) {
            mPreWidth = size.width;
            mPreHeight = size.height;
            parameters.setPreviewSize(size.width, size.height);
            mCamera.setParameters(parameters);
        }
        SmartLog.i(TAG, "preview size " + mPreWidth + "x" + mPreHeight);
    }

    /**
     * Compares pixel counts only, not aspect ratios, and takes the products as long values.
     * Because the comparison is strict, the first of several equal matches wins. Against the
     * target of 921,600 pixels, 1280x720 gives a difference of 0. Between 1920x1080 (a difference
     * of 1,152,000) and 960x720 (a difference of 230,400), 960x720 wins.
     */
    private static Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - (long) DEFAULT_PREVIEW_WIDTH * DEFAULT_PREVIEW_HEIGHT);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SmartLog.i(TAG, "surfaceCreated");
        if (mCamera == null) {
            openCamera();
        }
        // The canvas is the camera frame; the recorder encodes it at this size.
        RenderManager.getInstance().setOffset(0, 0);
        // The canvas is the preview size, not the view's size; surfaceChanged below only logs, so
        // later resizes of the view leave the canvas unchanged.
        RenderManager.getInstance().surfaceChanged(mPreWidth, mPreHeight);
        RenderManager.getInstance().cameraSurfaceCreated(holder);
        // Preparing the asset waits for the render thread, so it runs off the main thread.
        ThreadPool.getInstance().run(new Runnable() {
            @Override
            public void run() {
                prepareCamera();
            }
        });
    }

    private void prepareCamera() {
        // The one-element array lets the render task hand back the FBO id. The latch makes this
        // pool thread wait until the id is written, and the countDown/await pair makes the write
        // visible to this thread.
        final int[] fbo = new int[1];
        final CountDownLatch latch = new CountDownLatch(1);
        RenderManager.getInstance().postRenderTask(new Runnable() {
            @Override
            public void run() {
                fbo[0] = LayerFlinger.getInstance().updateFBO();
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // On interrupt, the interrupt flag is restored and no asset is created, so nothing is
            // drawn for this surface.
            return;
        }
        HVECameraAsset asset = new HVECameraAsset(mPreWidth, mPreHeight);
        // The callback is registered before prepareVisible, so it is in place whenever the asset
        // reports its texture.
        asset.setPrepareCallBack(new HVECameraAsset.PrepareCallBack() {
            @Override
            public void call(int textureId, SurfaceTexture surfaceTexture) {
                startPreview(surfaceTexture);
            }
        });
        asset.prepareVisible(fbo[0]);
        // The field is published only after prepareVisible returns.
        mCameraAsset = asset;
    }

    private void startPreview(SurfaceTexture surfaceTexture) {
        // The camera may already have been released by surfaceDestroyed while the asset was being
        // prepared; in that case the preview is not started.
        if (mCamera == null) {
            return;
        }
        // Each camera frame asks the render thread for a draw.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                // The timestamp is monotonic-clock time in microseconds at the moment of the
                // callback, not the camera frame's own timestamp.
                RenderManager.getInstance().requestRender(System.nanoTime() / 1000);
            }
        });
        try {
            mCamera.setPreviewTexture(surfaceTexture);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Failures are only logged; in that case no frames arrive and no renders are
            // requested.
            SmartLog.e(TAG, "start preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SmartLog.i(TAG, "surfaceChanged " + width + "x" + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SmartLog.i(TAG, "surfaceDestroyed");
        // The renderer is told before the camera is stopped; clearing mCamera afterwards is what
        // makes the next surfaceCreated reopen it.
        RenderManager.getInstance().surfaceDestroyed();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Draws the latest camera frame; called on the render thread.
     */
    public void onDrawFrame(long timeStamp, GL10 gl, EGLConfig config, int width, int height) {
        // Reading the field once means the null check and the draw use the same asset reference.
        HVECameraAsset asset = mCameraAsset;
        if (asset == null) {
            return;
        }
        asset.onDrawFrame(timeStamp, gl, config, width, height);
    }
}
