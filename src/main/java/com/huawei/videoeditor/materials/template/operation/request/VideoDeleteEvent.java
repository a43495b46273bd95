/*
 * Plain request holder naming the video to delete, with the Context the call runs under.
 */
package com.huawei.videoeditor.materials.template.operation.request;

import android.content.Context;

/**
 * Delete one of the user's community videos.
 */
public class VideoDeleteEvent {
    public Context context;

    /**
     * A string id, null until set; toString prints it in quotes.
     */
    public String videoId;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        return "VideoDeleteEvent{" + "videoId='" + videoId + '\'' + '}';
    }
}
