/*
 * Video keyframe that extends the visible asset keyframe with a volume. One pair of methods copies
 * to and from a DataVideoAssetKeyFrame, which wraps the visible data and the volume. The other
 * pair writes the whole general keyframe record, filling its visible field through super and its
 * video field here.
 */
package com.huawei.hms.videoeditor.sdk.keyframe;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;

public class HVEVideoAssetKeyFrame extends HVEVisibleAssetKeyFrame {

    public float volume;

    /**
     * HVEVideoAssetKeyFrame
     *
     * @param timestamp
     */
    public HVEVideoAssetKeyFrame(long timestamp){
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

    /**
     * Writes the visible asset data and volume into the given draft object.
     *
     * @param videoAssetKeyFrame
     */
    public void convertToDraft(HVEDataKeyFrame.DataVideoAssetKeyFrame videoAssetKeyFrame) {
        // Uses the no-argument visible conversion, so this nested copy carries edit, opacity and
        // effect data but no timestamp.
        videoAssetKeyFrame.setVisibleAssetKeyFrame(super.convertToDraft());
        videoAssetKeyFrame.setVolume(this.volume);
    }

    /**
     * Reads the visible asset data and volume from the given draft object.
     *
     * @param dataVideoAssetKeyFrame
     */
    public void loadFromDraft(HVEDataKeyFrame.DataVideoAssetKeyFrame dataVideoAssetKeyFrame) {
        super.loadFromDraft(dataVideoAssetKeyFrame.getVisibleAssetKeyFrame());
        this.volume = dataVideoAssetKeyFrame.getVolume();
    }

    @Override
    public void convertToDraft(HVEDataKeyFrame hveDataKeyFrame){
        super.convertToDraft(hveDataKeyFrame);
        // Replaces the visible asset type that super just wrote, so readers of the record see a
        // video keyframe.
        hveDataKeyFrame.setType(HVEDataSettings.TYPE_KEYFRAME_VIDEO_ASSET);

        HVEDataKeyFrame.DataVideoAssetKeyFrame datavideoAssetKeyFrame = new HVEDataKeyFrame.DataVideoAssetKeyFrame();
        convertToDraft(datavideoAssetKeyFrame);
        hveDataKeyFrame.setVideoAssetKeyFrame(datavideoAssetKeyFrame);
    }

    @Override
    public boolean loadFromDraft(HVEDataKeyFrame hveDataAnyKeyFrame) {
        // The volume is read only when super accepted the visible data; a failed super check
        // short-circuits past the video record and returns false.
        if (super.loadFromDraft(hveDataAnyKeyFrame) && hveDataAnyKeyFrame.getVideoAssetKeyFrame() != null) {
            this.volume = hveDataAnyKeyFrame.getVideoAssetKeyFrame().getVolume();
            return true;
        }
        return false;
    }
}
