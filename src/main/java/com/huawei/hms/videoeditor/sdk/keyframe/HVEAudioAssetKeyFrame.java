/*
 * Keyframe that adds an audio volume to the base timestamp and moves both to and from the general
 * draft keyframe record.
 */
package com.huawei.hms.videoeditor.sdk.keyframe;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;

/**
 * Audio key frame
 */
public class HVEAudioAssetKeyFrame extends HVEKeyFrame {
    public float volume;

    /**
     * HVEAudioAssetKeyFrame
     *
     * @param timestamp
     */
    public HVEAudioAssetKeyFrame(long timestamp){
        super(timestamp);
    }

    /**
     * getVolume
     *
     * @return float
     */
    public float getVolume() {
        return volume;
    }

    /**
     * setVolume
     *
     * @param volume
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void convertToDraft(HVEDataKeyFrame hveDataKeyFrame){
        super.convertToDraft(hveDataKeyFrame);
        // Runs after super, which writes a placeholder type, so this audio type is the one that
        // stays in the record.
        hveDataKeyFrame.setType(HVEDataSettings.TYPE_KEYFRAME_AUDIO_ASSET);
        hveDataKeyFrame.setAudioAssetVolume(this.volume);
    }

    @Override
    public boolean loadFromDraft(HVEDataKeyFrame hveDataAnyKeyFrame) {
        super.loadFromDraft(hveDataAnyKeyFrame);
        // Always reports success, and the volume is taken as stored with no range check.
        this.volume = hveDataAnyKeyFrame.getAudioAssetVolume();
        return true;
    }
}
