/*
 * Runs play, pause, seek, frame capture and crop mode on one editor holding a single still
 * picture, then repeats crop mode and a seek while the render thread is held busy. Each action
 * reports through a callback from another thread, so results are kept in thread-safe holders and
 * checked after idleUntil waits. Crop mode swaps the editor's timeline for its own and swaps the
 * first one back on exit. The second case holds the render thread on a latch so that leaving crop
 * mode and the seek queue up behind it before it is freed.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Play, pause and seek report through the callbacks, a frame can be captured, and crop mode
 * switches to its own timeline and back.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiVideoEditorPreviewTest extends EngineHostBase {
    @Test
    public void playPauseSeekCaptureAndCrop() throws Exception {
        HuaweiVideoEditor editor = startEditor();
        HVETimeLine timeLine = editor.getTimeLine();
        HVEVideoLane lane = timeLine.appendVideoLane();
        HVEAsset image = lane.appendImageAsset(TestMedia.png(dir, "still.png", 64, 48, 0x3366CC));
        assertNotNull(image);
        // A 16:9 ratio gives the renderer a size, and the capture width is checked against it
        // later.
        editor.setRational(new HVERational(16, 9));
        assertTrue(RenderManager.getInstance().getWidth() > 0);

        // Progress is added from the playback thread while the test thread reads it.
        final List<Long> progress = new CopyOnWriteArrayList<>();
        final AtomicBoolean stopped = new AtomicBoolean();
        editor.setPlayCallback(new HuaweiVideoEditor.PlayCallback() {
            @Override
            public void onPlayProgress(long currentTime) {
                progress.add(currentTime);
            }

            @Override
            public void onPlayFailed() {
            }

            @Override
            public void onPlayStopped() {
                stopped.set(true);
            }

            @Override
            public void onPlayFinished() {
            }
        });
        // Plays the span from 0 to 2000 ms.
        editor.playTimeLine(0, 2000);
        assertEquals(HuaweiVideoEditor.State.PLAY, editor.mStateMachine.getCurrentState());
        assertTrue(idleUntil(() -> progress.size() >= 3, 5000));
        editor.pauseTimeLine();
        // Checked right after pauseTimeLine, so pausing reports onPlayStopped before it returns.
        assertTrue(stopped.get());
        assertEquals(Long.valueOf(0), progress.get(0));
        // Progress starts at 0 and moves in 40 ms steps.
        assertEquals(Long.valueOf(40), progress.get(1));

        final AtomicBoolean seeked = new AtomicBoolean();
        editor.seekTimeLine(1000, () -> seeked.set(true));
        assertTrue(idleUntil(seeked::get, 5000));
        // After the seek callback, the timeline's current time is the sought 1000 ms.
        assertEquals(1000, timeLine.getCurrentTime());

        // External storage that cannot be written to does not stop the capture.
        ShadowEnvironment.setExternalStorageDirectory(new File(dir, "unmounted").toPath());
        final AtomicReference<Bitmap> frame = new AtomicReference<>();
        // Asks for the frame at 500 ms; only success is recorded, so a failure shows as the wait
        // timing out.
        editor.getBitmapAtSelectedTime(500, new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long time) {
                frame.set(bitmap);
            }

            @Override
            public void onFail(int errCode) {
            }
        });
        assertTrue(idleUntil(() -> frame.get() != null, 5000));
        // The captured frame is as wide as the renderer's output.
        assertEquals(RenderManager.getInstance().getWidth(), frame.get().getWidth());

        // Crop mode makes a separate timeline whose first video lane holds just the cropped asset.
        editor.enterAssetCutEditorMode(image);
        HVETimeLine cutTimeLine = editor.getTimeLine();
        assertNotSame(timeLine, cutTimeLine);
        assertEquals(1, cutTimeLine.getVideoLane(0).getAssets().size());
        editor.exitAssetCutEditorMode(image);
        // Leaving crop mode brings back the same timeline object, not a copy.
        assertSame(timeLine, editor.getTimeLine());
    }

    @Test
    public void seekAfterCropModeWhileTheRendererIsBusy() throws Exception {
        HuaweiVideoEditor editor = startEditor();
        HVEImageAsset image =
            editor.getTimeLine().appendVideoLane().appendImageAsset(TestMedia.png(dir, "pic.png", 64, 48, 0x33CC66));

        // The render thread is still at earlier work when crop mode ends (destroying the cut
        // timeline's surface) and the seek asks it to set up the picture's drawing.
        CountDownLatch renderBusy = new CountDownLatch(1);
        // Holds the render thread until the latch opens, so the work that follows waits in its
        // queue.
        RenderManager.getInstance().postRenderTask(() -> {
            try {
                renderBusy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        editor.enterAssetCutEditorMode(image);
        editor.exitAssetCutEditorMode(image);
        final AtomicBoolean seeked = new AtomicBoolean();
        editor.seekTimeLine(500, () -> seeked.set(true));
        // Lets the seek be queued while the render thread is still held.
        Thread.sleep(200);
        renderBusy.countDown();
        assertTrue(idleUntil(seeked::get, 5000));
        // Once the queued work has run, the picture has been set up for drawing.
        assertTrue(image.isVisiblePrepare());

        final AtomicBoolean finished = new AtomicBoolean();
        editor.setPlayCallback(new HuaweiVideoEditor.PlayCallback() {
            @Override
            public void onPlayProgress(long currentTime) {
            }

            @Override
            public void onPlayFailed() {
            }

            @Override
            public void onPlayStopped() {
            }

            @Override
            public void onPlayFinished() {
                finished.set(true);
            }
        });
        // Playing 1000 to 1400 ms reaches the end and reports onPlayFinished.
        editor.playTimeLine(1000, 1400);
        assertTrue(idleUntil(finished::get, 5000));
    }
}
