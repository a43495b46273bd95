package com.huawei.hms.videoeditor.ui.common.view.audio;

import android.net.Uri;

/**
 * Told of the stages of a voice recording, for its tips and its result.
 */
public interface IAudioRecordListener {
    void initTipView();

    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void setCancelTipView();

    void destroyTipView();

    void onStartRecord();

    /**
     * The recording is done: its file and its length in milliseconds.
     */
    void onFinish(Uri audioPath, int recordTimeMSecond);

    void onAudioDBChanged(int db);
}
