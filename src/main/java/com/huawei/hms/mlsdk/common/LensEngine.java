package com.huawei.hms.mlsdk.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.huawei.hms.common.size.Size;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlsdk.common.MLFrame.Property.Ext;
import com.huawei.hms.mlsdk.common.lens.LensRequest;
import com.huawei.hms.mlsdk.common.lens.LensResponse;
import com.huawei.hms.mlsdk.common.lens.MLLensSelector;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Use to start a camera and configure parameter to regulate the camera and continuous frames
 * It will continuously get image frames from the camera and send them to the analyzer for detection.
 *
 */
public class LensEngine {
    /**
     * Represents the back side of a lens.
     */
    @SuppressLint("InlinedApi")
    public static final int BACK_LENS = CameraInfo.CAMERA_FACING_BACK;

    /**
     * Represents the front side of a lens.
     */
    @SuppressLint("InlinedApi")
    public static final int FRONT_LENS = CameraInfo.CAMERA_FACING_FRONT;

    public static final String LENS_ENGINE_KEY = "MLKitLensEngine";

    private Context context;

    private LensRequest request;

    private MLLensSelector selector;

    private LensResponse response;

    private LensAnalyzerRunable analyzerRunnable;

    private Thread analyzerThread;

    /**
     * Keyed by array identity, because the camera hands back the very array objects that were
     * queued with addCallbackBuffer, and the analyzer maps a frame's array back to its metadata
     * through this map.
     */
    private Map<byte[], FrameMetadataHolder> frameMetadata = new IdentityHashMap<>();

    /**
     * Same keys as frameMetadata. Only arrays present here are accepted as frames by
     * processNextFrame.
     */
    private Map<byte[], ByteBuffer> frameBuffers = new IdentityHashMap<byte[], ByteBuffer>();

    /**
     * Starts a camera source. The selected lens will be opened and frame data will be sent to an internal surface texture.
     * You need to call the release method to really release the camera.
     * This method requires the {@code Manifest.permission#CAMERA} permission.
     *
     * @throws IOException If a suitable lens cannot be selected or the preview cannot be started.
     */
    public synchronized LensEngine run() throws IOException {
        return run(new SurfaceTexture(100));
    }

    /**
     * Starts a camera source. The selected lens will be opened and frame data will be sent to the surface for display.
     * You need to call the release method to really release the camera.
     * This method requires the {@code Manifest.permission#CAMERA} permission.
     *
     * @param surface It is used to display the frame data of the camera.
     * @throws IOException If a suitable lens cannot be selected or the preview cannot be started.
     */
    public synchronized LensEngine run(SurfaceHolder surface) throws IOException {
        SurfaceWrapper wrapper = new SurfaceWrapper();
        wrapper.setSurfaceHolder(surface);
        return startPreview(wrapper);
    }

    /**
     * Starts a camera source. The selected lens will be opened and frame data will be sent to surfaceTexture for display.
     * You need to call the release method to really release the camera.
     * This method requires the {@code Manifest.permission#CAMERA} permission.
     *
     * @param surfaceTexture Used to display the frame data of the camera.
     * @throws IOException If a suitable lens cannot be selected or the preview cannot be started.
     */
    public synchronized LensEngine run(SurfaceTexture surfaceTexture) throws IOException {
        SurfaceWrapper wrapper = new SurfaceWrapper();
        wrapper.setSurfaceTexture(surfaceTexture);
        return startPreview(wrapper);
    }

    /**
     * Stops the camera and releases its resources, called manually by the developer.
     */
    public synchronized void release() {
        // Camera shutdown and analyzer destruction happen here whether or not an analyzer thread
        // exists.
        // Stop the preview frame receiving thread.
        close();

        // Release the frame analyzable thread.
        analyzerRunnable.release();
		HianalyticsLogProvider.getInstance().reportAndCancelTimer(LENS_ENGINE_KEY);
    }

