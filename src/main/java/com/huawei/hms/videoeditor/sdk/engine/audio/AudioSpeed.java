/*
 * Changes the playback speed of 16-bit PCM chunks through modifySpeed, which copies each frame and
 * replaces its bytes with the result of stretch. stretch places Hann-windowed grains of
 * WINDOW_FRAMES frames every HOP_FRAMES in the output while reading them HOP_FRAMES times speed
 * apart in the input. It then divides by the summed window weight and clips back to 16 bits. The
 * speed can be changed between calls with setSpeed.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the tempo of 16-bit PCM without changing its pitch, by overlap-adding windowed grains
 * read at speed times the rate they are written. A chunk holding speed times 40 ms of source
 * comes out as 40 ms.
 */
public class AudioSpeed {
    private static final int WINDOW_FRAMES = 512;

    private static final int HOP_FRAMES = WINDOW_FRAMES / 2;

    private static final float[] WINDOW = new float[WINDOW_FRAMES];

    static {
        for (int i = 0; i < WINDOW_FRAMES; i++) {
            // A Hann window; at half-window hops two overlapping windows add up to 1, so the
            // weight division mostly matters at the chunk edges.
            WINDOW[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / WINDOW_FRAMES));
        }
    }

    private float mSpeed;

    private final int mSampleRate;

    public AudioSpeed(float speed, int sampleRate) {
        mSpeed = speed;
        mSampleRate = sampleRate;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Returns a new package with each frame stretched by 1 / speed.
     */
    public AudioPackage modifySpeed(AudioPackage audioPackage) {
        if (audioPackage == null || audioPackage.getAudioFrameObjects() == null || mSpeed <= 0
            || mSpeed == 1.0f) {
            // Speed 1 and non-positive speeds return the same package object, not a copy.
            return audioPackage;
        }
        List<AudioFrameObject> frames = new ArrayList<>();
        for (AudioFrameObject frame : audioPackage.getAudioFrameObjects()) {
            if (frame == null) {
                continue;
            }
            AudioFrameObject stretched = frame.copy();
            stretched.setBytes(stretch(frame.getBytes(), Math.max(1, frame.getChannelCount())));
            stretched.setIdentity(frame.getIdentity());
            frames.add(stretched);
        }
        AudioPackage result = new AudioPackage();
        result.setAudioFrameObjects(frames);
        return result;
    }

    private byte[] stretch(byte[] input, int channels) {
        int inFrames = input.length / 2 / channels;
        // At 44100 Hz stereo, 80 ms of source at speed 2 is 3528 frames in and 1764 out, that is
        // 40 ms.
        int outFrames = (int) (inFrames / mSpeed);
        if (inFrames == 0 || outFrames == 0) {
            return new byte[0];
        }
        float[] out = new float[outFrames * channels];
        float[] weight = new float[outFrames];
        double analysisHop = HOP_FRAMES * mSpeed;
        // For 1764 output frames this places 7 grains, at output starts 0 to 1536; grain g reads
        // from input frame g times 512 at speed 2.
        for (int grain = 0; (long) grain * HOP_FRAMES < outFrames; grain++) {
            int outStart = grain * HOP_FRAMES;
            int inStart = (int) Math.round(grain * analysisHop);
            for (int n = 0; n < WINDOW_FRAMES; n++) {
                int o = outStart + n;
                // A grain that reaches past the input repeats its last frame instead of reading
                // out of bounds.
                int i = Math.min(inStart + n, inFrames - 1);
                if (o >= outFrames) {
                    break;
                }
                float w = WINDOW[n];
                for (int ch = 0; ch < channels; ch++) {
                    int at = (i * channels + ch) * 2;
                    // Little-endian: the low byte is masked to 0..255, and the shifted high byte
                    // keeps the sign.
                    short sample = (short) ((input[at] & 0xFF) | (input[at + 1] << 8));
                    out[o * channels + ch] += sample * w;
                }
                weight[o] += w;
            }
        }
        byte[] result = new byte[outFrames * channels * 2];
        for (int o = 0; o < outFrames; o++) {
            // Frames whose window weight is almost zero, such as frame 0 where the window is 0,
            // are divided by 1 instead, which avoids blowing up near-silent sums.
            float w = weight[o] > 0.001f ? weight[o] : 1.0f;
            for (int ch = 0; ch < channels; ch++) {
                int value = Math.round(out[o * channels + ch] / w);
                value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
                int at = (o * channels + ch) * 2;
                result[at] = (byte) value;
                result[at + 1] = (byte) (value >> 8);
            }
        }
        return result;
    }

    public void release() {
    }
}
