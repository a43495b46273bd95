/*
 * Drives one full export and one export stopped right after it starts, with a callback that counts
 * failures and keeps the finished path. The first export is waited on until it is reported, the
 * recorder flag clears and the state machine is back at IDLE; its file is then read with Mp4Media
 * for its tracks and length. The second export reuses the same editor and callback, so its checks
 * depend on the first having left exactly one finished path and zero failures.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioEncoder;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Exporting a two-asset timeline ends in an MP4 with a video and an audio track as long as
 * the timeline; an interrupted export reports a failure, deletes its partial file and leaves the editor idle.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiVideoEditorExportTest extends EngineHostBase {
    @Test
    public void exportAndInterrupt() throws Exception {
        HuaweiVideoEditor editor = startEditor();
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        assertNotNull(lane.appendVideoAsset(TestMedia.video(dir, "clip.mp4", 320, 240, 1000, true)));
        assertNotNull(lane.appendImageAsset(TestMedia.png(dir, "still.png", 64, 48, 0xCC6633)));
        // Before the duration check, the canvas ratio is set to 0:0, with no fixed aspect, and
        // exports are then sized by HVEVideoProperty.
        editor.setRational(new HVERational(0, 0));
        long duration = editor.getTimeLine().getDuration();
        // The 1000 ms clip and the still add up to 4000 ms, so the still takes 3000 ms of the
        // lane.
        assertEquals(4000, duration);

        // Atomics, because the export callbacks can arrive on the recorder thread, not the test
        // thread.
        final AtomicReference<String> finished = new AtomicReference<>();
        final AtomicInteger failures = new AtomicInteger();
        editor.setExportVideoCallback(new HuaweiVideoEditor.ExportVideoCallback() {
            @Override
            public void onCompileProgress(long current, long total) {
            }

            @Override
            public void onCompileFailed(int errorCode, String errorMsg) {
                failures.incrementAndGet();
            }

            @Override
            public void onCompileFinished(String outPutFile) {
                finished.set(outPutFile);
            }
        });
        String out = new File(dir, "export.mp4").getPath();
        editor.exportVideo(new HVEVideoProperty(240, 240), out);
        // Waits for both the finished report and the timeline leaving recording mode, up to 60 s.
        assertTrue(idleUntil(() -> finished.get() != null && !editor.getTimeLine().isRecorder, 60000));
        // The recorder thread still puts the editor back to idle after reporting.
        assertTrue(idleUntil(() -> editor.mStateMachine.getCurrentState() == HuaweiVideoEditor.State.IDLE, 1000));
        // Gives any late callback time to arrive before the counters are read.
        Thread.sleep(200);
        assertEquals(out, finished.get());
        // Two tracks, one video and one audio.
        assertEquals(2, Mp4Media.read(out).size());
        long exported = Mp4Media.movieDurationMs(out);
        // Allows up to 100 ms between the exported length and the timeline's 4000 ms.
        assertTrue("exported " + exported + " ms", Math.abs(exported - duration) <= 100);

        editor.exportVideo(new HVEVideoProperty(240, 240), new File(dir, "stopped.mp4").getPath());
        // The editor enters COMPILE as soon as exportVideo returns, so the interrupt below hits a
        // running export.
        assertEquals(HuaweiVideoEditor.State.COMPILE, editor.mStateMachine.getCurrentState());
        // The encoder is captured before the interrupt so it can still be checked once the export
        // has ended.
        HmcAudioEncoder audioEncoder = editor.mRecordEngine.hmcAudioEncoder;
        editor.interruptVideoExport();
        // the audio encoder has let its codec go: it has ended
        assertArrayEquals(new byte[0], audioEncoder.receivePacket());
        // Only the interrupted export counts as a failure; the first one added none.
        assertEquals(1, failures.get());
        assertEquals(HuaweiVideoEditor.State.IDLE, editor.mStateMachine.getCurrentState());
        // The finished path is still the first export's: the stopped one never reports finishing.
        assertFalse(finished.get().endsWith("stopped.mp4"));
        assertFalse("the partial file stays", new File(dir, "stopped.mp4").exists());
    }
}