    /**
     * Zooms the lens and returns the resulting zoom value.
     *
     * @param zoom the zoom factor. Less than 1 means zooming out, greater than 1 means zooming in. The result is clamped to the supported zoom range.
     * @return Returns the final zoom value of the camera, which is 0 if the camera is not available or does not support zoom
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public synchronized int doZoom(float zoom) {
        Camera lens = getLens();

        if (lens == null) {
            return 0;
        }

        Parameters params = response.getLens().getParameters();

        if (!params.isZoomSupported()) {
            return 0;
        }

        int maxZoom = params.getMaxZoom();
        int oldZoom = params.getZoom();
        int newZoom = oldZoom + 1;

        if (zoom > 1) {
            // A worked example with maxZoom=30 and oldZoom=10. zoom=2 gives round(2*30/10 + 11) -
            // 1 = 16. zoom=0.5 gives round(11*0.5) - 1 = 5. zoom=1 takes the else branch and
            // leaves the zoom unchanged. Zero or negative factors clamp to 0.
            newZoom = Math.round(zoom * maxZoom / 10 + newZoom);
        } else {
            newZoom = Math.round(newZoom * zoom);
        }

        newZoom = newZoom - 1;

        if (newZoom < 0) {
            newZoom = 0;
        } else if (newZoom > maxZoom) {
            newZoom = maxZoom;
        }

        params.setZoom(newZoom);
        response.getLens().setParameters(params);
        return newZoom;
    }

    /**
     * Returns the preview size of the opened lens, or 640x480 when no lens is open.
     *
     * @return the preview size of the lens
     */
    public Size getDisplayDimension() {
        Camera cameras = getLens();
        if (cameras != null) {
            Parameters parameters = cameras.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            return new Size(size.width, size.height);
        }
        // Matches the default display size set by Creator.
        return new Size(640, 480);
    }

    /**
     * Returns the camera that is opened internally. If you need to call other APIs of the camera internally,
     * please use this method, otherwise do not use the Camera object returned by this method as it may cause abnormality during processing
     *
     * @return the open camera device, or null if none is open
     */
    public Camera getLens() {
        return response != null ? response.getLens() : null;
    }

    /**
     * Returns the requested facing of the lens (either BACK_LENS or FRONT_LENS).
     *
     * @return the facing of camera
     */
    public int getLensType() {
        // Reads the requested facing, not the facing of the lens actually opened.
        return request.getLensType();
    }

    /**
     * Take a photo and pass the picture data out
     *
     * @param shutter   the shutter callback
     * @param callback  the callback to get a picture
     */
    public void photograph(ShutterListener shutter, PhotographListener callback) {
        if (response != null && response.getLens() != null) {
            // Does nothing when no lens is open, and no callback is invoked.
            response.getLens().takePicture(new LensShutter(shutter), null, null, new LensPhotograph(callback));
        }
    }

