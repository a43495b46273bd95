/*
 * Drives MLAsrCaptureActivity under Robolectric with a scripted microphone. speech runs espeak-ng
 * and resamples its output to 16 kHz PCM, microphone feeds that through ShadowAudioRecord at
 * real-time pace, and listenUntilClosed pumps the main looper until the screen finishes. Two tests
 * expect the spoken words back in the "result" extra, one of them with a caller-named wave
 * painter. The third makes every read fail and expects error code 11219. The recognition tests
 * start StubServer and initialize the SDK first, and tearDown clears the audio source so it does
 * not carry into the next test.
 */
package com.huawei.hms.mlplugin.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import stubserver.StubServer;

/**
 * The speech capture screen records from the microphone, has the words recognised and
 * returns them as its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLAsrCaptureActivityTest {
    /**
     * Host microphone: plays the given 16 kHz mono PCM, then silence, at the real rate.
     */
    public static ShadowAudioRecord.AudioRecordSource microphone(byte[] pcm) {
        // A one-element array lets the anonymous source advance its read position across calls.
        int[] position = {0};
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // The whole request is zero-filled first, so once pcm runs out the rest of each
                // read is silence.
                Arrays.fill(data, offset, offset + size, (byte) 0);
                // count drops to 0 past the end. With 32000 bytes of pcm and 4096-byte reads, the
                // eighth read copies the last 32000 - 28672 = 3328 bytes.
                int count = Math.max(0, Math.min(size, pcm.length - position[0]));
                System.arraycopy(pcm, position[0], data, offset, count);
                position[0] += count;
                try {
                    // 16 kHz mono 16-bit audio is 32 bytes per millisecond, so a 3200-byte read
                    // sleeps 100 ms; this keeps delivery near real time.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Always reports a full read and never end of stream, so recording continues on
                // silence until the screen stops it.
                return size;
            }
        };
    }

    /**
     * The words spoken by espeak-ng, as the microphone gives them: 16 kHz mono 16-bit PCM.
     */
    public static byte[] speech(String words) throws Exception {
        // Needs espeak-ng on the PATH; a nonzero exit code fails the test before the file is read.
        File wav = File.createTempFile("speech", ".wav");
        Process espeak = new ProcessBuilder("espeak-ng", "-v", "en-us+m3", "-s", "140", "-w", wav.getPath(),
            words).start();
        assertEquals(0, espeak.waitFor());
        byte[] bytes = Files.readAllBytes(wav.toPath());
        wav.delete();
        // espeak-ng writes 22050 Hz
        short[] in = new short[(bytes.length - 44) / 2];
        ByteBuffer.wrap(bytes, 44, in.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(in);
        // The sample count is scaled by 16000/22050 in long arithmetic so the product cannot
        // overflow int: 22050 input samples give 16000 output samples.
        byte[] pcm = new byte[(int) (in.length * 16000L / 22050) * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            // Picks the nearest earlier sample with no filtering: output 100 takes input floor(100
            // * 22050 / 16000) = 137.
            short s = in[(int) (i * 22050L / 16000)];
            // Writes the low byte first, giving the little-endian order the recorder's PCM uses.
            pcm[i * 2] = (byte) s;
            pcm[i * 2 + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    /** The application, with the ML SDK initialized as the app initializes it. */
    private static Application initializedApp() {
        Application context = RuntimeEnvironment.getApplication();
        // The capture screen needs the SDK initialized with an app id, package name and API key
        // before it starts.
        MLApplication.initialize(context, new MLApplicationSetting.Factory().setAppId("104412345")
            .setPackageName(context.getPackageName()).create()).setApiKey("test-api-key");
        return context;
    }

    /** Starts the capture screen and lets it listen until it closes, at most 30 s. */
    private static Activity listenUntilClosed(Intent intent) throws InterruptedException {
        // setup() runs the activity through create, start and resume, so listening has begun when
        // this returns.
        Activity activity = Robolectric.buildActivity(MLAsrCaptureActivity.class, intent).setup().get();
        // 600 rounds with 50 ms sleeps cap the wait at about 30 s of real time, while idle() runs
        // any main-looper tasks posted meanwhile.
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    @After
    public void tearDown() {
        // ShadowAudioRecord's source is static, so it is cleared after each test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void spokenWordsComeBackAsResult() throws Exception {
        // The recognition request needs the local server running before the screen starts.
        StubServer.ensureStarted();
        Application context = initializedApp();
        ShadowAudioRecord.setSource(microphone(speech("hello world")));

        // started as the feedback screen starts it, in English here
        Intent intent = new Intent(context, MLAsrCaptureActivity.class).putExtra("LANGUAGE", "en-US")
            .putExtra("FEATURE", 11);
        // Ends as soon as the activity is finishing, so the asserts run right after the result is
        // set.
        Activity activity = listenUntilClosed(intent);
        assertTrue("still listening", activity.isFinishing());
        // Expects result code 0 along with the text, which is lower-cased so the recogniser's
        // capitalisation does not matter.
        assertEquals(0, shadowOf(activity).getResultCode());
        assertEquals("hello world",
            shadowOf(activity).getResultIntent().getStringExtra("result").toLowerCase(Locale.ENGLISH));
    }

    /**
     * A painter of the caller's own, named in the WAVE_PAINTER_CLASS extra.
     */
    public static class OwnPainter implements WavePainter {
    }

    @Test
    public void ownWavePainterStillGetsTheWords() throws Exception {
        StubServer.ensureStarted();
        Application context = initializedApp();
        ShadowAudioRecord.setSource(microphone(speech("hello world")));

        Intent intent = new Intent(context, MLAsrCaptureActivity.class).putExtra("LANGUAGE", "en-US")
            .putExtra("FEATURE", 11).putExtra("WAVE_PAINTER_CLASS", OwnPainter.class.getName());
        Activity activity = listenUntilClosed(intent);
        assertTrue("still listening", activity.isFinishing());
        assertEquals("hello world",
            shadowOf(activity).getResultIntent().getStringExtra("result").toLowerCase(Locale.ENGLISH));
    }

    @Test
    public void failingMicrophoneEndsWithError() throws Exception {
        Application context = initializedApp();
        // Every read returns AudioRecord.ERROR_DEAD_OBJECT, so recording fails on the very first
        // read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                return AudioRecord.ERROR_DEAD_OBJECT;
            }
        });

        // No FEATURE extra and no StubServer here, since the failure comes from the microphone
        // before any request is made.
        Intent intent = new Intent(context, MLAsrCaptureActivity.class).putExtra("LANGUAGE", "en-US");
        Activity activity = Robolectric.buildActivity(MLAsrCaptureActivity.class, intent).setup().get();
        // the error hint stays a second before the screen closes
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            // idleFor moves the looper clock 100 ms per round, so delayed posts such as the
            // closing one come due; 100 rounds cover 10 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("still listening", activity.isFinishing());
        // getIntExtra defaults to 0, so a missing errorCode extra fails the comparison with 11219.
        assertEquals(11219, shadowOf(activity).getResultIntent().getIntExtra("errorCode", 0));
    }
}
