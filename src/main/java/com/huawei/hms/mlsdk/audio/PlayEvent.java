package com.huawei.hms.mlsdk.audio;

import android.os.Bundle;

/**
 * An event due when playback reaches a frame position, such as the start of a text range.
 */
public class PlayEvent {
    private final String taskId;

    private final int position;

    private final Bundle extras;

    public PlayEvent(String taskId, int position, Bundle extras) {
        this.taskId = taskId;
        this.position = position;
        this.extras = extras;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getPosition() {
        return position;
    }

    public Bundle getExtras() {
        return extras;
    }
}
