/*
 * Runs the editor's AI features end to end on the activity and media folder that EngineHostBase
 * prepares. The first test chains them: text to speech renders a word asset into a WAV file, and
 * those samples become the sound of a generated video whose speech is then recognized as
 * subtitles. Between those steps the test checks a generated AI filter and a segmentation cut-out,
 * and at the end a silent video exercises the recognition failure path. Callbacks put their
 * results into atomic holders, and idleUntil pumps the main looper until a holder is set or the
 * timeout passes. The second test decodes one audio file twice into the same PCM path and expects
 * the file to keep the same size.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.huawei.hms.mlsdk.aft.work.RemoteClient;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.tts.MLTtsSpeaker;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioDecodeCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SegmentationEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.AftEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.FilterEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.SegmentationEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.TtsEngine;
import com.huawei.hms.videoeditor.sdk.engine.audio.AIEngine;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import org.junit.Test;
import stubserver.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Speech to subtitles, text to speech, the AI filter and the cut-out effect, each through
 * the ML SDK and its stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AiFeaturesTest extends EngineHostBase {
    @Test
    public void subtitlesSpeechFilterAndCutOut() throws Exception {
        // The stub server is started before any of the ML requests below are made.
        StubServer.ensureStarted();
        // As in a fresh app process: the ML services take the app's id and key from its services config.
        MLApplication.initialize(activity.getApplication()).setApiKey(null);
        // Clearing the static client keeps a client cached by an earlier test in this JVM from
        // carrying over.
        RemoteClient.instance = null;
        HuaweiVideoEditor editor = startEditor();
        HVEWordAsset word = editor.getTimeLine().appendStickerLane().appendWord("hello world", 0, 2000);
        assertNotNull(word);
        // Null means that no callback has arrived yet. onError stores an empty path, which ends
        // the wait but makes the file read below fail.
        final AtomicReference<String> spoken = new AtomicReference<>();
        word.initTtsEngine(new TtsEngine.OnTtsCallback() {
            @Override
            public void onStart(String taskId) {
            }

            @Override
            public void onError(String taskId, String errMsg) {
                spoken.set("");
            }

            @Override
            public void onSuccess(String taskId, String audioFilePath) {
                spoken.set(audioFilePath);
            }
        });
        // An English male voice, which the speech recognizer understands best.
        for (MLTtsSpeaker speaker : word.getTtsSpeaker()) {
            // The loop stops at the first English speaker whose name ends in "2"; if no speaker
            // matches, the default voice stays.
            if (speaker.getLanguage().startsWith("en") && speaker.getName().endsWith("2")) {
                word.updateTtsConfig(speaker);
                break;
            }
        }
        word.speakText("hello world");
        // Synthesis may take up to 60 s, and the callback can come from another thread, so the
        // result is held in an AtomicReference.
        assertTrue(idleUntil(() -> spoken.get() != null, 60000));
        byte[] wav = Files.readAllBytes(Paths.get(spoken.get()));
        // The WAV must be longer than its 44-byte header plus 16000 bytes of samples, so it holds
        // real speech and not just a header.
        assertTrue(wav.length > 44 + 16000);

        // The spoken words become the sound of a video, and come back as its subtitles.
        byte[] speech = Arrays.copyOfRange(wav, 44, wav.length);
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        // The duration in ms is bytes × 1000 / (2 bytes per sample × AUDIO_RATE), which fits
        // 16-bit mono PCM; the final 1 is the channel count. For example, 64000 bytes at a rate of
        // 16000 would give 2000 ms.
        HVEVideoAsset talk = lane.appendVideoAsset(TestMedia.videoWithPcm(dir, "talk.mp4",
            speech.length * 1000L / (2 * TtsEngine.AUDIO_RATE), speech, TtsEngine.AUDIO_RATE, 1));
        assertNotNull(talk);

        FilterEngine filterEngine = editor.getFilterEngine();
        Bitmap look = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        look.eraseColor(Color.rgb(200, 120, 40));
        // A filter is derived from one flat-coloured 64×64 bitmap, and the returned id must be
        // reported as available straight away.
        String filterId = filterEngine.generateFilter(look);
        assertTrue(filterEngine.isFilterAvailable(filterId));

        HVEImageAsset person = lane.appendImageAsset(TestMedia.png(dir, "person.png", 64, 64, 0xAA8866));
        // -1 means pending. onFail stores 100, which ends the wait but fails the status check that
        // expects 0.
        final AtomicInteger cutOut = new AtomicInteger(-1);
        person.appendSegmentationEffect(new HVEEffect.Options("SegmentationEffect", null, person.getPath()),
            new SegmentationEngine.SegmentationCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(int status) {
                    cutOut.set(status);
                }

                @Override
                public void onFail(String errorCode, String errorMessage) {
                    cutOut.set(100);
                }
            });
        assertTrue(idleUntil(() -> cutOut.get() >= 0, 20000));
        assertEquals(0, cutOut.get());
        // Exactly one segmentation effect must be attached, and it must be a SegmentationEffect
        // for the cast on the next line.
        assertEquals(1, person.getSegmentationEffect().size());
        SegmentationEffect cutOutEffect = (SegmentationEffect) person.getSegmentationEffect().get(0);
        // Success alone is not enough: the effect's own engine must also return a mask.
        assertNotNull(cutOutEffect.segmentationEngine.getMask(0));

        final AtomicReference<String> subtitles = new AtomicReference<>();
        talk.wordRecognition(new AftEngine.OnRecognizedCallback() {
            @Override
            public void onFail(String errorMsg) {
                // A failure is stored with its message, so the assertion below prints the reason
                // and does not just time out.
                subtitles.set("failed: " + errorMsg);
            }

            @Override
            public void onSuccess(MLRemoteAftResult result) {
                subtitles.set(result.getText());
            }
        });
        assertTrue(idleUntil(() -> subtitles.get() != null, 60000));
        // The text is lower-cased and only "world" is required, so capitals or a misheard "hello"
        // do not fail the test.
        assertTrue(subtitles.get(), subtitles.get().toLowerCase().contains("world"));

        // A video without sound has no audio to detach: the caller is told so.
        HVEVideoAsset mute = lane.appendVideoAsset(TestMedia.video(dir, "mute.mp4", 64, 48, 1000, false));
        final AtomicReference<String> muteResult = new AtomicReference<>();
        mute.wordRecognition(new AftEngine.OnRecognizedCallback() {
            @Override
            public void onFail(String errorMsg) {
                muteResult.set(errorMsg);
            }

            @Override
            public void onSuccess(MLRemoteAftResult result) {
                muteResult.set("recognized");
            }
        });
        assertTrue(idleUntil(() -> muteResult.get() != null, 10000));
        // The failure message must start with the audio-detach prefix, which shows that
        // recognition stops before any request is made.
        assertTrue(muteResult.get(), muteResult.get().startsWith("detach audio fail"));
    }

    @Test
    public void decodingAgainToThePcmFileReplacesIt() throws Exception {
        // The PCM target lies in the same media folder and is reused for both decodes.
        String sound = TestMedia.audio(dir, "sound.mp4", 500);
        File pcm = new File(dir, "sound.pcm");
        final AtomicInteger decoded = new AtomicInteger();
        // onFail sets 100, so neither the wait for 1 nor the wait for 2 is met; the test then
        // fails on timeout and does not hang.
        AIEngine engine = new AIEngine(new HVEAudioDecodeCallback() {
            @Override
            public void onSuccess(String pcmInfo, int sampleRate, int channels, int encoding) {
                decoded.incrementAndGet();
            }

            @Override
            public void onFail(String errorCode) {
                decoded.set(100);
            }
        }, sound, pcm.getPath());
        engine.startDecode();
        assertTrue(idleUntil(() -> decoded.get() == 1, 10000));
        long once = pcm.length();
        // The second decode runs on the same engine into the same path. A count of 2 with an
        // unchanged length shows that the file is replaced, not appended to.
        engine.startDecode();
        assertTrue(idleUntil(() -> decoded.get() == 2, 10000));
        // The engine is released only after both decodes have reported success.
        engine.done();
        assertTrue(once > 0);
        assertEquals(once, pcm.length());
    }
}
