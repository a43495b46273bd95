package com.huawei.hms.videoeditor.sdk.engine.rendering;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.huawei.hms.videoeditor.sdk.bean.inner.RenderType;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Owns the render thread and the canvas geometry. Frames, render tasks, surfaces and recording
 * are all passed to the render thread through its handler.
 */
public class RenderManager {
    public static final String TAG = "RenderEnv|RenderManager";

    private static volatile RenderManager sInstance;

    private RenderThread mRenderThread;

    private RendererListener mRendererListener;

    private volatile RenderChannel mRenderChannel = new RenderChannel();

    /**
     * Canvas size in pixels: the area the timeline is composed into.
     */
    private volatile int mWidth;

    private volatile int mHeight;

    /**
     * Canvas position inside the surface, in pixels from its top-left corner.
     */
    private volatile int mOffsetX;

    private volatile int mOffsetY;

    private RenderManager() {
    }

    public static RenderManager getInstance() {
        if (sInstance == null) {
            synchronized (RenderManager.class) {
                if (sInstance == null) {
                    sInstance = new RenderManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the handler of the render thread, starting the thread on first use.
     */
    public synchronized RenderThread.RenderHandler getRenderHandler() {
        if (mRenderThread == null || !mRenderThread.isAlive()) {
            mRenderThread = new RenderThread();
            mRenderThread.setName("RenderThread");
            mRenderThread.setListener(mRendererListener);
            mRenderThread.start();
        }
        // The handler is created by the thread itself once its looper is prepared.
        while (mRenderThread.getHandler() == null) {
            try {
                wait(2);
            } catch (InterruptedException e) {
                SmartLog.e(TAG, "getRenderHandler interrupted");
                Thread.currentThread().interrupt();
                break;
            }
        }
        return mRenderThread.getHandler();
    }

    public synchronized void setRendererListener(RendererListener listener) {
        mRendererListener = listener;
        if (mRenderThread != null) {
            mRenderThread.setListener(listener);
        }
    }

    /**
     * Asks the render thread to draw the frame at the given time on the current channel.
     */
    public void requestRender(long timeStamp) {
        RenderThread.RenderHandler handler = getRenderHandler();
        if (handler != null) {
            handler.sendFrameAvailable(timeStamp, mRenderChannel);
        }
    }

    public void setRenderChannel(RenderType renderType) {
        if (renderType == null) {
            return;
        }
        mRenderChannel = new RenderChannel(renderType.getRenderType(), renderType.getSelectedLaneIndex());
    }

    /**
     * Runs a task on the render thread, where the GL context is current. Tasks go through a
     * handler of their own on the render looper: a destroyed surface drops the render handler's
     * pending frames, but not the GL work that assets wait for.
     */
    public void postRenderTask(Runnable task) {
        RenderThread.RenderHandler handler = getRenderHandler();
        if (handler != null) {
            new Handler(handler.getLooper()).post(task);
        }
    }

    /**
     * Hands the preview surface to the render thread.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        getRenderHandler().sendSurfaceAvailable(holder);
    }

    /**
     * Hands the camera preview surface to the render thread, which then draws in camera mode.
     */
    public void cameraSurfaceCreated(SurfaceHolder holder) {
        getRenderHandler().sendCameraAvailable(holder);
    }

    /**
     * Sets the canvas size and tells the renderer, whose frames are drawn at this size.
     */
    public void surfaceChanged(int width, int height) {
        SmartLog.i(TAG, "canvas changed: " + width + "x" + height);
        mWidth = width;
        mHeight = height;
        getRenderHandler().sendSurfaceChanged(width, height);
    }

    /**
     * Places the canvas inside the surface.
     */
    public void setOffset(int offsetX, int offsetY) {
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }

    public void surfaceDestroyed() {
        RenderThread.RenderHandler handler;
        synchronized (this) {
            if (mRenderThread == null) {
                return;
            }
            handler = mRenderThread.getHandler();
        }
        if (handler != null) {
            handler.sendSurfaceDestroyed();
        }
    }

    public void startRecord() {
        getRenderHandler().startRecord();
    }

    public void stopRecord() {
        getRenderHandler().stopRecord();
    }

    public void startCameraRecord() {
        getRenderHandler().startCameraRecord();
    }

    public void stopCameraRecord() {
        getRenderHandler().stopCameraRecord();
    }

    /**
     * Draws the frame at the given time and reads the canvas back into a bitmap for the listener.
     */
    public void captureFrame(final long timeStamp, final RenderThread.CaptureListener listener) {
        final RenderThread thread;
        synchronized (this) {
            getRenderHandler();
            thread = mRenderThread;
        }
        // The capture is armed on the render thread, so it applies to the frame queued right
        // after it.
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                thread.setCaptureListener(listener);
            }
        });
        requestRender(timeStamp);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getOffsetX() {
        return mOffsetX;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    /**
     * Canvas origin for GL calls on the surface. The canvas is centred, so it equals the offset.
     */
    public int getCanvasX() {
        return mOffsetX;
    }

    public int getCanvasY() {
        return mOffsetY;
    }

    /**
     * Callbacks from the render thread.
     */
    public interface RendererListener {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl, long timeStamp, RenderChannel renderChannel);

        void onDrawFrameSuccess();
    }

    /**
     * What a frame draws: the render type (0 normal, 1 cover video, 2 cover image, 3 one lane) and
     * the selected lane.
     */
    public static class RenderChannel {
        private final int renderType;

        private final int selectedLaneIndex;

        public RenderChannel() {
            this(0, 0);
        }

        public RenderChannel(int renderType, int selectedLaneIndex) {
            this.renderType = renderType;
            this.selectedLaneIndex = selectedLaneIndex;
        }

        public int getRenderType() {
            return renderType;
        }

        public int getSelectedLaneIndex() {
            return selectedLaneIndex;
        }
    }
}
