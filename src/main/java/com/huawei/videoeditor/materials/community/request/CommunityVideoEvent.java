/*
 * Holds the parameters for a community video query: a context, a forceNetwork flag, a video id, a
 * paging offset and count, a template id and a list of video types. All fields are public and can
 * also be reached through plain getters and setters, which do no checks on the values.
 */
package com.huawei.videoeditor.materials.community.request;

import android.content.Context;

import java.util.List;

public class CommunityVideoEvent {
    public Context context;

    public boolean forceNetwork;

    public long videoId;

    public int offset;

    public int count;

    public String templateId;

    /**
     * Several types can be passed at once as a list of integers; the field is null until set.
     */
    public List<Integer> videoType;

    public boolean isForceNetwork() {
        return forceNetwork;
    }

    public void setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public List<Integer> getVideoType() {
        return videoType;
    }

    public void setVideoType(List<Integer> videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toString() {
        // The text lists context, forceNetwork, videoId and templateId; offset, count and
        // videoType are not shown.
        return "TemplateCutColumnEvent{" +
                "context=" + context +
                ", forceNetwork=" + forceNetwork +
                ", videoId=" + videoId +
                ", templateId=" + templateId +
                '}';
    }
}
