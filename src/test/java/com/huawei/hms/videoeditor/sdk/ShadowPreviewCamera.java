/*
 * Extends Robolectric's camera shadow so a preview feeds frames into a SurfaceTexture:
 * setPreviewTexture records the texture, startPreview starts a daemon timer that calls
 * ShadowSurfaceMediaCodec.frameAvailable on it every 33 ms (about 30 frames a second), and
 * stopPreview or release cancels that timer. The texture has to be set before startPreview for any
 * frames to flow.
 */
package com.huawei.hms.videoeditor.sdk;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Test host stand-in for the camera, on top of Robolectric's: while previewing into a
 * SurfaceTexture it delivers a frame to it every 33 ms.
 */
@Implements(Camera.class)
public class ShadowPreviewCamera extends ShadowCamera {
    private SurfaceTexture previewTexture;

    private Timer timer;

    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
    }

    @Override
    @Implementation
    protected void startPreview() {
        super.startPreview();
        // With no texture no frames are sent; with a timer already running a second start adds no
        // second timer.
        if (previewTexture == null || timer != null) {
            return;
        }
        // The texture is captured, so a later setPreviewTexture only takes effect after the
        // preview is stopped and started again.
        final SurfaceTexture texture = previewTexture;
        // A daemon thread, so a timer left running does not keep the JVM alive after the tests.
        timer = new Timer("CameraFrames", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ShadowSurfaceMediaCodec.frameAvailable(texture);
            }
        }, 0, 33);
    }

    @Override
    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        if (timer != null) {
            timer.cancel();
            // Cleared so the next startPreview schedules a new timer.
            timer = null;
        }
    }

    @Override
    @Implementation
    protected void release() {
        // Stops the frame timer first so it never outlives the camera.
        stopPreview();
        super.release();
    }
}
