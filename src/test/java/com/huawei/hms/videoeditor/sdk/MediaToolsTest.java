/*
 * Runs the static file tools, trimming and down sampling, then reverses and enhances the first
 * asset of a lane and interrupts a second enhancement. Each tool returns at once and reports later
 * through a callback, so results are held in atomics and polled with idleUntil. The reversal and
 * enhancement share one lane: the enhancement works on the already reversed clip's path and swaps
 * the asset's path for its output. The interrupted run uses another file, and the checks confirm
 * it leaves the lane's asset untouched and deletes its output under EnhanceEngine.PATH.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.engine.ai.EnhanceEngine;
import com.huawei.hms.videoeditor.sdk.hve.HVEVideoReverseCallback;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Trimming and down sampling a video file, reversing and enhancing a video asset, and interrupting
 * an enhancement.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaToolsTest extends EngineHostBase {
    @Test
    public void trimDownSampleAndReverse() throws Exception {
        // Key frames every second, so a trim from 1000 ms starts exactly there.
        String source = TestMedia.video(dir, "long.mp4", 320, 240, 3000, true);
        String trimmed = new File(dir, "trimmed.mp4").getPath();
        Finish trim = new Finish();
        // trimMedia returns 0 when the job is accepted; the outcome comes later through the
        // callback.
        assertEquals(0, HuaweiVideoEditor.trimMedia(source, trimmed, 1000, 2000, trim));
        // Integer.MIN_VALUE is Finish's mark for a callback that has not run yet.
        assertTrue(idleUntil(() -> trim.code.get() != Integer.MIN_VALUE, 10000));
        assertEquals(0, trim.code.get());
        List<Mp4Media.Track> tracks = Mp4Media.read(trimmed);
        assertEquals(2, tracks.size());
        long trimmedMs = Mp4Media.movieDurationMs(trimmed);
        // Allows up to 60 ms beyond the requested 1000 ms span.
        assertTrue("trimmed to " + trimmedMs, trimmedMs >= 1000 && trimmedMs <= 1060);

        assertTrue(HuaweiVideoEditor.initDownSamplingManager(activity));
        // A 2560x1440 clip is large enough to need down sampling.
        String large = TestMedia.video(dir, "large.mp4", 2560, 1440, 400, true);
        assertEquals(HuaweiVideoEditor.NEED_DOWN_SAMPLING, HuaweiVideoEditor.needDownSampling(large));
        Finish downSampling = new Finish();
        assertEquals(0, HuaweiVideoEditor.startDownSampling(large, downSampling));
        assertTrue(idleUntil(() -> downSampling.code.get() != Integer.MIN_VALUE, 20000));
        assertEquals(0, downSampling.code.get());
        String small = HuaweiVideoEditor.getDownSamplingFilePath(large);
        MediaFormat format = Mp4Media.read(small).get(0).format;
        assertEquals(1920, format.getInteger(MediaFormat.KEY_WIDTH));
        // The down-sampled file is 1920x1080.
        assertEquals(1080, format.getInteger(MediaFormat.KEY_HEIGHT));
        // After down sampling, the same source reports DOWN_SAMPLING_DONE instead of
        // NEED_DOWN_SAMPLING.
        assertEquals(HuaweiVideoEditor.DOWN_SAMPLING_DONE, HuaweiVideoEditor.needDownSampling(large));

        HuaweiVideoEditor editor = startEditor();
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        HVEVideoAsset clip = lane.appendVideoAsset(TestMedia.video(dir, "forward.mp4", 64, 48, 400, true));
        assertNotNull(clip);
        final AtomicInteger reversed = new AtomicInteger();
        // Reverses the asset at index 0; onSuccess and onFail set the counter to 1 and -1 so the
        // wait can tell them apart.
        lane.reverseVideo(0, new HVEVideoReverseCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onSuccess() {
                reversed.set(1);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                reversed.set(-1);
            }

            @Override
            public void onCancel() {
            }
        });
        assertTrue(idleUntil(() -> reversed.get() != 0, 20000));
        assertEquals(1, reversed.get());
        assertTrue(((HVEVideoAsset) lane.getAssetByIndex(0)).isVideoReverse());

        // Enhancement runs every frame through the ML image-edit analyzer into a new file.
        final AtomicInteger enhanced = new AtomicInteger();
        // The source path is the reversed asset's current one, so the enhancement runs on the
        // reversed clip.
        lane.enhanceDetect(lane.getAssetByIndex(0).getPath(), 0, 0, new EnhanceEngine.EnhanceCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(int type, String filePath) {
                enhanced.set(1);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                enhanced.set(-1);
            }
        });
        assertTrue(idleUntil(() -> enhanced.get() != 0, 30000));
        assertEquals(1, enhanced.get());
        assertTrue(lane.getAssetByIndex(0).getEnhanceFlag());
        String enhancedPath = lane.getAssetByIndex(0).getPath();
        // On success the asset's path is switched to the new enhance.mp4.
        assertTrue(enhancedPath, enhancedPath.endsWith("enhance.mp4"));
        int enhancedFrames = 0;
        for (Mp4Media.Track track : Mp4Media.read(enhancedPath)) {
            enhancedFrames += track.isVideo() ? track.sizes.size() : 0;
        }
        // The 400 ms clip gives 10 video samples, one per 40 ms, so every frame was written.
        assertEquals(10, enhancedFrames);

        // A clip without sound is enhanced too; interrupted at its first frame, an enhancement
        // fails and leaves no partial file behind.
        final AtomicReference<String> failed = new AtomicReference<>();
        String other = TestMedia.video(dir, "other.mp4", 80, 60, 400, false);
        lane.enhanceDetect(other, 0, 0, new EnhanceEngine.EnhanceCallback() {
            @Override
            public void onProgress(int progress) {
                // The interrupt is issued from the first progress report, while the enhancement is
                // still running.
                lane.interruptEnhance(0);
            }

            @Override
            public void onSuccess(int type, String filePath) {
                failed.set("");
            }

            @Override
            public void onFail(String errorCode, String msg) {
                failed.set(msg);
            }
        });
        assertTrue(idleUntil(() -> failed.get() != null, 10000));
        // The failure message for an interrupted enhancement is interrupt.
        assertEquals("interrupt", failed.get());
        // The output goes to a folder under EnhanceEngine.PATH named by the SHA-256 of the source
        // file.
        File partial = new File(EnhanceEngine.PATH + File.separator
            + Sha256Utils.getBytesSha256(new File(other), true), "enhance.mp4");
        assertTrue(idleUntil(() -> !partial.exists(), 5000));
        // The failed run leaves the first asset pointing at its earlier enhanced file.
        assertEquals(enhancedPath, lane.getAssetByIndex(0).getPath());
    }

    /**
     * Holds the last result code from trimming or down sampling, starting at Integer.MIN_VALUE
     * until a result arrives.
     */
    private static class Finish implements HuaweiVideoEditor.DownSamplingCallback {
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);

        @Override
        public void onFinished(int resultCode) {
            code.set(resultCode);
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
