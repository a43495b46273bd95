package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Receives volume data from getThumbNail as it is parsed, followed by an end notification.
 */
@KeepOriginal
public interface HVEAudioVolumeCallback {
    /**
     * Called when a set of parsed volume data is available.
     *
     * @param audioVolumeObject Returns a set of parsed data objects.
     */
    void onAudioAvailable(HVEAudioVolumeObject audioVolumeObject);

    /**
     * Callback at the end
     */
    void onAudioEnd();
}
