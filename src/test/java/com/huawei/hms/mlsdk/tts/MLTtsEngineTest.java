package com.huawei.hms.mlsdk.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.util.Pair;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * D2: online synthesis of a text, streamed to the callback and played.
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

        List<Integer> events = Collections.synchronizedList(new ArrayList<>());
        List<Pair<Integer, Integer>> ranges = Collections.synchronizedList(new ArrayList<>());
        int[] audioBytes = new int[1];
        int[] eventsAtFirstAudio = {-1};
        CountDownLatch stopped = new CountDownLatch(1);
        MLTtsEngine engine = new MLTtsEngine(new MLTtsConfig().setSynthesizeMode("online")
            .setPerson("en-US-st-1")
            .setLanguage("en-US"));
        engine.setTtsCallback(new MLTtsCallback() {
            @Override
            public void onError(String taskId, MLTtsError err) {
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
                if (eventsAtFirstAudio[0] < 0) {
                    eventsAtFirstAudio[0] = events.size();
                }
                audioBytes[0] += fragment.getAudioData().length;
                ranges.add(range);
            }

            @Override
            public void onEvent(String taskId, int eventId, Bundle bundle) {
                events.add(eventId);
                if (eventId == 4) {
                    stopped.countDown();
                }
            }
        });
        String text = "Hello world. Speech from the cloud.";
        String taskId = engine.speak(text, MLTtsEngine.QUEUE_FLUSH | MLTtsEngine.OPEN_STREAM);
        assertFalse(taskId.isEmpty());
        assertTrue("playback did not stop: " + events, stopped.await(60, TimeUnit.SECONDS));
        engine.shutdown();

        // synthesis start, then audio; synthesis end and complete after all audio; play start
        // before play stop, which comes last
        assertEquals(Integer.valueOf(5), events.get(0));
        assertEquals(1, eventsAtFirstAudio[0]);
        assertTrue(events.indexOf(6) >= 1 && events.indexOf(7) == events.indexOf(6) + 1);
        assertTrue(events.indexOf(1) > 0 && events.indexOf(1) < events.indexOf(4));
        assertEquals(4, (int) events.get(events.size() - 1));
        assertEquals(5, events.size());
        // about a second of 16 kHz 16-bit speech per sentence; ranges name both sentences
        assertTrue("audio bytes " + audioBytes[0], audioBytes[0] > 32000);
        assertEquals(Integer.valueOf(0), ranges.get(0).first);
        assertEquals(Integer.valueOf(text.length()), ranges.get(ranges.size() - 1).second);
    }
}
