/*
 * Holds one chunk of PCM bytes with its timestamp in microseconds, bit depth, channel count and
 * sample rate. AudioFade and AudioMixer read the timestamp and bytes, and AudioFade builds an
 * adjusted frame by calling copy() and then setBytes, leaving the source frame as it was.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

/**
 * Audio Frame Object
 *
 */
public class AudioFrameObject {
    public long mTimeUs;

    public byte[] mBytes;

    /**
     * Only stored and returned here; copy() does not carry it over, so a copied frame reports
     * identity 0.
     */
    public int mIdentity;

    public int mBitDepth;

    public int mChannelCount;

    public int mSampleRate;

    public long getTimeUs() {
        return mTimeUs;
    }

    /**
     * The constructor, getBytes and setBytes each copy the array, so arrays passed in or returned
     * are not shared with this object.
     */
    public AudioFrameObject(long timeUs, byte[] datas, int bitDepth, int channelCount, int sampleRate) {
        mTimeUs = timeUs;
        mBytes = datas.clone();
        mBitDepth = bitDepth;
        mChannelCount = channelCount;
        mSampleRate = sampleRate;
    }

    public byte[] getBytes() {
        return mBytes.clone();
    }

    public int getBitDepth() {
        return mBitDepth;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getIdentity() {
        return mIdentity;
    }

    public void setIdentity(int identity) {
        this.mIdentity = identity;
    }

    public void setBytes(byte[] bytes) {
        this.mBytes = bytes.clone();
    }

    public AudioFrameObject copy() {
        return new AudioFrameObject(mTimeUs, mBytes.clone(), mBitDepth, mChannelCount, mSampleRate);
    }

}
