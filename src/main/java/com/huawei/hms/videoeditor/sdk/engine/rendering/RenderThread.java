/*
 * Runs GL rendering on its own Looper thread, owning one EGL context and taking surface lifecycle,
 * frame and recording requests as messages through RenderHandler. run() sets up the Looper, the
 * handler and the EglCore, processes messages until a shutdown quits the Looper, and then releases
 * the EglCore. Each frame message draws the listener output and the LayerFlinger frames onto the
 * window surface, onto the encoder surface while recording, or onto both in camera mode. The flags
 * drawEnable, startRecord, cameraMode and doCapture decide which targets get drawn. Messages set
 * all of them except doCapture, which setCaptureListener sets directly from the caller's thread.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.opengl.GLES30;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.EglCore;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.WindowSurface;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RenderThread extends Thread {
    public static final String TAG = "RenderEnv|RenderThread";

    /**
     * Stays null until run() executes, so callers must not post through getHandler() before the
     * thread has started its loop.
     */
    public RenderHandler mHandler;

    public EglCore mEglCore;

    /**
     * The last Surface handed over. surfaceAvailable compares it with the next one to decide
     * whether the current window surface can be reused.
     */
    public Surface mSurface;

    public WindowSurface mWindowSurface;

    /**
     * Target for recording draws. draw() dereferences it without a check, so
     * MSG_RECORD_SURFACE_AVAILABLE must be handled before recording starts.
     */
    public WindowSurface mEncoderSurface;

    /**
     * Volatile because setListener can be called from another thread while the render thread reads
     * it on every frame.
     */
    public volatile RenderManager.RendererListener listener;

    /**
     * One-shot request, cleared by frameAvailable right after it captures a drawn frame.
     */
    public boolean doCapture = false;

    public boolean startRecord = false;

    public boolean drawEnable = false;

    /**
     * When recording, this also keeps the window surface drawn alongside the encoder surface.
     */
    public boolean cameraMode = false;

    public RenderThread.CaptureListener captureListener;

    public interface CaptureListener {
        void onCaptureComplete(Bitmap bitmap);
    }

    public void setCaptureListener(RenderThread.CaptureListener captureListener) {
        doCapture = true;
        this.captureListener = captureListener;
    }

    /**
     * There are three cases: a first surface, a different surface (the old window is released and
     * replaced), or the same surface (kept). In every case the listener's onSurfaceCreated is
     * called with nulls and drawing is enabled.
     */
    private void surfaceAvailable(SurfaceHolder holder) {
        SmartLog.i(TAG, "set Surface now");
        Surface surface = holder.getSurface();

        if (mSurface == null) {
            SmartLog.i(TAG, "initial new Surface");
            mWindowSurface = new WindowSurface(mEglCore, surface, true);
            mWindowSurface.makeCurrent();
        } else if (mSurface != surface) {
            SmartLog.i(TAG, "has surface before ,can not be reused");
            mWindowSurface.release();
            mWindowSurface = new WindowSurface(mEglCore, surface, true);
            mWindowSurface.makeCurrent();
        } else {
            SmartLog.i(TAG, "has surface before ,can reuse surface");
        }
        mSurface = surface;
        if (listener != null) {
            listener.onSurfaceCreated(null, null);
        }
        drawEnable = true;
    }

    private void surfaceChanged(int width, int height) {
        SmartLog.d(TAG, "RenderThread surfaceChanged " + width + "x" + height);
        if (listener != null) {
            listener.onSurfaceChanged(null, width, height);
        }
    }

    private void surfaceDestroyed() {
        SmartLog.d(TAG, "RenderThread surfaceDestroyed");
        // Drawing stops, and camera mode is cleared. The window surface is released: a surface
        // handed over later, even the same Surface object, is a new window. Until another surface
        // is made current, the released one stays current for GL work.
        drawEnable = false;
        cameraMode = false;
        if (mWindowSurface != null) {
            mEglCore.releaseSurface(mWindowSurface.mEGLSurface);
            mWindowSurface = null;
        }
        mSurface = null;
    }

    public RenderHandler getHandler() {
        return mHandler;
    }

    public void setListener(RenderManager.RendererListener listener) {
        this.listener = listener;
    }

    /**
     * Must run on the render thread with a drawn but not yet swapped buffer current, as
     * frameAvailable does. It reads the canvas rectangle as RGBA, 4 bytes per pixel, so 1920x1080
     * needs 8,294,400 bytes. A zero or negative size returns without calling the listener.
     */
    public void captureOneFrame() {
        int x = RenderManager.getInstance().getCanvasX();
        int y = RenderManager.getInstance().getCanvasY();
        int w = RenderManager.getInstance().getWidth();
        int h = RenderManager.getInstance().getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        GLES30.glReadPixels(x, y, w, h, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buf);
        GlUtil.checkGlError("glReadPixels");
        buf.rewind();
        BufferedOutputStream bos = null;
        try {
            bos =
                new BufferedOutputStream(new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/capture.PNG"));
        } catch (FileNotFoundException ex) {
            // The bitmap does not need this file, so the capture goes on without it.
            SmartLog.e(TAG, ex.getMessage());
        }
        try {
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buf);
            // flip the read-back image, since GL rows come bottom-up
            Camera camera = new Camera();
            Matrix matrix = new Matrix();
            camera.save();
            // Rotating the camera 180 degrees about Y mirrors x. The following 180 degree rotation
            // negates both axes, so together they map (x, y) to (x, -y), a top-to-bottom flip.
            camera.rotateY(180f);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.postRotate(180f);
            // Stays null if createBitmap rejects its arguments, and the listener then receives
            // null.
            Bitmap newbmp = null;
            try {
                newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            } catch (IllegalArgumentException e) {
                SmartLog.e(TAG, e.getMessage());
            }
            if (captureListener != null) {
                captureListener.onCaptureComplete(newbmp);
            }
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex) {
                    SmartLog.e(TAG, ex.getMessage());
                }
            }
        }
    }

    /**
     * While recording, the frame goes to the encoder first. Outside camera mode it returns there,
     * so the window is not redrawn. In camera mode the same frame is drawn again to the window,
     * and onDrawFrameSuccess fires twice.
     */
    private void frameAvailable(long timestampUsec, RenderManager.RenderChannel renderType) {
        long startTimep = System.currentTimeMillis();
        SmartLog.d(TAG, "RenderThread frameAvailable:" + timestampUsec + "start time: " + startTimep);
        if (!drawEnable) {
            return;
        }
        if (startRecord) {
            draw(timestampUsec, renderType);
            if (listener != null) {
                listener.onDrawFrameSuccess();
            }
            if (!cameraMode) {
                return;
            }
        }

        long start = System.currentTimeMillis();
        GlUtil.checkGlError("draw start");
        // draw() may have left the encoder surface current, so the window surface is made current
        // again before clearing.
        mWindowSurface.makeCurrent();
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        SmartLog.i(TAG, "RenderThread before draw ,initial time:" + (System.currentTimeMillis() - start));
        long startDraw = System.currentTimeMillis();
        if (listener != null) {
            listener.onDrawFrame(null, timestampUsec, renderType);
        }
        LayerFlinger.getInstance().drawFrames();
        SmartLog.i(TAG, "RenderThread draw this frame takes:" + (System.currentTimeMillis() - startDraw));
        // The capture happens before swapBuffers, so glReadPixels sees the frame just drawn rather
        // than a swapped-out buffer.
        if (doCapture) {
            captureOneFrame();
            doCapture = false;
        }
        long swapBuffer = System.currentTimeMillis();
        mWindowSurface.swapBuffers();
        SmartLog.i(TAG, "RenderThread swap buffer,take time:" + (System.currentTimeMillis() - swapBuffer));

        GlUtil.checkGlError("draw done");
        if (listener != null) {
            listener.onDrawFrameSuccess();
        }

        SmartLog.i(TAG, "one Loop takes time:" + (System.currentTimeMillis() - startTimep));
    }

    /**
     * Quitting the Looper makes Looper.loop() in run() return, which then releases the EglCore.
     * Messages still queued are not handled.
     */
    private void shutdown() {
        SmartLog.d(TAG, "shutdown");
        Looper looper = Looper.myLooper();
        looper.quit();
    }

    private void encoderSurfaceAvailable(Surface surface) {
        mEncoderSurface = new WindowSurface(mEglCore, surface, true);
    }

    private void startRecord() {
        SmartLog.i(TAG, "startRecord...");

        startRecord = true;
        drawEnable = true;
    }

    /**
     * Unlike startRecord, this leaves drawEnable alone, so it only takes effect once a surface has
     * enabled drawing.
     */
    private void startAudioRecord() {
        SmartLog.i(TAG, "startRecord...");

        startRecord = true;
    }

    /**
     * Clearing drawEnable also stops window drawing until another surface becomes available.
     */
    private void stopRecord() {
        startRecord = false;
        drawEnable = false;
    }

    private void stopAudioRecord() {
        startRecord = false;
    }

    /**
     * Leaves the encoder surface current, so the caller has to switch back before drawing
     * elsewhere.
     */
    private void draw(long timestampUsec, RenderManager.RenderChannel renderType) {
        if (!startRecord) {
            return;
        }
        mEncoderSurface.makeCurrent();
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        if (listener != null) {
            listener.onDrawFrame(null, timestampUsec, renderType);
        }
        LayerFlinger.getInstance().drawFrames();
        mEncoderSurface.swapBuffers();
    }

    /**
     * The handler is created here, on this thread, so its messages run here with the EGL context.
     */
    @Override
    public void run() {
        Looper.prepare();

        mHandler = new RenderHandler(this);

        mEglCore = new EglCore(null, 1);

        // Blocks until shutdown() quits the Looper.
        Looper.loop();

        mEglCore.release();
    }

    public static class RenderHandler extends Handler {
        public static final int MSG_SURFACE_AVAILABLE = 0;

        public static final int MSG_SURFACE_CHANGED = 1;

        public static final int MSG_SURFACE_DESTROYED = 2;

        public static final int MSG_SHUTDOWN = 3;

        public static final int MSG_FRAME_AVAILABLE = 4;

        public static final int MSG_RECORD_SURFACE_AVAILABLE = 9;

        public static final int MSG_START_RECORD = 10;

        public static final int MSG_STOP_RECORD = 11;

        public static final int MSG_RECORD_DRAW = 12;

        public static final int MSG_RECORD_FRAME_AVAI = 13;

        public static final int MSG_STOP_AUDIO_RECORD = 14;

        public static final int MSG_START_AUDIO_RECORD = 15;

        public static final int MSG_CAMERA_FRAME_AVAILABLE = 16;

        /**
         * Held weakly so pending messages do not keep the thread object reachable. Once it is
         * collected, handleMessage ignores messages.
         */
        public WeakReference<RenderThread> mWeakRenderThread;

        /**
         * Constructs a RenderHandler tied to the specified RenderThread.
         */
        public RenderHandler(RenderThread rt) {
            mWeakRenderThread = new WeakReference<RenderThread>(rt);
        }

        public void sendSurfaceAvailable(SurfaceHolder holder) {
            sendMessage(obtainMessage(RenderHandler.MSG_SURFACE_AVAILABLE, 0, 0, holder));
        }

        /**
         * The camera flag is queued ahead of the surface so cameraMode is already set when the
         * surface arrives. surfaceDestroyed clears it, so this has to be sent again for each new
         * camera surface.
         */
        public void sendCameraAvailable(SurfaceHolder holder) {
            sendMessage(obtainMessage(RenderHandler.MSG_CAMERA_FRAME_AVAILABLE));
            sendMessage(obtainMessage(RenderHandler.MSG_SURFACE_AVAILABLE, 0, 0, holder));
        }

        public void sendSurfaceChanged(int width, int height) {
            sendMessage(obtainMessage(RenderHandler.MSG_SURFACE_CHANGED, width, height));
        }

        public void sendSurfaceDestroyed() {
            sendMessage(obtainMessage(RenderHandler.MSG_SURFACE_DESTROYED));
        }

        public void sendShutdown() {
            sendMessage(obtainMessage(RenderHandler.MSG_SHUTDOWN));
        }

        public void sendFrameAvailable(long timestampUsec, RenderManager.RenderChannel renderType) {
            // the 64-bit timestamp is split into the high and low halves of arg1 and arg2
            sendMessage(obtainMessage(RenderHandler.MSG_FRAME_AVAILABLE, (int) (timestampUsec >> 32),
                (int) timestampUsec, renderType));
        }

        public void sendEncoderSurfaceAvailable(Surface surface) {
            sendMessage(obtainMessage(RenderHandler.MSG_RECORD_SURFACE_AVAILABLE, surface));
        }

        /**
         * Also starts a tick that handleMessage reposts every 20 ms until a stop removes it.
         */
        public void startRecord() {
            sendMessage(obtainMessage(RenderHandler.MSG_START_RECORD));
            sendMessageDelayed(obtainMessage(MSG_RECORD_FRAME_AVAI), 20);
        }

        public void startCameraRecord() {
            sendMessage(obtainMessage(RenderHandler.MSG_START_AUDIO_RECORD));
            sendMessageDelayed(obtainMessage(MSG_RECORD_FRAME_AVAI), 20);
        }

        /**
         * Removing the queued tick ends the 20 ms repost chain that startRecord began.
         */
        public void stopRecord() {
            sendMessage(obtainMessage(RenderHandler.MSG_STOP_RECORD));
            removeMessages(RenderHandler.MSG_RECORD_FRAME_AVAI);
        }

        public void stopCameraRecord() {
            sendMessage(obtainMessage(RenderHandler.MSG_STOP_AUDIO_RECORD));
            removeMessages(MSG_RECORD_FRAME_AVAI);
        }

        public void doRecord() {
            sendMessage(obtainMessage(RenderHandler.MSG_RECORD_DRAW));
        }

        // runs on RenderThread
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            // The referent may already be gone, and then the message is dropped.
            RenderThread renderThread = mWeakRenderThread.get();
            if (renderThread == null) {
                return;
            }

            switch (what) {
                case MSG_SURFACE_AVAILABLE:
                    renderThread.surfaceAvailable((SurfaceHolder) msg.obj);
                    break;
                case MSG_SURFACE_CHANGED:
                    renderThread.surfaceChanged(msg.arg1, msg.arg2);
                    break;
                case MSG_SURFACE_DESTROYED:
                    // Destroying the surface drops the queued frames and recorder ticks. Other
                    // queued messages, such as a shutdown or a new surface, are kept.
                    removeMessages(MSG_FRAME_AVAILABLE);
                    removeMessages(MSG_RECORD_FRAME_AVAI);
                    renderThread.surfaceDestroyed();
                    break;
                case MSG_SHUTDOWN:
                    renderThread.shutdown();
                    break;
                case MSG_FRAME_AVAILABLE:
                    // The low half is masked so that its sign does not spread into the high bits.
                    // For example, arg1 = 1 and arg2 = -1 give 0x1FFFFFFFF, not -1.
                    long timestamp = (((long) msg.arg1) << 32) | (((long) msg.arg2) & 0xffffffffL);
                    // A frame message whose obj is not a RenderChannel is dropped without drawing.
                    if (msg.obj instanceof RenderManager.RenderChannel) {
                        // A negative rebuilt timestamp is clamped to 0 before drawing.
                        if (timestamp < 0) {
                            timestamp = 0;
                        }
                        renderThread.frameAvailable(timestamp, msg.obj == null ? new RenderManager.RenderChannel() :
                                (RenderManager.RenderChannel) msg.obj);
                    }
                    break;
                case MSG_RECORD_SURFACE_AVAILABLE:
                    if (msg.obj instanceof Surface) {
                        renderThread.encoderSurfaceAvailable((Surface) msg.obj);
                    }
                    break;
                case MSG_START_RECORD:
                    renderThread.startRecord();
                    break;
                case MSG_STOP_RECORD:
                    renderThread.stopRecord();
                    break;
                case MSG_RECORD_DRAW:
                    break;
                case MSG_RECORD_FRAME_AVAI:
                    // Reposts itself 20 ms later and does nothing else, so it repeats until
                    // removed by a stop or a surface destroy.
                    sendMessageDelayed(obtainMessage(MSG_RECORD_FRAME_AVAI), 20);
                    break;
                case MSG_STOP_AUDIO_RECORD:
                    renderThread.stopAudioRecord();
                    break;
                case MSG_START_AUDIO_RECORD:
                    renderThread.startAudioRecord();
                    break;
                case MSG_CAMERA_FRAME_AVAILABLE:
                    // Set directly on the render thread, with no call into RenderThread.
                    renderThread.cameraMode = true;
                    break;
                default:
                    SmartLog.e(TAG, "unknown message " + what);
                    break;
            }
        }
    }
}
