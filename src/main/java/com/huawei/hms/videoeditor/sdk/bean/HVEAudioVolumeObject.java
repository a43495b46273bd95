/*
 * Holds one volume sample: a time, a volume level and the maximum that level is measured against,
 * all set by the constructor. Time and volume have getters and setters, while the maximum has only
 * a getter.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class HVEAudioVolumeObject {
    public long mTime;

    public int mVolume;

    public int mMaxValue;

    public HVEAudioVolumeObject(long time, int volume, int maxValue) {
        this.mTime = time;
        this.mVolume = volume;
        this.mMaxValue = maxValue;
    }

    public long getmTime() {
        return mTime;
    }

    public void setmTime(long time) {
        this.mTime = time;
    }

    public int getmVolume() {
        return mVolume;
    }

    public void setmVolume(int volume) {
        this.mVolume = volume;
    }

    public int getMaxValue() {
        return mMaxValue;
    }
}
