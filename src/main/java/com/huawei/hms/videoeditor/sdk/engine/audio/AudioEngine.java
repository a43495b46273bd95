package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.sdk.asset.HVEAudioDecodeCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioVolumeCallback;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.List;

/**
 * Audio Engine, including audio decoding, volume control, and audio mixing
 *
 */
public class AudioEngine {

    public AIEngine mAiEngine;
    public String TAG = "AudioEngine";

    public AudioMixer mAudioMixer;
    public volatile boolean mHasCalledPrepare = false;
    public boolean mIsAudioDecodeEnginePrepared = false;
    public AudioVolume mAudioVolume;
    public AudioFade mAudioFade;
    public AudioSpeed mAudioSpeed;
    public AudioDecodeEngine mAudioDecodeEngine;
    public WaveFormEngine mWaveFormEngine;
    /**
     * volatile so readers that skip the lock, such as getVolume, see the latest write.
     */
    public volatile float mVolume = 1.0f;
    public volatile float mSpeed = 1.0f;

    public volatile int mFadeInTime = 0;
    public volatile int mFadeOutTime = 0;

    public int mSampleRate = 0;
    public int mChannelCount;
    public int mBitDepth;
    public String mMime;
    public long mStartTime = 0;
    public long mEndTime = 0;

    public AudioEngine(String path) {
        // The hash code is appended so log lines from several engines can be told apart.
        TAG = TAG + this.hashCode();
        SmartLog.d(TAG, "AudioEngine(String path)");
        mAudioDecodeEngine = new AudioDecodeEngine(path);

        mWaveFormEngine = new WaveFormEngine(path);
    }

    /**
     * prepare
     *
     * Prepares the decode engine once and caches its audio format.
     *
     * @return if return true, prepare successfully, else the prepare is failed.
     */
    public synchronized boolean prepare() {
        // The decode engine is prepared only once; later calls return the first result, even a
        // failure, until release() clears the flags.
        if (mHasCalledPrepare) {
            SmartLog.e(TAG, "has called prepare()");
            return mIsAudioDecodeEnginePrepared;
        }
        mHasCalledPrepare = true;
        SmartLog.d(TAG, "prepare()");

        mIsAudioDecodeEnginePrepared = mAudioDecodeEngine.prepare();

        // The format is cached even when prepare failed.
        mSampleRate = mAudioDecodeEngine.getSampleRate();
        mChannelCount = mAudioDecodeEngine.getChannelCount();
        mBitDepth = mAudioDecodeEngine.getBitDepth();
        mMime = mAudioDecodeEngine.getMime();
        return mIsAudioDecodeEnginePrepared;
    }

    /**
     * getSampleRate
     *
     * @return returns the sample rate
     */
    public synchronized int getSampleRate() {
        return mSampleRate;
    }

    /**
     * getChannelCount
     *
     * @return returns the number of channels
     */
    public synchronized int getChannelCount() {
        return mChannelCount;
    }

    /**
     * getBitDepth
     *
     * @return returns the bit depth
     */
    public synchronized int getBitDepth() {
        return mBitDepth;
    }

    /**
     * getMime
     *
     * @return returns the mime
     */
    public synchronized String getMime() {
        return mMime;
    }

    /**
     * getPcmData...
     *
     * returns the data of specified duration after volume, fade and speed changes
     *
     * @param requestTime request time
     * @param durationTime request duration
     * @return returns the data of specified duration after volume, fade and speed changes
     */
    public synchronized AudioPackage getPcmData(long requestTime, long durationTime) {
        // The order is fixed: volume, then fade, then speed. Fade reads the first frame's time
        // stamp, so it sees the package before the speed stage.
        AudioPackage audioPackage = mAudioDecodeEngine.getPcmDataUseCache(requestTime, durationTime);

        audioPackage = modifyVolume(audioPackage);

        audioPackage = addFadeEffect(audioPackage);

        audioPackage = modifySpeed(audioPackage);
        return audioPackage;
    }

    /**
     * seek to the specified time
     *
     * @param seekTimeMs time to seek
     */
    public void seekTo(long seekTimeMs) {
        mAudioDecodeEngine.seekTo(seekTimeMs);
    }

    /**
     * release
     */
    public synchronized void release() {
        SmartLog.d(TAG, "release()");

        // Clearing the flags lets a later prepare() prepare the decode engine again.
        resetVariableFlag();

        mAudioDecodeEngine.done();
        mWaveFormEngine.done();
        if (mAiEngine != null) {
            mAiEngine.done();
        }

        // Dropped so the next speed change builds a fresh AudioSpeed lazily in modifySpeed.
        if (mAudioSpeed != null) {
            mAudioSpeed.release();
            mAudioSpeed = null;
        }
    }

    private void resetVariableFlag() {
        mIsAudioDecodeEnginePrepared = false;
        mHasCalledPrepare = false;
    }

    /**
     * pause
     */
    public void pause() {
    }

    /**
     * setVolume
     *
     * the volume of the passed in values to adjust the AudioPackages
     *
     * @param volume volume
     */
    public void setVolume(float volume) {
        mVolume = volume;
    }

