/*
 * Checks LensEngine with Robolectric's camera shadow. A back camera with orientation 90 is
 * registered, BrightnessAnalyzer averages the luma plane of each frame, and its transactor puts
 * each result into a queue that the test polls. The test fills a callback buffer that the engine
 * added, fires the preview callback, and checks the average, frame width and quadrant before
 * release frees the camera. A second test calls zoom before run and expects 0. tearDown clears the
 * registered camera info.
 */
package com.huawei.hms.mlsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.util.SparseArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The camera pipeline opens the back camera, hands each preview frame to the analyzer and
 * its results to the analyzer's transactor, and frees the camera on release.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LensEngineTest {
    /**
     * Analyzer that reports the mean brightness (NV21 luma) of each frame.
     */
    private static final class BrightnessAnalyzer extends MLAnalyzer<Integer> {
        @Override
        public SparseArray<Integer> analyseFrame(MLFrame frame) {
            ByteBuffer data = frame.getByteBuffer();
            // Reads only the first width*height bytes, which are the NV21 Y plane. Absolute get
            // leaves the buffer's position unchanged.
            int pixels = frame.acquireProperty().getWidth() * frame.acquireProperty().getHeight();
            long sum = 0;
            for (int i = 0; i < pixels; i++) {
                sum += data.get(i) & 0xff;
            }
            SparseArray<Integer> result = new SparseArray<>();
            // Keyed by the frame's item identity, which the test expects to be 1.
            result.put(frame.acquireProperty().getItemIdentity(), (int) (sum / pixels));
            return result;
        }
    }

    @After
    public void tearDown() {
        // ShadowCamera's camera info is static, so it is cleared after each test.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void previewFramesReachTheAnalyzer() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera mounted at 90 degrees, which the test expects to show up as quadrant 1 in
        // the frame property.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Capacity 4; add throws IllegalStateException if more results arrive while the queue is
        // full.
        BlockingQueue<MLAnalyzer.Result<Integer>> results = new ArrayBlockingQueue<>(4);
        BrightnessAnalyzer analyzer = new BrightnessAnalyzer();
        analyzer.setTransactor(new MLAnalyzer.MLTransactor<Integer>() {
            @Override
            public void transactResult(MLAnalyzer.Result<Integer> result) {
                results.add(result);
            }

            @Override
            public void destroy() {
            }
        });
        Application context = RuntimeEnvironment.getApplication();
        LensEngine engine = new LensEngine.Creator(context, analyzer).setLensType(LensEngine.BACK_LENS)
            .applyDisplayDimension(640, 480).applyFps(30).enableAutomaticFocus(true).create().run();
        // run() has opened the camera and started preview, so the lens is available here.
        Camera camera = engine.getLens();
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // the camera fills one of the engine's buffers with a frame of brightness 200
        byte[] buffer = shadowOf(camera).getAddedCallbackBuffers().get(0);
        // Only the Y plane is set. (byte) 200 reads back as 200 after & 0xff, so the mean is
        // exactly 200.
        Arrays.fill(buffer, 0, size.width * size.height, (byte) 200);
        shadowOf(camera).invokePreviewCallback(buffer);
        // Analysis happens off the test thread, so the poll waits up to 10 s.
        MLAnalyzer.Result<Integer> result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no result", result);
        assertEquals(Integer.valueOf(200), result.getAnalyseList().get(1));
        assertEquals(size.width, result.getFrameProperty().getWidth());
        // Orientation 90 becomes quadrant 1.
        assertEquals(1, result.getFrameProperty().getQuadrant());

        // release must free the camera and clear the engine's reference to it.
        engine.release();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(null, engine.getLens());
    }

    @Test
    public void zoomBeforeRunFindsNoLens() {
        LensEngine engine = new LensEngine.Creator(RuntimeEnvironment.getApplication(), new BrightnessAnalyzer())
            .create();
        // Before run no camera is open, so doZoom returns 0.
        assertEquals(0, engine.doZoom(2f));
        engine.release();
    }
}
