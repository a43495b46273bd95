package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import com.huawei.hms.videoeditor.sdk.camera.CameraPreview;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Camera mode records the camera frames and the microphone into an MP4 file.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiVideoEditorCameraTest extends EngineHostBase {
    @Test
    public void cameraRecordsToFile() throws Exception {
        recordsFrames(startCamera());
    }

    @Test
    public void cameraRecordsAfterItsSurfaceIsMadeAgain() throws Exception {
        HuaweiVideoEditor editor = startCamera();
        // The app goes to the background and back: the preview's surface is destroyed and made again.
        CameraPreview preview = editor.getCameraPreview();
        display.removeView(preview);
        shadowOf(Looper.getMainLooper()).idle();
        // Time passes in the background: the render thread has taken the surface's end.
        CountDownLatch destroyed = new CountDownLatch(1);
        RenderManager.getInstance().postRenderTask(destroyed::countDown);
        assertTrue(destroyed.await(5, TimeUnit.SECONDS));
        display.addView(preview);
        shadowOf(Looper.getMainLooper()).idle();
        // The camera is prepared off the main thread; recording starts once it previews again.
        assertTrue(idleUntil(() -> {
            Camera camera = ReflectionHelpers.getField(preview, "mCamera");
            return camera != null && shadowOf(camera).isPreviewing();
        }, 5000));

        recordsFrames(editor);
    }

    /** Camera mode with both permissions, a silent microphone and the preview's first frame drawn. */
    private HuaweiVideoEditor startCamera() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO);
        silentMicrophone();
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(activity);
        this.editor = editor;
        editor.initEnvironment();
        editor.setCameraDisplay(display);
        assertTrue(idleUntil(() -> editor.mRenderLatch.getCount() == 0, 5000));
        return editor;
    }

    /** Records 600 ms and checks the file holds the camera's frames. */
    private void recordsFrames(HuaweiVideoEditor editor) throws Exception {
        String out = new File(dir, "camera.mp4").getPath();
        editor.cameraRecord(out);
        Thread.sleep(600);
        editor.cameraStopRecord();
        assertTrue(idleUntil(() -> new File(out).length() > 0 && isFinished(out), 10000));
        int videoSamples = 0;
        for (Mp4Media.Track track : Mp4Media.read(out)) {
            if (track.isVideo()) {
                videoSamples = track.sizes.size();
            }
        }
        assertTrue("camera frames recorded: " + videoSamples, videoSamples > 5);
    }

    private static boolean isFinished(String path) {
        try {
            return !Mp4Media.read(path).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
