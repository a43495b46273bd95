/*
 * Tests MLRemoteAftEngine against StubServer using espeak-ng audio. setUp starts the server,
 * initializes the SDK and registers one listener on the engine. The listener stores each callback
 * in outcomes under taskId plus "/init", "/progress", "/event"+id, "/result", "/partial" or
 * "/error". waitFor pumps the main looper until such a key appears, so each test polls outcomes
 * instead of blocking on callbacks. The tests cover short recognition with its length and language
 * checks, the long-task lifecycle as seen in status metadata, two language lists asked for
 * together, and close ending a created task.
 */
package com.huawei.hms.mlsdk.aft.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Audio file transcription of speech made with espeak-ng, short and long.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLRemoteAftEngineTest {
    /**
     * A ConcurrentHashMap lets callbacks on any thread write while the test thread reads. A
     * repeated key overwrites the old value, so "/progress" holds only the latest value.
     */
    private final Map<String, Object> outcomes = new ConcurrentHashMap<>();

    private Application context;

    private MLRemoteAftEngine engine;

    /**
     * Keys include the task id, so callbacks for different tasks within a test never collide.
     */
    private final MLRemoteAftListener listener = new MLRemoteAftListener() {
        @Override
        public void onInitComplete(String taskId, Object ext) {
            outcomes.put(taskId + "/init", true);
        }

        @Override
        public void onUploadProgress(String taskId, double progress, Object ext) {
            outcomes.put(taskId + "/progress", progress);
        }

        @Override
        public void onEvent(String taskId, int eventId, Object ext) {
            outcomes.put(taskId + "/event" + eventId, true);
        }

        @Override
        public void onResult(String taskId, MLRemoteAftResult result, Object ext) {
            // Complete and partial results are keyed apart, so a partial result never ends a wait
            // on "/result".
            outcomes.put(taskId + (result.isComplete() ? "/result" : "/partial"), result);
        }

        @Override
        public void onError(String taskId, int errorCode, String message) {
            outcomes.put(taskId + "/error", errorCode);
        }
    };

    /**
     * 1200 rounds of 50 ms cap the wait at about 60 s. The last check turns a timeout into a
     * failed assertion rather than letting the test go on.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private File speech(String text) throws Exception {
        // Always writes to the same cache file, so each call overwrites the previous recording.
        File wav = new File(context.getCacheDir(), "speech.wav");
        Process espeak = new ProcessBuilder("espeak-ng", "-v", "en-us+m3", "-s", "140", "-w", wav.getPath(), text).start();
        assertEquals(0, espeak.waitFor());
        return wav;
    }

    private static MLRemoteAftSetting english() {
        // US English with punctuation enabled, used by every recognition here except the French
        // request.
        return new MLRemoteAftSetting.Factory().setLanguageCode("en-US").enablePunctuation(true).create();
    }

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        context = RuntimeEnvironment.getApplication();
        MLApplication.initialize(context, new MLApplicationSetting.Factory().setAppId("104412345")
            .setPackageName(context.getPackageName())
            .create()).setApiKey("test-api-key");
        // init and setAftListener must come before any recognize call so that callbacks reach
        // outcomes.
        engine = MLRemoteAftEngine.getInstance();
        engine.init(context);
        engine.setAftListener(listener);
    }

    @Test
    public void shortRecognitionLimitsAndLanguages() throws Exception {
        String taskId = engine.shortRecognize(Uri.fromFile(speech("hello world")), english());
        // Also waits for an error, which ends the wait early; the assertNotNull message then shows
        // the error code.
        waitFor(() -> outcomes.containsKey(taskId + "/result") || outcomes.containsKey(taskId + "/error"));
        MLRemoteAftResult result = (MLRemoteAftResult) outcomes.get(taskId + "/result");
        assertNotNull("error " + outcomes.get(taskId + "/error"), result);
        assertEquals("hello world", result.getText().toLowerCase(Locale.ENGLISH));

        // a WAV whose header announces 61 s of 16 kHz mono samples
        File longWav = new File(context.getCacheDir(), "long.wav");
        // Byte rate 32000 = 16000 Hz * 1 channel * 2 bytes, so a data size of 61 * 32000 =
        // 1,952,000 announces 61 s. The RIFF size is that plus 36.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + 61 * 32000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
            .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
            .put("data".getBytes()).putInt(61 * 32000);
        // Only the 44-byte header is written and no samples follow, so any rejection must come
        // from the announced duration.
        try (FileOutputStream out = new FileOutputStream(longWav)) {
            out.write(header.array());
        }
        String longTask = engine.shortRecognize(Uri.fromFile(longWav), english());
        waitFor(() -> outcomes.containsKey(longTask + "/error"));
        assertEquals(11104, outcomes.get(longTask + "/error"));

        // There is no waitFor here, so error 11102 must already be in outcomes when shortRecognize
        // returns.
        String french = engine.shortRecognize(Uri.fromFile(longWav),
            new MLRemoteAftSetting.Factory().setLanguageCode("fr-FR").create());
        assertEquals(11102, outcomes.get(french + "/error"));

        // One slot that receives either the language list or the error code.
        Object[] languages = new Object[1];
        engine.getShortAftLanguages(new MLRemoteAftEngine.LanguageCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                languages[0] = errorCode;
            }

            @Override
            public void onResult(List<String> result) {
                languages[0] = result;
            }
        });
        waitFor(() -> languages[0] != null);
        assertEquals(java.util.Arrays.asList("zh", "en-US"), languages[0]);
    }

    @Test
    public void longTranscriptionCreateStartResultDestroy() throws Exception {
        // Registers the files directory with 1<<20 blocks in total and 1<<19 free and available,
        // so a free-space check on it finds room.
        ShadowStatFs.registerStats(context.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        String taskId = engine.longRecognize(Uri.fromFile(speech("hello world")), english());
        waitFor(() -> outcomes.containsKey(taskId + "/init") || outcomes.containsKey(taskId + "/error"));
        assertNull(outcomes.get(taskId + "/error"));
        // After creation the test expects status 1 and a split count of 2 for this clip.
        assertEquals(1L, engine.getTaskMetadata(taskId, "status"));
        assertEquals(2L, engine.getTaskMetadata(taskId, "split_counts"));

        engine.startTask(taskId);
        // Event 1 ends the upload wait, after which the last progress must be 100 and the status
        // 3.
        waitFor(() -> outcomes.containsKey(taskId + "/event1") || outcomes.containsKey(taskId + "/error"));
        assertNull(outcomes.get(taskId + "/error"));
        assertEquals(100.0, (Double) outcomes.get(taskId + "/progress"), 0.001);
        assertEquals(3L, engine.getTaskMetadata(taskId, "status"));

        // getLongAftResult is called on the first poll and then on every 20th, about once a second
        // at 50 ms per poll, until a result or error arrives.
        int[] polls = {0};
        waitFor(() -> {
            if (polls[0]++ % 20 == 0 && !outcomes.containsKey(taskId + "/result")) {
                engine.getLongAftResult(taskId);
            }
            return outcomes.containsKey(taskId + "/result") || outcomes.containsKey(taskId + "/error");
        });
        MLRemoteAftResult result = (MLRemoteAftResult) outcomes.get(taskId + "/result");
        assertNotNull("error " + outcomes.get(taskId + "/error"), result);
        assertTrue(result.getText(), result.getText().toLowerCase(Locale.ENGLISH).contains("hello world"));
        // Status 4 is expected once the full result has arrived.
        assertEquals(4L, engine.getTaskMetadata(taskId, "status"));

        engine.destroyTask(taskId);
        waitFor(() -> outcomes.containsKey(taskId + "/event3"));
        // Event 3 follows destroyTask, after which the task's metadata is gone and reads as null.
        assertNull(engine.getTaskMetadata(taskId, "status"));
    }

    /**
     * Each callback writes only its own slot, so the two replies can be told apart.
     */
    private static MLRemoteAftEngine.LanguageCallback into(Object[] lists, int slot) {
        return new MLRemoteAftEngine.LanguageCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                lists[slot] = errorCode;
            }

            @Override
            public void onResult(List<String> result) {
                lists[slot] = result;
            }
        };
    }

    @Test
    public void languageListsAskedTogetherReachTheirOwnCallbacks() throws Exception {
        Object[] lists = new Object[2];
        engine.getShortAftLanguages(into(lists, 0));
        // Both requests are in flight at once, and each list must reach its own callback rather
        // than the other one.
        engine.getLongAftLanguages(into(lists, 1));
        waitFor(() -> lists[0] != null && lists[1] != null);
        assertEquals(java.util.Arrays.asList("zh", "en-US"), lists[0]);
        assertEquals(java.util.Arrays.asList("zh", "en-US"), lists[1]);
    }

    @Test
    public void closeEndsCreatedLongTasks() throws Exception {
        // Same storage setup as the long-task test, so the task can be created.
        ShadowStatFs.registerStats(context.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        String taskId = engine.longRecognize(Uri.fromFile(speech("hello world")), english());
        waitFor(() -> outcomes.containsKey(taskId + "/init") || outcomes.containsKey(taskId + "/error"));

        // close is followed by no waitFor, so workThreadMap must be empty by the time close
        // returns.
        engine.close();
        assertTrue(engine.workThreadMap.isEmpty());
    }
}
