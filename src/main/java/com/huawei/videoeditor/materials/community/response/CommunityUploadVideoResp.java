/*
 * Plain holder of six fields with getters and setters and no logic.
 */
package com.huawei.videoeditor.materials.community.response;

/**
 * A published community video as the cloud stored it.
 */
public class CommunityUploadVideoResp {
    /**
     * A long id, matching the id type of CommunityVideo and TVideoContent; the upload event has no
     * id at all.
     */
    public long id;

    public String name;

    public String description;

    /**
     * Cover and video are single strings here, while the upload event holds them as lists.
     */
    public String coverUrl;

    public String videoUrl;

    /**
     * An int, the same type that the upload event sends.
     */
    public int videoType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toString() {
        // Prints every field except the description, so long descriptions stay out of logs.
        return "CommunityUploadVideoResp{" + "id=" + id + ", name='" + name + '\'' + ", coverUrl='" + coverUrl + '\''
            + ", videoUrl='" + videoUrl + '\'' + ", videoType=" + videoType + '}';
    }
}