    /**
     * Stops the camera and frees up system resources. You can call the run method to restart the camera.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public synchronized void close() {
        // Closing a second time does nothing once the loop has been deactivated.
        if (!analyzerRunnable.active) {
            return;
        }

        // Stop the looper thread.
        analyzerRunnable.setActive(false);

        // Waits for the analyzer loop to finish before the camera is released, because the loop
        // calls response.getLens() on every frame.
        if (analyzerThread != null) {
            try {
                analyzerThread.join();
            } catch (InterruptedException e) {
                SmartLog.e("LensEngine", "Analyse thread interrupted.");
            }
            analyzerThread = null;
        }

        if (response == null) {
            return;
        }

        Camera lens = response.getLens();

        if (lens != null) {
            lens.stopPreview();
            lens.setPreviewCallbackWithBuffer(null);
            try {
                lens.setPreviewTexture(null);
            } catch (IOException e) {
                SmartLog.e("LensEngine", "Failed to stop lens");
            }
            lens.release();
            response.setLens(null);
        }
        // After this, frames still delivered in leftover buffers are ignored by processNextFrame.
        frameBuffers.clear();
        frameMetadata.clear();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private LensEngine startPreview(SurfaceWrapper surface) throws IOException {
        // Returns immediately while a lens is open, so calling run again has no effect and the new
        // surface is ignored.
        if (response != null && response.getLens() != null) {
            return this;
        }
        response = selector.selectLens(context, request);
        if (response == null || response.getLens() == null) {
            throw new IOException("Failed to select a suitable lens");
        }

        // The callback is registered before buffers are queued and before the preview starts, so
        // no frame is missed.
        response.getLens().setPreviewCallbackWithBuffer(new LensPreviewer());
        Camera lens = response.getLens();
        Parameters parameters = lens.getParameters();
        // Four buffers are queued, so the camera can keep delivering while one buffer is pending
        // and another is being analyzed.
        for (int i = 0; i < 4; i++) {
            Size size = new Size(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
            int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
            // NV21 uses 12 bits per pixel, plus one spare byte. For example, 640x480 gives
            // 640*480*12/8 + 1 = 460801 bytes. This must match imgLength in the analyzer loop, or
            // every frame is skipped.
            int lengthImg = (int) Math.ceil((long) (size.getHeight() * size.getWidth() * bitsPerPixel) / 8.0) + 1;
            byte[] buffer = new byte[lengthImg];
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            // Both maps are keyed by the original array, and the analyzer calls array() to find it
            // again. The wrapper must therefore be backed by exactly this array.
            if (!byteBuffer.hasArray() || (byteBuffer.array() != buffer)) {
                // See the documentation of ByteBuffer#array.
                throw new IllegalStateException("Failed to create frame buffer with specified size.");
            }
            frameBuffers.put(buffer, byteBuffer);
            FrameMetadataHolder metadataHolder = new FrameMetadataHolder();
            metadataHolder.width = parameters.getPreviewSize().width;
            metadataHolder.height = parameters.getPreviewSize().height;
            metadataHolder.quadrant = response.getQuadrant();
            metadataHolder.facing = request.getLensType();
            frameMetadata.put(buffer, metadataHolder);
            lens.addCallbackBuffer(buffer);
        }

        // A holder takes precedence. A texture is used only when no holder was set.
        try {
            if (surface.getSurfaceType() == 1) {
                lens.setPreviewDisplay(surface.getSurfaceHolder());
            } else {
                lens.setPreviewTexture(surface.getSurfaceTexture());
            }

            lens.startPreview();
        } catch (IOException | RuntimeException e) {
            lens.setPreviewCallbackWithBuffer(null);
            lens.release();
            response.setLens(null);
            frameBuffers.clear();
            frameMetadata.clear();
            throw e;
        }

        // active is set before the thread starts. close() leaves it false, and the loop would
        // otherwise exit at once.
        analyzerThread = new Thread(analyzerRunnable);
        analyzerRunnable.setActive(true);
        analyzerThread.start();
        return this;
    }

    /**
     * Takes a photo callback.
     */
    public interface PhotographListener {
        /**
         * Taken photo callback.
         *
         * @param data the picture data
         */
        void takenPhotograph(byte[] data);
    }

    /**
     * Shutter callback.
     */
    public interface ShutterListener {
        /**
         * Click the shutter callback.
         */
        void clickShutter();
    }

    /**
     * Builder of {LensEngine} for developers
     */
    public static class Creator {
        /**
         * All setters write into this one engine, and every call to create() returns the same
         * instance.
         */
        private LensEngine engine = new LensEngine();

        private MLAnalyzer<?> analyzer;

        public Creator(Context context, MLAnalyzer<?> mlAnalyzer) {
            this(context, mlAnalyzer, null);
        }

        public Creator(Context context, MLAnalyzer<?> mlAnalyzer, LensRequest request) {
            this(context, mlAnalyzer, request, null);
        }

