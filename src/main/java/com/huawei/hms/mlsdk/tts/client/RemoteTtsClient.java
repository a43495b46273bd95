package com.huawei.hms.mlsdk.tts.client;

import android.content.Context;

import com.huawei.hms.mlkit.tts.common.TtsCancelParcel;
import com.huawei.hms.mlkit.tts.common.TtsOptionsParcel;
import com.huawei.hms.mlkit.tts.common.TtsTextParcel;
import com.huawei.hms.mlsdk.audio.AudioLog;
import com.huawei.hms.mlsdk.tts.engine.offline.AudioWriter;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * On-device synthesis client (stand-in for the native voice engine). It needs the downloaded
 * model folder to exist, and speaks each word of the text as a tone whose pitch follows the
 * characters, with a pause between words: 16 kHz mono 16-bit PCM, one write per word.
 */
public class RemoteTtsClient extends TtsClient {
    private static final String TAG = "RemoteTtsClient";

    private static final int SAMPLE_RATE = 16000;

    private static final int SAMPLES_PER_CHAR = SAMPLE_RATE / 12;

    private static final int PAUSE_SAMPLES = SAMPLE_RATE / 10;

    private final Set<String> cancelled = new HashSet<>();

    private AudioWriter audioWriter;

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
     * Synthesizes the text of the parcel word by word, stopping when the task is cancelled.
     */
    public void synthesize(Context context, TtsTextParcel parcel) {
        String text = parcel.getText();
        if (text == null || audioWriter == null) {
            return;
        }
        float speed = options == null ? 5f : Math.max(1f, options.speed);
        float volume = options == null ? 5f : options.volume;
        int index = 0;
        while (index < text.length() && !isCancelled(parcel.getTaskId())) {
            while (index < text.length() && Character.isWhitespace(text.charAt(index))) {
                index++;
            }
            int start = index;
            while (index < text.length() && !Character.isWhitespace(text.charAt(index))) {
                index++;
            }
            if (index > start) {
                audioWriter.write(speakWord(text.substring(start, index), speed, volume), start, index);
            }
        }
    }

    private static byte[] speakWord(String word, float speed, float volume) {
        int perChar = (int) (SAMPLES_PER_CHAR * 5f / speed);
        int samples = perChar * word.length() + PAUSE_SAMPLES;
        byte[] pcm = new byte[samples * 2];
        double amplitude = Math.min(1.0, volume / 10.0) * 12000;
        for (int c = 0; c < word.length(); c++) {
            double frequency = 180 + (word.charAt(c) % 40) * 12;
            for (int i = 0; i < perChar; i++) {
                short value = (short) (amplitude * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE));
                int at = (c * perChar + i) * 2;
                pcm[at] = (byte) value;
                pcm[at + 1] = (byte) (value >> 8);
            }
        }
        return pcm;
    }
}