    /**
     * setSpeed
     *
     * the speed used to adjust the AudioPackages, negative values reset to 1.0 and values above 5.0 are clamped
     *
     * @param speed speed
     */
    public synchronized void setSpeed(float speed) {
        // Speed changes before a successful prepare() are ignored and mSpeed keeps its value, so
        // modifySpeed never builds AudioSpeed before mSampleRate is set.
        if (!mHasCalledPrepare || !mIsAudioDecodeEnginePrepared) {
            SmartLog.e(TAG, "setSpeed ," + "but not called prepare() before，"
                + "mHasCalledPrepare is " + mHasCalledPrepare + ", "
                + "mIsAudioDecodeEnginePrepared is " + mIsAudioDecodeEnginePrepared);
            return;
        }

        mSpeed = speed;
        SmartLog.d(TAG, "setSpeed factor is " + speed);
        // Values below zero fall back to 1.0 and values above 5.0 are clamped to 5.0. Zero and
        // values up to 5.0 pass unchanged. Example: -2 gives 1.0 and 7 gives 5.0.
        if (speed < 0) {
            mSpeed = 1.0f;
        }
        if (speed > 5.0f) {
            mSpeed = 5.0f;
        }

        // The decode engine receives the corrected value, not the raw argument.
        mAudioDecodeEngine.setSpeed(mSpeed);
        return;
    }

    /**
     * setFadeEffect
     *
     * Sets the Fade effect and sets the fade time
     *
     * @param fadeInTime fadeInTime in ms
     * @param fadeOutTime fadeOutTime in ms
     * @param startTime startTime in ms
     * @param endTime endTime in ms
     */
    public synchronized void setFadeEffect(int fadeInTime, int fadeOutTime, long startTime, long endTime) {
        // Values are only stored here; addFadeEffect pushes them into AudioFade on the next
        // getPcmData.
        mFadeInTime = fadeInTime;
        mFadeOutTime = fadeOutTime;
        mStartTime = startTime;
        mEndTime = endTime;

    }

    /**
     * modifyVolume
     *
     * @param audioPackageParameter audioPackage
     * @return Modifies the volume of the audioPackage and return a new audioPackage，
     *         if the volume is not be changed, will return audioPackageParameter
     */
    private AudioPackage modifyVolume(AudioPackage audioPackageParameter) {

        AudioPackage audioPackage = audioPackageParameter;
        SmartLog.d(TAG, "modifyVolume mVolume is " + mVolume);
        // At exactly 1.0 the package passes through untouched and AudioVolume is never created.
        if (mVolume != 1.0f) {
            if (mAudioVolume == null) {
                mAudioVolume = new AudioVolume();
            }

            audioPackage = mAudioVolume.setVolume(audioPackageParameter, mVolume);
        }

        return audioPackage;
    }

    /**
     * addFadeEffect
     *
     * @param audioPackage audioPackage
     * @return the audioPackage with the fade effect applied
     */
    private AudioPackage addFadeEffect(AudioPackage audioPackage) {
        // With no fade set, the package passes through and no AudioFade is created.
        if (mFadeInTime == 0 && mFadeOutTime == 0) {
            return audioPackage;
        }

        if (mAudioFade == null) {
            // The int casts only matter here; the setters below overwrite these fields with the
            // long values.
            mAudioFade = new AudioFade(mFadeInTime, mFadeOutTime, (int) mStartTime, (int) mEndTime);
        }

        // Pushed on every call so changes from setFadeEffect reach an AudioFade that already
        // exists.
        mAudioFade.setFadeInTime(mFadeInTime);
        mAudioFade.setFadeOutTime(mFadeOutTime);
        mAudioFade.setStartTime(mStartTime);
        mAudioFade.setEndTime(mEndTime);

        return mAudioFade.processFadeEffect(audioPackage);
    }

    /**
     * modifySpeed
     *
     * @param audioPackageParameter audioPackageParameter
     * @return returns the AudioPackage after tempo adjustment
     */
    private AudioPackage modifySpeed(AudioPackage audioPackageParameter) {
        AudioPackage audioPackage = audioPackageParameter;
        if (mSpeed != 1.0f) {

            // lazy loading mAudioSpeed
            if (mAudioSpeed == null) {
                mAudioSpeed = new AudioSpeed(mSpeed, mSampleRate);
            }

            // change speed
            if (Math.abs(mSpeed - mAudioSpeed.getSpeed()) > (1 / Math.pow(10, 7))) {
                mAudioSpeed.setSpeed(mSpeed);
            }

            audioPackage = mAudioSpeed.modifySpeed(audioPackageParameter);
        }
        return audioPackage;
    }

    /**
     * mixAudio
     *
     * @param audioPackageList the AudioPackages to mix
     * @return the mixed AudioPackage
     */
    public AudioPackage mixAudio(List<AudioPackage> audioPackageList) {
        // The mixer is created on first use and reused afterwards.
        if (mAudioMixer == null) {
            mAudioMixer = new AudioMixer();
        }

        return mAudioMixer.mixAudioPcmBytes(audioPackageList);
    }

    /**
     * getVolume
     *
     * @return returns current volume
     */
    public float getVolume() {
        return mVolume;
    }

    /**
     * getSpeed
     *
     * @return returns current Speed
     */
    public synchronized float getSpeed() {
        return mSpeed;
    }

    /**
     * getDurationTime...
     *
     * @return the duration reported by the decode engine
     */
    public long getDurationTime() {
        return mAudioDecodeEngine.getDurationTime();
    }

    public void getThumbNail(long startTime, long endTime, HVEAudioVolumeCallback callback) {
        SmartLog.i(TAG, "waveForm: " + " start: " + startTime + " end: " + endTime);
        mWaveFormEngine.getThumbNail(startTime, endTime, callback);
    }

    public void decodeAndSavePcm(HVEAudioDecodeCallback onAudioDecodeCallback, String path, String pcmSavePath) {
        // Each call replaces the previous AIEngine; release() calls done() only on the most recent
        // one.
        mAiEngine = new AIEngine(onAudioDecodeCallback, path, pcmSavePath);
        mAiEngine.startDecode();
    }
}