        public Creator(Context context, MLAnalyzer<?> mlAnalyzer, LensRequest request, MLLensSelector selector) {
            if (context == null) {
                throw new IllegalArgumentException("Not any context specified.");
            }
            if (mlAnalyzer == null) {
                throw new IllegalArgumentException("Not any analyzer specified.");
            }

            // Defaults used when no request is given: back lens (facing 0), 20 fps, 640x480,
            // continuous-video focus and auto flash.
            if (request == null) {
                request = new LensRequest();
                request.setLensType(0);
                request.setFps(20);
                request.setDisplaySize(new Size(640, 480));
                request.setFocusMode("continuous-video");
                request.setFlashMode("auto");
            }

            if (selector == null) {
                selector = new MLLensSelector();
            }

            this.engine.context = context;
            this.engine.request = request;
            this.engine.selector = selector;
            this.analyzer = mlAnalyzer;
        }

        /**
         * Set the lens's facing, the default direction is CAMERA_FACING_BACK.
         *
         * @param lensType the facing you want to set, must be one of CAMERA_FACING_BACK, CAMERA_FACING_FRONT
         * @return this
         */
        public Creator setLensType(int lensType) {
            if ((lensType != BACK_LENS) && (lensType != FRONT_LENS)) {
                throw new IllegalArgumentException("Invalid lens type: " + lensType);
            }

            this.engine.request.setLensType(lensType);
            return this;
        }

        /**
         * Set the lens's fps.
         *
         * @param fps the fps you want to set, must be positive
         * @return this
         */
        public Creator applyFps(float fps) {
            if (fps <= 0) {
                throw new IllegalArgumentException("Invalid fps: " + fps);
            }

            // The value is truncated to an int, so 29.97 becomes 29 and 0.5 becomes 0.
            this.engine.request.setFps((int) fps);
            return this;
        }

        /**
         * Set the lens's display dimension.
         *
         * @param width  the display width you want to set
         * @param height the display height you want to set
         * @return this
         */
        public Creator applyDisplayDimension(int width, int height) {
            // Each side must lie in 1..1,000,000.
            if ((width <= 0) || (width > 1000 * 1000) || ((height <= 0) || (height > 1000 * 1000))) {
                throw new IllegalArgumentException(
                    "Invalid display dimension, width=" + width + ", height=" + height);
            }

            this.engine.request.setDisplaySize(new Size(width, height));
            return this;
        }

        /**
         * Set the lens's focus mode, use this method with {@link #enableAutomaticFocus(boolean)}.
         *
         * @param focusMode the focus mode you want to set, must be one of the following values:
         *     FOCUS_MODE_CONTINUOUS_PICTURE, FOCUS_MODE_CONTINUOUS_VIDEO
         * @return this
         */
        public Creator setFocusMode(String focusMode) {
            if ((!Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)) && (!Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(focusMode))) {
                throw new IllegalArgumentException("Invalid focus mode: " + focusMode);
            }

            this.engine.request.setFocusMode(focusMode);
            return this;
        }

        /**
         * Set the lens's flash mode, use this method to control the camera flash pattern.
         *
         * @param flasMode the flash mode you want to set, must be one of the following values:
         *     FLASH_MODE_OFF, FLASH_MODE_AUTO, FLASH_MODE_ON
         * @return this
         */
        public Creator setFlashMode(String flasMode) {
            if (!Parameters.FLASH_MODE_AUTO.equals(flasMode) && !Parameters.FLASH_MODE_ON.equals(flasMode)
                    && !Parameters.FLASH_MODE_OFF.equals(flasMode)) {
                throw new IllegalArgumentException("Invalid flash mode: " + flasMode);
            }

            this.engine.request.setFlashMode(flasMode);
            return this;
        }

        /**
         * Set the lens's automatic focus mode, use this method with {@link #setFocusMode(String)}.
         *
         * @param enable true if developer need automatic focus, false if developer do not need.
         * @return this
         */
        public Creator enableAutomaticFocus(boolean enable) {
            // Passing false leaves the focus mode unchanged. Passing true overwrites any mode set
            // earlier by setFocusMode.
            if (enable) {
                this.engine.request.setFocusMode("continuous-video");
            }

            return this;
        }

