/*
 * Base SurfaceView that redraws itself about every 16 ms on a background thread while its surface
 * exists. surfaceCreated builds the layer list and the thread, resume or a window-focus change
 * starts the thread, and surfaceDestroyed stops it. Drawing and teardown both hold the shared
 * renderLock. Each frame calls drawContent and then, only while renderingEnabled is set, either
 * every FrameDrawer layer in order or drawFrame when there are no layers.
 */
package com.huawei.hms.mlplugin.asr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.hms.mlplugin.asr.SafeLog;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class RenderView extends SurfaceView implements SurfaceHolder.Callback{
    /**
     * Lock shared by the render thread and surface teardown
     */
    public static final Object renderLock = new byte[0];

    /**
     * Layers drawn on the canvas each frame, in list order.
     * When null, drawFrame is called instead.
     */
    public List<FrameDrawer> layers;

    /**
     * Thread that renders frames onto the surface
     */
    public RenderThread renderThread;
    /**
     * Status of rendering
     */
    public boolean renderingEnabled = false;

    public RenderView(Context context) {
        this(context, null, 0);
    }

    public RenderView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RenderView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface rebuilds the layers and creates a fresh, unstarted thread that replaces
        // the previous one. It runs only after resume or a focus change calls startRenderThread.
        layers = createLayers();
        if (layers != null && layers.isEmpty()) {
            throw new IllegalStateException();
        }
        renderThread = new RenderThread(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int heigth) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Holding renderLock makes teardown wait for any frame in progress; the thread then leaves
        // its loop after its current sleep.
        synchronized (renderLock) {
            renderThread.setRunning(false);
            renderThread.setStopRequested(true);
        }
    }

    /**
     * Start Rendering
     */
    public void resume() {
        renderingEnabled = true;
        startRenderThread();
    }

    /**
     * Stop Rendering
     */
    public void pause() {
        renderingEnabled = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Without focus, or while paused, the thread is still started, so drawContent keeps
        // running each frame but layers are skipped until resume.
        if (hasWindowFocus && renderingEnabled) {
            resume();
        } else {
            startRenderThread();
        }
    }

    /**
     * 开始执行绘制线程
     */
    private void startRenderThread() {
        // A thread is started only from the NEW state; one that has already run and stopped is not
        // restarted, and only gets running set to true.
        if (null != renderThread && !renderThread.isRunning()) {
            renderThread.setRunning(true);
            try {
                if (renderThread.getState() == Thread.State.NEW) {
                    renderThread.start();
                }
            } catch (Exception e) {
                SafeLog.logError("RenderView", "startThread e = "+e.getMessage());
            }
        }
    }

    /**
     * Hook for subclasses; does nothing by default
     */
    public void prepare() {
    }

    /**
     * Hook for subclasses; does nothing by default
     */
    public void release() {
    }

    /**
     * Draw a frame are covered by subclasses
     */
    public abstract void drawFrame(Canvas canvas, long elapsedTime);

    /**
     * Draws the content before the layers of each frame; covered by subclasses
     */
    public abstract void drawContent(Canvas canvas);

    /**
     * Override this method to supply layers that are drawn instead of drawFrame.
     * An empty list is rejected.
     */
    public List<FrameDrawer> createLayers() {
        return null;
    }

    /**
     * Holds the view weakly so the thread does not keep it alive. running skips drawing without
     * leaving the loop, while stopRequested ends the loop.
     */
    private static class RenderThread extends Thread {
        public boolean running = false;
        public boolean stopRequested = false;
        public WeakReference<RenderView> viewRef;

        public RenderThread(RenderView renderView) {
            super("RenderThread");
            this.viewRef = new WeakReference<>(renderView);
        }

        @Override
        public void run() {
            // Start time of the thread. Every frame is passed the milliseconds since this point,
            // not since the last frame, so a frame 1.6 s after start receives 1600.
            long timeStamp = SystemClock.elapsedRealtime();
            while (!stopRequested) {
                synchronized (getRenderLock()) {
                    if (running) {
                        SurfaceView renderView = viewRef.get();
                        SurfaceHolder surfaceHolder = renderView != null ? renderView.getHolder() : null;
                        RenderView renderSurfaceView = viewRef.get();
                        // If the view has been collected, the thread clears running and ends for
                        // good.
                        if ((surfaceHolder == null) || (renderSurfaceView == null)) {
                            running = false;
                            return;
                        } else {
                            // lockCanvas can return null when the surface is not ready, and that
                            // frame is skipped.
                            Canvas canvas = surfaceHolder.lockCanvas();
                            if (canvas != null) {
                                renderSurfaceView.drawContent(canvas);
                                if (isRendering(renderSurfaceView)) {
                                    drawLayers(renderSurfaceView, canvas, (SystemClock.elapsedRealtime() - timeStamp));
                                }
                                surfaceHolder.unlockCanvasAndPost(canvas);
                            }
                        }
                    }
                }
                try{
                    // The sleep happens outside the lock, so other threads can take it between
                    // frames; the 16 ms pause comes on top of drawing time.
                    Thread.sleep(16);
                }catch (InterruptedException e) {
                    SafeLog.logError("RenderView", "InterruptedException e = "+e.getMessage());
                }
            }
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean newState) {
            running = newState;
        }

        public boolean setStopRequested(boolean newState) {
            stopRequested = newState;
            return newState;
        }
    }

    /**
     * Reads layers afresh on each call, and timeStamp is the elapsed time since the thread
     * started, not a frame delta.
     */
    public static void drawLayers(RenderView renderView, Canvas canvas, long timeStamp) {
        List<FrameDrawer> drawers = renderView.layers;
        if (drawers != null) {
            int layersCount = drawers.size();
            for (int index = 0; index < layersCount; index++) {
                renderView.layers.get(index).draw(canvas, timeStamp);
            }
        } else {
            renderView.drawFrame(canvas, timeStamp);
        }
    }

    /**
     * 同步锁
     */
    public static Object getRenderLock() {
        return renderLock;
    }

    /**
     * 当前是否渲染
     */
    public static boolean isRendering(RenderView renderView) {
        return renderView.renderingEnabled;
    }

    /**
     * A layer drawn on each frame
     */
    public interface FrameDrawer {
        void draw(Canvas canvas, long timeStamp);
    }
}
