/*
 * Runs one listening session on a daemon recorder thread. It reads 100 ms PCM buffers, posts each
 * buffer's energy, keeps the audio from the first loud buffer on and hands it to AsrProcessor when
 * the utterance ends. Every callback call is posted to the main-looper Handler, so calls arrive in
 * posting order; processor results pass through dispatch there.
 */
package com.huawei.hms.mlsdk.asr.engine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.mlsdk.asr.engine.utils.SmartLogger;

import java.io.ByteArrayOutputStream;

/**
 * Speech recognition of one utterance from the microphone (16 kHz mono 16-bit): reports the
 * voice energy of each buffer and the states (1 listening, 2 no sound, 9 waiting for the text),
 * ends the utterance after a second of silence following speech (or after 60 s), and hands the
 * text, or the failure, to the callback on the main thread.
 */
public class AsrEngine {
    private static final String TAG = "AsrEngine";

    private static final int SAMPLE_RATE = 16000;

    /**
     * Threshold on the mean squared sample value, so a buffer counts as speech when its RMS
     * amplitude exceeds about 316 of the 32767 range.
     */
    private static final double SPEECH_ENERGY = 1.0e5;

    private static final long END_SILENCE_MS = 1000L;

    private static final long NO_SOUND_MS = 5000L;

    /**
     * Measured from the start of listening, not from the first speech.
     */
    private static final long MAX_SPEECH_MS = 60000L;

    private final AsrEngineConfig config;

    private final Callback callback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final AsrProcessor processor;

    /**
     * Set by create and destroy on the caller's thread and read by the recorder loop, hence
     * volatile.
     */
    private volatile boolean running;

    /**
     * Written by dispatch on the main thread and read from other threads.
     */
    private volatile String asrResult = "";

    private Thread recorder;

    public AsrEngine(AsrEngineConfig config, Callback callback) {
        this.config = config;
        this.callback = callback;
        this.processor = new AsrProcessor(config);
        // Results are re-posted so dispatch, and so the callback, run on the main thread.
        processor.addListener(result -> mainHandler.post(() -> dispatch(result)));
    }

    /**
     * Starts listening.
     */
    public void create() {
        running = true;
        recorder = new Thread(this::record, "AsrRecorder");
        recorder.setDaemon(true);
        recorder.start();
    }

    public void destroy() {
        running = false;
        // Clearing running first makes record skip the final send; the loop ends after its current
        // read returns.
        processor.cancel();
        if (recorder != null) {
            recorder.interrupt();
        }
    }

    /**
     * The text recognized so far.
     */
    public String getAsrResult() {
        return asrResult;
    }

    private void dispatch(AsrResult result) {
        int code = result.getRetCode();
        // These two failures go to onError with the last text instead of onResult, and leave
        // asrResult unchanged.
        if (code == AsrError.ERR_NO_NETWORK || code == AsrError.ERR_SERVICE_UNAVAILABLE) {
            callback.onError(new AsrError(code, null, code == AsrError.ERR_NO_NETWORK ? "network unavailable"
                : "speech service unavailable"), asrResult);
            return;
        }
        if (result.getText() != null) {
            asrResult = result.getText();
        }
        callback.onResult(result);
    }

    private void record() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, SAMPLE_RATE / 5));
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            SmartLogger.e(TAG, "microphone unavailable: " + e.getMessage());
            if (audioRecord != null) {
                audioRecord.release();
            }
            mainHandler.post(() -> callback.onError(new AsrError(AsrError.ERR_MICROPHONE, null,
                "microphone unavailable"), asrResult));
            return;
        }
        post(1);
        ByteArrayOutputStream speech = new ByteArrayOutputStream();
        byte[] buffer = new byte[SAMPLE_RATE / 10 * 2];
        long start = System.currentTimeMillis();
        long lastVoice = 0;
        boolean heard = false;
        boolean noSoundReported = false;
        try {
            while (running) {
                int count = audioRecord.read(buffer, 0, buffer.length);
                // A negative count is an AudioRecord error code; the finally block still stops and
                // releases the recorder.
                if (count < 0) {
                    SmartLogger.e(TAG, "microphone read failed: " + count);
                    mainHandler.post(() -> callback.onError(new AsrError(AsrError.ERR_MICROPHONE, null,
                        "microphone unavailable"), asrResult));
                    return;
                }
                if (count == 0) {
                    continue;
                }
                double energy = energy(buffer, count);
                // The posted lambda runs later, after the next read has overwritten buffer, so it
                // needs its own copy.
                byte[] chunk = java.util.Arrays.copyOf(buffer, count);
                mainHandler.post(() -> callback.onEnergy(energy, chunk, new Bundle()));
                long now = System.currentTimeMillis();
                if (energy > SPEECH_ENERGY) {
                    heard = true;
                    lastVoice = now;
                }
                // Once speech is heard, every later buffer is kept, silent ones included. If the
                // last loud buffer comes at 3.0 s, buffers are kept until one read after 4.0 s,
                // which ends the loop.
                if (heard) {
                    speech.write(buffer, 0, count);
                    if (now - lastVoice > END_SILENCE_MS || now - start > MAX_SPEECH_MS) {
                        break;
                    }
                } else if (!noSoundReported && now - start > NO_SOUND_MS) {
                    noSoundReported = true;
                    post(2);
                }
            }
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
        // Nothing is sent after destroy or when no buffer passed the threshold, so no state 9 is
        // posted then.
        if (running && speech.size() > 0) {
            post(9);
            processor.send(speech.toByteArray());
        }
    }

    private void post(int state) {
        mainHandler.post(() -> callback.onState(state));
    }

    private static double energy(byte[] pcm, int count) {
        double sum = 0;
        int samples = count / 2;
        for (int i = 0; i < samples; i++) {
            // Little-endian 16-bit: the low byte is masked and the high byte shifted with its
            // sign, so bytes 0x18, 0xFC give -1000. An odd trailing byte is ignored.
            short value = (short) ((pcm[i * 2] & 0xff) | (pcm[i * 2 + 1] << 8));
            sum += (double) value * value;
        }
        // Two samples of 1000 and -1000 give (1e6 + 1e6) / 2 = 1e6, above the speech threshold.
        return samples == 0 ? 0 : sum / samples;
    }

    /**
     * Receiver of the engine's events, called on the main thread.
     */
    public interface Callback {
        void onEnergy(double energy, byte[] buffer, Bundle bundle);

        void onError(AsrError error, String result);

        void onResult(AsrResult result);

        void onState(int state);
    }
}
