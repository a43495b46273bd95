package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Converts interleaved PCM between sample formats, channel counts and sample rates. Resampling
 * is linear and keeps its position across calls, so a stream can be converted chunk by chunk.
 */
public class HmcAudioFrameConverter {
    public static final String TAG = "HmcAudioFrameConverter";

    private final HmcAudioSampleFormat mInFormat;

    private final int mInRate;

    private final int mInChannels;

    private final HmcAudioSampleFormat mOutFormat;

    private final int mOutRate;

    private final int mOutChannels;

    /**
     * Position of the next output frame, in input frames, relative to the current chunk.
     */
    private double mPosition = 0;

    /**
     * Last input frame of the previous chunk, in output channels, used to interpolate across the
     * chunk border.
     */
    private float[] mLastFrame;

    private boolean mReleased = false;

    private HmcAudioFrameConverter(HmcAudioSampleFormat inFormat, int inRate, int inChannels,
        HmcAudioSampleFormat outFormat, int outRate, int outChannels) {
        mInFormat = inFormat;
        mInRate = inRate;
        mInChannels = inChannels;
        mOutFormat = outFormat;
        mOutRate = outRate;
        mOutChannels = outChannels;
    }

    /**
     * Returns null when a parameter is not usable.
     */
    public static HmcAudioFrameConverter create(HmcAudioSampleFormat inFormat, int inRate, int inChannels,
        HmcAudioSampleFormat outFormat, int outRate, int outChannels) {
        if (inFormat == null || outFormat == null || inRate <= 0 || outRate <= 0 || inChannels <= 0
            || outChannels <= 0) {
            SmartLog.e(TAG, "create: invalid parameters");
            return null;
        }
        return new HmcAudioFrameConverter(inFormat, inRate, inChannels, outFormat, outRate, outChannels);
    }

    /**
     * Converts one chunk. Returns null after release or for empty input.
     */
    public synchronized byte[] convert(byte[] input) {
        if (mReleased || input == null || input.length == 0) {
            return null;
        }
        float[][] frames = toFrames(input);
        int count = frames.length;
        if (count == 0) {
            return null;
        }
        double step = (double) mInRate / mOutRate;
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) (count / step + 2) * mOutChannels * 4);
        // Output frame positions run from mPosition up to the last input frame; position -1 would
        // be the last frame of the previous chunk.
        while (mPosition <= count - 1) {
            int index = (int) Math.floor(mPosition);
            double fraction = mPosition - index;
            float[] before = index < 0 ? (mLastFrame != null ? mLastFrame : frames[0]) : frames[index];
            float[] after = index + 1 < count ? frames[index + 1] : frames[count - 1];
            for (int ch = 0; ch < mOutChannels; ch++) {
                writeSample(out, (float) (before[ch] + (after[ch] - before[ch]) * fraction));
            }
            mPosition += step;
        }
        mPosition -= count;
        mLastFrame = frames[count - 1];
        return out.toByteArray();
    }

    public synchronized void release() {
        mReleased = true;
        mLastFrame = null;
    }

    /**
     * Splits the input into frames of the output channel count, as floats in -1..1.
     */
    private float[][] toFrames(byte[] input) {
        int bytesPerSample = mInFormat.getBytesPerSample();
        int frameCount = input.length / (bytesPerSample * mInChannels);
        ByteBuffer buffer = ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN);
        float[][] frames = new float[frameCount][mOutChannels];
        float[] in = new float[mInChannels];
        for (int i = 0; i < frameCount; i++) {
            for (int ch = 0; ch < mInChannels; ch++) {
                in[ch] = readSample(buffer);
            }
            mixChannels(in, frames[i]);
        }
        return frames;
    }

    private void mixChannels(float[] in, float[] out) {
        if (mInChannels == mOutChannels) {
            System.arraycopy(in, 0, out, 0, mOutChannels);
        } else if (mOutChannels == 1) {
            float sum = 0;
            for (float sample : in) {
                sum += sample;
            }
            out[0] = sum / in.length;
        } else if (mInChannels == 1) {
            for (int ch = 0; ch < mOutChannels; ch++) {
                out[ch] = in[0];
            }
        } else {
            // More channels than wanted keep the first ones, fewer repeat the last.
            for (int ch = 0; ch < mOutChannels; ch++) {
                out[ch] = in[Math.min(ch, mInChannels - 1)];
            }
        }
    }

    private float readSample(ByteBuffer buffer) {
        switch (mInFormat) {
            case HMC_SAMPLE_FMT_U8:
                return ((buffer.get() & 0xFF) - 128) / 128.0f;
            case HMC_SAMPLE_FMT_FLT:
                return buffer.getFloat();
            case HMC_SAMPLE_FMT_S16:
            default:
                return buffer.getShort() / 32768.0f;
        }
    }

    private void writeSample(ByteArrayOutputStream out, float value) {
        float clamped = Math.max(-1.0f, Math.min(1.0f, value));
        switch (mOutFormat) {
            case HMC_SAMPLE_FMT_U8:
                out.write(Math.round(clamped * 127.0f) + 128);
                break;
            case HMC_SAMPLE_FMT_FLT:
                int bits = Float.floatToIntBits(clamped);
                out.write(bits);
                out.write(bits >> 8);
                out.write(bits >> 16);
                out.write(bits >> 24);
                break;
            case HMC_SAMPLE_FMT_S16:
            default:
                int sample = Math.round(clamped * 32767.0f);
                out.write(sample);
                out.write(sample >> 8);
                break;
        }
    }
}
