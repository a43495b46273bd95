package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class HVEAudioVolumeObject {
    public long mTime;

    public int mVolume;

    public int mMaxValue;

    public HVEAudioVolumeObject(long mTime, int mVolume, int mMaxValue) {
        this.mTime = mTime;
        this.mVolume = mVolume;
        this.mMaxValue = mMaxValue;
    }

    public long getmTime() {
        return mTime;
    }

    public void setmTime(long mTime) {
        this.mTime = mTime;
    }

    public int getmVolume() {
        return mVolume;
    }

    public void setmVolume(int mVolume) {
        this.mVolume = mVolume;
    }

    /**
     * mMaxValue has no setter; the constructor sets it, though the public field can still be
     * written directly.
     */
    public int getMaxValue() {
        return mMaxValue;
    }
}
