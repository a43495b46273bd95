/*
 * Carries a context and the ids of the videos to block, as public fields with getters and setters.
 */
package com.huawei.videoeditor.materials.community.request;

import android.content.Context;

import java.util.List;

/**
 * Block the given community videos for this user.
 */
public class CommunityVideoBlackListEvent {
    public Context context;

    /**
     * Held by reference; a null or empty list is not rejected here.
     */
    public List<Long> videoIds;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<Long> getVideoIds() {
        return videoIds;
    }

    public void setVideoIds(List<Long> videoIds) {
        this.videoIds = videoIds;
    }

    @Override
    public String toString() {
        return "CommunityVideoBlackListEvent{" + "videoIds=" + videoIds + '}';
    }
}
