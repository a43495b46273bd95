package com.huawei.hms.mlsdk.tts.client;

import android.content.Context;

import com.huawei.hms.mlkit.tts.common.TtsCancelParcel;
import com.huawei.hms.mlkit.tts.common.TtsOptionsParcel;
import com.huawei.hms.mlkit.tts.common.TtsTextParcel;
import com.huawei.hms.mlsdk.audio.AudioLog;
import com.huawei.hms.mlsdk.tts.engine.offline.AudioWriter;

import com.sun.speech.freetts.Voice;
import com.sun.speech.freetts.audio.NullAudioPlayer;
import com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the on-device voice engine's synthesis client. It needs the downloaded model
 * folder to exist, and hands the text on to FreeTTS (voice kevin16, US English) one sentence at a
 * time: each sentence is written as 16 kHz mono 16-bit little-endian PCM with its text range.
 */
public class RemoteTtsClient extends TtsClient {
    private static final String TAG = "RemoteTtsClient";

    private static final String VOICE_NAME = "kevin16";

    private static final float NORMAL = 5f;

    private static final Pattern SENTENCE = Pattern.compile("[^.!?;\u3002\uff01\uff1f\uff1b]+[.!?;\u3002\uff01\uff1f\uff1b]*");

    private static Voice voice;

    private static float baseRate;

    private static float basePitch;

    private final Set<String> cancelled = new HashSet<>();

    private volatile AudioWriter audioWriter;

    public RemoteTtsClient(String speaker) {
        super(speaker);
    }

    /**
     * 0 when the model folder named in the options exists, else -1.
     */
    public int initialize(TtsOptionsParcel parcel) {
        init(parcel);
        if (parcel == null || parcel.backPath == null || !new File(parcel.backPath).exists()) {
            AudioLog.e(TAG, "model not found");
            return -1;
        }
        return 0;
    }

    public void applyOptions(TtsOptionsParcel parcel) {
        this.options = parcel;
    }

    public void setAudioWriter(AudioWriter audioWriter) {
        this.audioWriter = audioWriter;
    }

    public synchronized void cancel(TtsCancelParcel parcel) {
        cancelled.addAll(parcel.cancelList);
    }

    private synchronized boolean isCancelled(String taskId) {
        return cancelled.contains(taskId);
    }

    /**
     * Speaks the text of the parcel sentence by sentence, stopping when the task is cancelled.
     */
    public void synthesize(Context context, TtsTextParcel parcel) {
        String text = parcel.getText();
        if (text == null) {
            return;
        }
        Matcher matcher = SENTENCE.matcher(text);
        while (matcher.find() && !isCancelled(parcel.getTaskId())) {
            if (matcher.group().trim().isEmpty()) {
                continue;
            }
            byte[] pcm = speak(matcher.group());
            AudioWriter writer = audioWriter;
            if (writer != null && pcm.length > 0) {
                writer.write(pcm, matcher.start(), matcher.end());
            }
        }
    }

    /**
     * The sentence spoken by FreeTTS at the options' speed, pitch and volume (5 is normal).
     */
    private byte[] speak(String sentence) {
        synchronized (RemoteTtsClient.class) {
            if (voice == null) {
                for (Voice candidate : new KevinVoiceDirectory().getVoices()) {
                    if (VOICE_NAME.equals(candidate.getName())) {
                        candidate.allocate();
                        baseRate = candidate.getRate();
                        basePitch = candidate.getPitch();
                        voice = candidate;
                    }
                }
            }
            voice.setRate(baseRate * factor(options == null ? NORMAL : options.speed));
            voice.setPitch(basePitch * factor(options == null ? NORMAL : options.pitch));
            voice.setVolume(Math.min(1f, factor(options == null ? NORMAL : options.volume)));
            PcmCollector collector = new PcmCollector();
            voice.setAudioPlayer(collector);
            voice.speak(sentence);
            return collector.toLittleEndian();
        }
    }

    private static float factor(float value) {
        return value > 0 ? value / NORMAL : 1f;
    }

    /**
     * Keeps the audio FreeTTS writes instead of playing it.
     */
    private static final class PcmCollector extends NullAudioPlayer {
        private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

        @Override
        public boolean write(byte[] audio, int offset, int size) {
            pcm.write(audio, offset, size);
            return true;
        }

        byte[] toLittleEndian() {
            byte[] bytes = pcm.toByteArray();
            if (getAudioFormat() == null || getAudioFormat().isBigEndian()) {
                for (int i = 0; i + 1 < bytes.length; i += 2) {
                    byte high = bytes[i];
                    bytes[i] = bytes[i + 1];
                    bytes[i + 1] = high;
                }
            }
            return bytes;
        }
    }
}
