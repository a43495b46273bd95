/*
 * Scales the volume of a decoded PCM package so it ramps up from silence after a clip's start time
 * and down to silence before its end time. The time window and both ramp lengths are held in
 * mutable fields in milliseconds, set through the constructor or setters before processFadeEffect
 * is called. processFadeEffect reads the timestamp of the package's first frame and picks a gain
 * between 0 and 1 from where that frame sits in the fade-in or fade-out ramp. It then hands the
 * gain to changeVolume, which copies the frame and rewrites its 16-bit little-endian samples
 * through amplifyPCMData and getShort.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Audio Fade Processing.
 *
 */
public class AudioFade {

    /**
     * The constructor appends the instance hash code, so log lines from separate instances can be
     * told apart.
     */
    public String TAG = "whl_AudioFade";
    public int mFadeInTimeMs = 0;
    public int mFadeOutTimeMs = 0;
    /**
     * Clip window in milliseconds, compared against frame timestamps converted from microseconds;
     * the fade-in ramp runs forward from mStartTime and the fade-out ramp backward from mEndTime.
     */
    public long mStartTime = 0;
    public long mEndTime = 0;

    /**
     * Construction method
     *
     * @param fadeInTime fadeInTime in ms
     * @param fadeOutTime fadeOutTime in ms
     * @param startTime startTime in ms
     * @param endTime endTime in ms
     */
    public AudioFade(int fadeInTime, int fadeOutTime, int startTime, int endTime) {
        mFadeInTimeMs = fadeInTime;
        mFadeOutTimeMs = fadeOutTime;
        mStartTime = startTime;
        mEndTime = endTime;
        TAG = TAG + this.hashCode();
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public int getFadeInTime() {
        return mFadeInTimeMs;
    }

    public void setFadeInTime(int fadeInTime) {
        mFadeInTimeMs = fadeInTime;
    }

    public int getFadeOutTime() {
        return mFadeOutTimeMs;
    }

    public void setFadeOutTime(int fadeOutTime) {
        mFadeOutTimeMs = fadeOutTime;
    }

    /**
     * processFadeEffect
     *
     * Fader the AudioPackage
     *
     * @param audioPackageParameter audioPackageParameter
     * @return a new AudioPackage,  or return audioPackageParameter if not exist Fader
     */
    public AudioPackage processFadeEffect(AudioPackage audioPackageParameter) {
        AudioFrameObject audioFrameObject;

        // A null package comes back as null, and zero length on both ramps returns the input
        // untouched.
        if (audioPackageParameter == null) {
            SmartLog.d(TAG, "processFadeEffect audioPackage == null");
            return null;
        }

        if ((mFadeInTimeMs == 0 && mFadeOutTimeMs == 0)) {
            SmartLog.d(TAG, " processFadeEffect(), return original audioPackage");
            return audioPackageParameter;
        }

        // Only the first frame decides the gain; an empty frame list is returned as is, while a
        // null first frame yields null.
        if (audioPackageParameter.getAudioFrameObjects().isEmpty()) {
            SmartLog.d(TAG, "processFadeEffect audioFrameObjects is empty");
            return audioPackageParameter;
        }
        audioFrameObject = audioPackageParameter.getAudioFrameObjects().get(0);
        if (audioFrameObject == null) {
            SmartLog.e(TAG, "processFadeEffect audioFrameObject == null");
            return null;
        }
        // Integer division truncates, so a frame at 1999999 microseconds counts as 1999 ms.
        long frameTimeMs = audioFrameObject.getTimeUs() / 1000;

        // A frame exactly at mEndTime passes this check but matches neither ramp below unless it
        // also lies inside the fade-in ramp.
        if (frameTimeMs < mStartTime || frameTimeMs > mEndTime) {
            SmartLog.e(TAG, "frameTimeMs  is out of mStartTime and mEndTime");
            return audioPackageParameter;
        }

        // Fade-in covers mStartTime through beyondOfFadeInTime inclusive, and fade-out covers
        // beginFadeOutTime up to but not including mEndTime; where they overlap, the fade-in
        // branch wins because it is tested first.
        long beyondOfFadeInTime = mStartTime + mFadeInTimeMs;
        long beginFadeOutTime = mEndTime - mFadeOutTimeMs;

        AudioFrameObject newAudioFrameObject = null;

        if (frameTimeMs >= mStartTime && frameTimeMs <= beyondOfFadeInTime) {
            // With no fade-in, beyondOfFadeInTime equals mStartTime, and returning here avoids
            // dividing by zero below.
            if (mFadeInTimeMs == 0) {
                SmartLog.d(TAG, "mFadeInTimeMs == 0");
                return audioPackageParameter;
            }

            long temp = frameTimeMs - mStartTime;
            BigDecimal timeTempBigDecimal = new BigDecimal(Long.toString(temp));

            SmartLog.d(TAG, "mStartTime is " + mStartTime + ", mEndTime uis " + mEndTime
                + ",frameTimeMs is " + frameTimeMs + ", beyondOfFadeInTime is " + beyondOfFadeInTime + ", beginFadeOutTime is "
                + beginFadeOutTime + ",mFadeInTimeMs is " + mFadeInTimeMs);

            BigDecimal timeIntervalBigDecimal = new BigDecimal(Long
                .toString(mFadeInTimeMs));
            // Gain is elapsed ramp time over ramp length, rounded half-up to four decimals: with
            // mStartTime 1000, mFadeInTimeMs 500 and a frame at 1250 ms, 250 / 500 gives 0.5.
            float multiple = timeTempBigDecimal.divide(timeIntervalBigDecimal, 4, BigDecimal.ROUND_HALF_UP)
                .floatValue();
            newAudioFrameObject = changeVolume(audioFrameObject, multiple);
            SmartLog.d(TAG, "frameTimeMs <= beginFadeInTime ,multiple is " + multiple);

        } else if (frameTimeMs >= beginFadeOutTime && frameTimeMs < mEndTime) {

            if (mFadeOutTimeMs == 0) {
                SmartLog.d(TAG, "mFadeOutTimeMs == 0");
                return audioPackageParameter;
            }

            SmartLog.d(TAG, "mStartTime is " + mStartTime + ", mEndTime uis " + mEndTime
                + ",frameTimeMs is " + frameTimeMs + ", beyondOfFadeInTime is " + beyondOfFadeInTime + ", beginFadeOutTime is "
                + beginFadeOutTime + ", mFadeOutTimeMs is " + mFadeOutTimeMs);

            BigDecimal timeIntervalBigDecimal = new BigDecimal(Long
                .toString(mFadeOutTimeMs));

            SmartLog.d(TAG, "timeIntervalBigDecimal is " + timeIntervalBigDecimal.intValue());

            long temp = mEndTime - frameTimeMs;
            // Capping temp at the ramp length keeps the gain at or below 1.0.
            if (temp > mFadeOutTimeMs) {
                SmartLog.e(TAG, "timeTemp > mFadeOutTimeMs, frameTimeMs is "
                    + frameTimeMs);
                temp = mFadeOutTimeMs;
            }
            BigDecimal durationTimeBigDecimal = new BigDecimal(Long.toString(temp));

            SmartLog.d(TAG, "mDurationTimeBigDecimal is " + durationTimeBigDecimal.intValue());
            // Gain is time remaining to mEndTime over the ramp length: with mEndTime 10000,
            // mFadeOutTimeMs 2000 and a frame at 9500 ms, 500 / 2000 gives 0.25, falling toward 0
            // near the end.
            float multiple = durationTimeBigDecimal.divide(timeIntervalBigDecimal, 4, BigDecimal.ROUND_HALF_UP)
                .floatValue();
            newAudioFrameObject = changeVolume(audioFrameObject, multiple);
            SmartLog.d(TAG, "frameTimeMs > beginFadeInTime ,multiple is " + multiple);
        } else {
            SmartLog.d(TAG, "no need change volume");
            return audioPackageParameter;
        }

        // The result is a new package whose single entry is the value from changeVolume; the input
        // package and its frames are left unmodified.
        List<AudioFrameObject> audioFrameObjectQueue = new ArrayList<>();
        audioFrameObjectQueue.add(newAudioFrameObject);
        AudioPackage audioPackageResult = new AudioPackage();
        audioPackageResult.setAudioFrameObjects(audioFrameObjectQueue);

        return audioPackageResult;
    }

    /**
     * changeVolume
     *
     * @param audioFrameObjectParameter audio frames
     * @param multiple multiple
     * @return a new AudioFrameObject after adjustment, or null if the bit depth is not 16.
     */
    private AudioFrameObject changeVolume(AudioFrameObject audioFrameObjectParameter, float multiple) {

        AudioFrameObject newAudioFrameObject = null;
        byte[] data = audioFrameObjectParameter.getBytes();
        byte[] data2 = new byte[data.length];

        int bitsPerSample = audioFrameObjectParameter.getBitDepth();

        // Only 16-bit samples are scaled; any other depth yields null in place of a frame.
        if (bitsPerSample == 16) {
            amplifyPCMData(data, data.length, data2, bitsPerSample, multiple);
            newAudioFrameObject = audioFrameObjectParameter.copy();
            newAudioFrameObject.setBytes(data2.clone());
        } else {
            SmartLog.e(TAG, "bitDepth is not 16");
        }

        return newAudioFrameObject;
    }

    /**
     * Reads each little-endian 16-bit sample from pData, multiplies it by multiple and writes it
     * to the same offset in data2, stepping two bytes per sample up to nLen.
     */
    private void amplifyPCMData(byte[] pData, int nLen, byte[] data2, int nBitsPerSample, float multiple) {
        int nCur = 0;
        float pcmval; //For pcm 16 bits bit depth, the support value range is -32768 to 32767
        short volum;
        if (16 == nBitsPerSample) {
            while (nCur < nLen) {
                volum = getShort(pData, nCur);
                // The cast back to short truncates toward zero, so sample 1001 at gain 0.5 becomes
                // 500; out-of-range products clamp to 32767 or -32768.
                pcmval = volum * multiple;
                if (pcmval < 32767 && pcmval > -32768)
                    volum = (short) pcmval;
                else if (pcmval > 32767)
                    volum = 32767;
                else if (pcmval < -32768)
                    volum = -32768;
                // Written low byte first, the same layout getShort reads.
                data2[nCur] = (byte) (volum & 0xff);
                data2[nCur + 1] = (byte) ((volum >> 8) & 0xff);
                nCur += 2;
            }
        }
    }

    private short getShort(byte[] data, int i) {
        // The low byte is masked to 0..255 while the high byte keeps its sign when shifted, so
        // bytes 0x34 then 0x12 give 0x1234 (4660).
        return (short) ((data[i + 0] & 0xff) | ((data[i + 1]) << 8));
    }
}
