/*
 * Opens the first camera whose facing matches a LensRequest and applies the closest supported
 * preview size and fps range, the NV21 format and any supported focus and flash modes. It reports
 * the camera together with the quarter turns between the sensor and the display. selectLens drives
 * the search, configure sets the parameters, and quadrant turns sensor orientation and display
 * rotation into a value usable as MLFrame's quadrant. The returned camera stays open for the
 * caller.
 */
package com.huawei.hms.mlsdk.common.lens;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.hms.common.size.Size;
import com.huawei.hms.ml.common.utils.SmartLog;

import java.util.List;

/**
 * Opens the camera a request asks for and sets it up: the preview size nearest the display size,
 * the frame rate range nearest the fps, NV21 frames, focus and flash modes when supported.
 */
public class MLLensSelector {
    private static final String TAG = "MLLensSelector";

    /**
     * The opened lens, or null when no camera of that facing could be opened.
     */
    public LensResponse selectLens(Context context, LensRequest request) {
        int facing = request.getLensType() == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT
            : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Only the first camera of the wanted facing is tried; if opening it fails, null is
        // returned without trying others.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != facing) {
                continue;
            }
            Camera camera;
            try {
                camera = Camera.open(id);
            } catch (RuntimeException e) {
                SmartLog.e(TAG, "open camera failed: " + e.getMessage());
                return null;
            }
            try {
                configure(camera, request);
            } catch (RuntimeException e) {
                // A camera that opened but rejected its parameters is released before the
                // exception propagates, so it is not left held open.
                camera.release();
                throw e;
            }
            return new LensResponse(camera, quadrant(context, info));
        }
        return null;
    }

    private static void configure(Camera camera, LensRequest request) {
        Camera.Parameters parameters = camera.getParameters();
        Size wanted = request.getDisplaySize() == null ? new Size(640, 480) : request.getDisplaySize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            for (Camera.Size size : sizes) {
                // The closest size has the smallest sum of width and height differences, and ties
                // keep the earlier entry. Example for 640x480: 1280x720 scores 880 and 720x480
                // scores 80, so 720x480 wins.
                if (Math.abs(size.width - wanted.getWidth()) + Math.abs(size.height - wanted.getHeight())
                    < Math.abs(best.width - wanted.getWidth()) + Math.abs(best.height - wanted.getHeight())) {
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges != null && !ranges.isEmpty()) {
            // Ranges are in thousandths of a frame per second, so 30 fps targets 30000: [15000,
            // 30000] scores 15000 and [30000, 30000] scores 0. An unset fps of 0 picks the range
            // nearest 0.
            int target = request.getFps() * 1000;
            int[] best = ranges.get(0);
            for (int[] range : ranges) {
                if (Math.abs(range[0] - target) + Math.abs(range[1] - target)
                    < Math.abs(best[0] - target) + Math.abs(best[1] - target)) {
                    best = range;
                }
            }
            parameters.setPreviewFpsRange(best[0], best[1]);
        }
        // NV21 is the buffer format MLFrame.readBitmap converts.
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // A null or unsupported mode leaves the camera default; unlike size and fps, there is no
        // nearest match.
        if (request.getFocusMode() != null && focusModes != null && focusModes.contains(request.getFocusMode())) {
            parameters.setFocusMode(request.getFocusMode());
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (request.getFlashMode() != null && flashModes != null && flashModes.contains(request.getFlashMode())) {
            parameters.setFlashMode(request.getFlashMode());
        }
        // The parameters take effect only here; if they are rejected, the RuntimeException reaches
        // selectLens, which releases the camera.
        camera.setParameters(parameters);
    }

    /**
     * The quarter turns between the camera image and the display orientation.
     */
    private static int quadrant(Context context, Camera.CameraInfo info) {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, the display is taken as unrotated.
        if (windowManager != null) {
            int rotation = windowManager.getDefaultDisplay().getRotation();
            degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        }
        // For front cameras the display rotation is added, and for back cameras it is subtracted,
        // giving 0..359. Example: a back camera with orientation 90 gives 1 at rotation 0 and 0 at
        // rotation 90; a front camera with orientation 270 at rotation 0 gives 3.
        int angle = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
            ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        return angle / 90;
    }
}