        /**
         * Create the {@link LensEngine}, through the parameters and fields previously set
         * on the creator. The camera is then created according to these parameters.
         *
         * @return the new lens
         */
        public LensEngine create() {
			// The timer started here is reported and cancelled in release().
			HianalyticsLogProvider.getInstance().initTimer(LENS_ENGINE_KEY);
            // Each call replaces the analyzer runnable. The runnable's start time, used for frame
            // timestamps, is taken here.
            engine.analyzerRunnable = engine.new LensAnalyzerRunable(analyzer);
            return engine;
        }
    }

    private static class LensShutterListener implements ShutterListener {
        private LensShutterListener() {
        }

        @Override
        public void clickShutter() {
        }
    }

    private static class LensPhotographListener implements PhotographListener {
        private LensPhotographListener() {
        }

        @Override
        public void takenPhotograph(byte[] data) {
        }
    }

    private static class SurfaceWrapper {
        private SurfaceHolder surfaceHolder;

        private SurfaceTexture surfaceTexture;

        private int getSurfaceType() {
            // 1 means a SurfaceHolder and 2 means a SurfaceTexture. startPreview branches on this
            // value.
            return (surfaceHolder != null ? 1 : 2);
        }

        private SurfaceHolder getSurfaceHolder() {
            return this.surfaceHolder;
        }

        private SurfaceTexture getSurfaceTexture() {
            return this.surfaceTexture;
        }

        private void setSurfaceHolder(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
        }

        private void setSurfaceTexture(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }
    }

    private class LensPreviewer implements PreviewCallback {
        private LensPreviewer() {
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames are only handed over here. Analysis happens on the analyzer thread.
            analyzerRunnable.processNextFrame(data, camera);
        }
    }

    private class LensPhotograph implements PictureCallback {
        private PhotographListener listener;

        private LensPhotograph(PhotographListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (listener != null) {
                listener.takenPhotograph(data);
            }
            if (response.getLens() != null) {
                // The camera stops its preview after takePicture, so the preview is restarted here
                // once the picture has been delivered.
                response.getLens().startPreview();
            }
        }
    }

    private static class LensShutter implements ShutterCallback {
        private ShutterListener listener;

        private LensShutter(ShutterListener clickShutter) {
            this.listener = clickShutter;
        }

        @Override
        public void onShutter() {
            if (listener != null) {
                listener.clickShutter();
            }
        }
    }

    private class LensAnalyzerRunable implements Runnable {
        private final Object lock = new Object();

        private long startTime;

        private boolean active;

        private int frameCount;

        private long frameInterval;

        private ByteBuffer pendingFrame;

        private MLAnalyzer<?> analyzer;

        LensAnalyzerRunable(MLAnalyzer<?> analyerPara) {
            startTime = SystemClock.elapsedRealtime();
            active = true;
            frameCount = 0;
            analyzer = analyerPara;
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        public void processNextFrame(byte[] buffer, Camera camera) {
            // This lock is shared with the analyzer loop and guards pendingFrame, active and the
            // frame counters.
            synchronized (lock) {
                // Only the newest frame is kept. An unconsumed older frame is handed back to the
                // camera before it is replaced, so the analyzer never works on a stale frame.
                if (pendingFrame != null) {
                    ByteBuffer byteBuffer = pendingFrame;
                    pendingFrame = null;
                    ((Buffer) byteBuffer).clear();
                    camera.addCallbackBuffer(byteBuffer.array());
                }
                // Arrays unknown to frameBuffers, such as those arriving after close cleared it,
                // are neither analyzed nor re-queued.
                if (frameBuffers.containsKey(buffer)) {
                    // Milliseconds since this runnable was built in Creator.create(), not since
                    // the preview started. Used as the frame timestamp.
                    frameInterval = SystemClock.elapsedRealtime() - startTime;
                    ++frameCount;
                    pendingFrame = frameBuffers.get(buffer);
                    lock.notifyAll();
                }
            }
        }

        @SuppressLint("Assert")
        public void release() {
            if (analyzer != null) {
                analyzer.destroy();
                analyzer = null;
            }
        }

        @SuppressLint("InlinedApi")
        @Override
        public void run() {
			// Built once per thread and reused for every frame's log entry.
			MLApplication application = MLApplication.initialize(context);
            Bundle bundle = application.toBundle();
            while (true) {
                HianalyticsLog log = null;
                // One log entry per loop pass, closed in the finally block unless logging is
                // forbidden for this context.
                if (!HianalyticsLogProvider.getInstance().sdkForbiddenHiLog(context)) {
                    log = HianalyticsLogProvider.getInstance().logBegin(context, bundle)
					.setModuleName(LENS_ENGINE_KEY)
					.setApiName(LENS_ENGINE_KEY)
					.setApkVersion("2.0.5.303");
                }
                ByteBuffer data;
                MLFrame frame;
                synchronized (lock) {
                    while ((active) && (pendingFrame == null)) {
                        try {
                            // If interrupted, the thread exits without returning any buffer to the
                            // camera.
                            lock.wait();
                        } catch (InterruptedException e) {
                            SmartLog.e("LensAnalyzerRunable", "Frame analyzing interrupted.", e);
                            return;
                        }
                    }

                    // On deactivation the pending buffer is discarded rather than re-queued, and
                    // the loop ends.
                    if (!active) {
                        pendingFrame = null;
                        break;
                    }

                    // The frame is built under the lock so pendingFrame cannot be replaced while
                    // it is read. The current zoom and maximum zoom travel with the frame.
                    Camera.Parameters parameters = response.getLens().getParameters();
                    Ext ext = new Ext.Creator().setZoom(parameters.getZoom()).setMaxZoom(parameters.getMaxZoom()).build();
                    frame = new MLFrame.Creator()
					.writeByteBufferData(pendingFrame, parameters.getPreviewSize().width, parameters.getPreviewSize().height, ImageFormat.NV21)
					.setItemIdentity(frameCount)
					.setTimestamp(frameInterval)
					.setQuadrant(response.getQuadrant())
					.setFramePropertyExt(ext)
					.create();
                    data = pendingFrame;
                    pendingFrame = null;
                }

                // The code below needs to run outside of synchronization, because this will allow the camera to add the next frame buffer.
                try {
                    Camera.Size size = response.getLens().getParameters().getPreviewSize();
                    int quadrant = response.getQuadrant();
                    // Same length rule as the buffer allocation in startPreview, e.g. 640*480*3/2
                    // + 1 = 460801. A buffer sized for a different preview size fails this check
                    // and is only re-queued, not analyzed.
                    int imgLength = size.width * size.height * 3 / 2 + 1;
                    FrameMetadataHolder metadata = frameMetadata.get(data.array());
                    // The frame is analyzed only if the buffer was allocated for the current
                    // facing, preview size and quadrant, and the engine is still active.
                    if (active && metadata != null && metadata.facing == request.getLensType()
					&& metadata.width == size.width && metadata.height == size.height
					&& metadata.quadrant == quadrant
					&& data.array().length == imgLength) {
						analyzer.obtainPicture(frame);
                    }
                } catch (Throwable t) {
                    SmartLog.e("LensAnalyzerRunable", "Exception thrown from receiver.", t);
                } finally {
                    ((Buffer) data).clear();
                    response.getLens().addCallbackBuffer(data.array());
                    if (log != null) {
						HianalyticsLogProvider.getInstance().logEnd(log);
					}
                }
            }
        }

        /**
         * notifyAll wakes a loop blocked in wait() so it sees the new flag.
         */
        void setActive(boolean input) {
            synchronized (lock) {
                active = input;
                lock.notifyAll();
            }
        }
    }

    private static class FrameMetadataHolder {
        private int width;

        private int height;

        private int quadrant;

        private int facing;
    }
}
