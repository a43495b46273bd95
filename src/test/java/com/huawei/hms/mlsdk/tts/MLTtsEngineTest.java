/*
 * Two tests against the stub server, each initializing the app with an app id and package name and
 * then setting the api key. The first speaks a two-sentence text online and records the callback's
 * events and audio, checking their order, their count, the total bytes and the text ranges. The
 * second shows that an offline voice gives no audio before its model is downloaded, then downloads
 * it, speaks again through speakOffline, and posts the audio as base64 PCM to the server's
 * transcription route to check that the words come back.
 */
package com.huawei.hms.mlsdk.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.model.download.MLLocalModelManager;
import com.huawei.hms.videoeditor.apk.support.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Online synthesis of a text, streamed to the callback and played. An offline voice,
 * once downloaded, speaks a text on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLTtsEngineTest {
    @Test
    public void speakOnlineStreamsAudioAndReportsEventsInOrder() throws Exception {
        StubServer.ensureStarted();
        Application context = RuntimeEnvironment.getApplication();
        MLApplication.initialize(context, new MLApplicationSetting.Factory().setAppId("104412345")
            .setPackageName(context.getPackageName())
            .create()).setApiKey("test-api-key");

        // The callback may run on other threads, so both lists are synchronized; the int arrays
        // let the anonymous callback update counts.
        List<Integer> events = Collections.synchronizedList(new ArrayList<>());
        List<Pair<Integer, Integer>> ranges = Collections.synchronizedList(new ArrayList<>());
        int[] audioBytes = new int[1];
        // -1 until the first audio fragment arrives, then the number of events already seen at
        // that moment.
        int[] eventsAtFirstAudio = {-1};
        CountDownLatch stopped = new CountDownLatch(1);
        MLTtsEngine engine = new MLTtsEngine(new MLTtsConfig().setSynthesizeMode("online")
            .setPerson("en-US-st-1")
            .setLanguage("en-US"));
        engine.setTtsCallback(new MLTtsCallback() {
            @Override
            public void onError(String taskId, MLTtsError err) {
                // Errors are stored negated so they never match the positive event ids checked
                // below.
                events.add(-err.getErrorId());
            }

            @Override
            public void onWarn(String taskId, MLTtsWarn warn) {
            }

            @Override
            public void onRangeStart(String taskId, int start, int end) {
            }

            @Override
            public void onAudioAvailable(String taskId, MLTtsAudioFragment fragment, int offset,
                Pair<Integer, Integer> range, Bundle bundle) {
                // Set once only: the first fragment fixes how many events came before any audio.
                if (eventsAtFirstAudio[0] < 0) {
                    eventsAtFirstAudio[0] = events.size();
                }
                audioBytes[0] += fragment.getAudioData().length;
                ranges.add(range);
            }

            @Override
            public void onEvent(String taskId, int eventId, Bundle bundle) {
                events.add(eventId);
                // Event 4 ends the wait: the latch releases the await below.
                if (eventId == 4) {
                    stopped.countDown();
                }
            }
        });
        String text = "Hello world. Speech from the cloud.";
        // The two flags are OR-ed into one mode value; the returned task id must be non-empty.
        String taskId = engine.speak(text, MLTtsEngine.QUEUE_FLUSH | MLTtsEngine.OPEN_STREAM);
        assertFalse(taskId.isEmpty());
        // Waits up to 60 s; the failure message lists the events seen so far.
        assertTrue("playback did not stop: " + events, stopped.await(60, TimeUnit.SECONDS));
        engine.shutdown();

        // synthesis start, then audio; synthesis end and complete after all audio; play start
        // before play stop, which comes last
        assertEquals(Integer.valueOf(5), events.get(0));
        // Exactly one event, the first, came before the first audio fragment.
        assertEquals(1, eventsAtFirstAudio[0]);
        assertTrue(events.indexOf(6) >= 1 && events.indexOf(7) == events.indexOf(6) + 1);
        // With 5 first, 4 last, 7 right after 6, 1 before 4 and five events in all, each of 5, 6,
        // 7, 1 and 4 appears exactly once.
        assertTrue(events.indexOf(1) > 0 && events.indexOf(1) < events.indexOf(4));
        assertEquals(4, (int) events.get(events.size() - 1));
        assertEquals(5, events.size());
        // about a second of 16 kHz 16-bit speech per sentence; ranges name both sentences
        assertTrue("audio bytes " + audioBytes[0], audioBytes[0] > 32000);
        // The first range starts at 0 and the last ends at text.length(), 35, so the ranges span
        // the whole text.
        assertEquals(Integer.valueOf(0), ranges.get(0).first);
        assertEquals(Integer.valueOf(text.length()), ranges.get(ranges.size() - 1).second);
    }

    @Test
    public void downloadedOfflineVoiceSpeaksTheWords() throws Exception {
        StubServer.ensureStarted();
        Application context = RuntimeEnvironment.getApplication();
        MLApplication.initialize(context, new MLApplicationSetting.Factory().setAppId("104412345")
            .setPackageName(context.getPackageName())
            .create()).setApiKey("test-api-key");
        // not downloaded yet: the model lookup fails before the text comes, and the speak ends silent
        assertEquals(0, speakOffline("open the door").length);

        Task<Void> download = MLLocalModelManager.getInstance()
            .downloadModel(new MLTtsLocalModel.Factory("en-US-st-1").create());
        // Same polling as elsewhere: idle the main looper and sleep 50 ms, up to 600 rounds.
        for (int i = 0; i < 600 && !download.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(download.getException()), download.isSuccessful());
        byte[] audio = speakOffline("open the door");
        // Over 16000 bytes, half a second at the same 16 kHz 16-bit rate.
        assertTrue("no audio", audio.length > 16000);

        // the stand-in's transcription hears the words in the audio
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.httpBase() + "/v1/asr/short")
            .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The api key set on the app is sent as a bearer token.
        connection.setRequestProperty("Authorization", "Bearer test-api-key");
        try (OutputStream out = connection.getOutputStream()) {
            // The raw audio goes base64-encoded in a JSON body along with its encoding, sample
            // rate and language.
            out.write(("{\"data\":\"" + Base64.getEncoder().encodeToString(audio)
                + "\",\"config\":{\"encoding\":\"pcm\",\"sampleRate\":16000,\"languageCode\":\"en-US\"}}")
                .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // A plain contains check on the raw JSON answer, which is also the failure message.
            assertTrue(answer, answer.contains("\"text\":\"open the door\""));
        }
    }

    /**
     * The audio an offline English voice streams for the text, once synthesis completes.
     */
    private static byte[] speakOffline(String text) throws InterruptedException {
        // Collects every fragment's bytes in the order they arrive.
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        CountDownLatch complete = new CountDownLatch(1);
        MLTtsEngine engine = new MLTtsEngine(new MLTtsConfig().setSynthesizeMode("offline")
            .setPerson("en-US-st-1")
            .setLanguage("en-US"));
        engine.setTtsCallback(new MLTtsCallback() {
            @Override
            public void onError(String taskId, MLTtsError err) {
            }

            @Override
            public void onWarn(String taskId, MLTtsWarn warn) {
            }

            @Override
            public void onRangeStart(String taskId, int start, int end) {
            }

            @Override
            public void onAudioAvailable(String taskId, MLTtsAudioFragment fragment, int offset,
                Pair<Integer, Integer> range, Bundle bundle) {
                audio.write(fragment.getAudioData(), 0, fragment.getAudioData().length);
            }

            @Override
            public void onEvent(String taskId, int eventId, Bundle bundle) {
                // Event 7 releases the latch; the first call in the test shows it arrives even
                // when the voice is missing and no audio came.
                if (eventId == 7) {
                    complete.countDown();
                }
            }
        });
        // the engine looks its voice up as it starts; the text comes a moment later
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of idle and 50 ms sleep, about 1 s, before the text is sent.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The flags are OR-ed; the audio is collected only through onAudioAvailable.
        engine.speak(text, MLTtsEngine.QUEUE_FLUSH | MLTtsEngine.EXTERNAL_PLAYBACK);
        // Up to 1200 rounds of 50 ms, about 60 s.
        for (int i = 0; i < 1200 && complete.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Shutdown comes before the check, so the engine is released even when synthesis timed out
        // and the assertion then fails.
        engine.shutdown();
        assertEquals("synthesis did not complete", 0, complete.getCount());
        return audio.toByteArray();
    }
}
