/*
 * Carries a list of PCM frames between processing stages; the getter returns the live list and the
 * setter stores the caller's list without copying.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * AudioPackage
 *
 */
public class AudioPackage {
    public List<AudioFrameObject> mAudioFrameObjects = new ArrayList<AudioFrameObject>();

    public List<AudioFrameObject> getAudioFrameObjects() {
        return mAudioFrameObjects;
    }

    public void setAudioFrameObjects(List<AudioFrameObject> audioFrameObjects) {
        this.mAudioFrameObjects = audioFrameObjects;
    }

}
