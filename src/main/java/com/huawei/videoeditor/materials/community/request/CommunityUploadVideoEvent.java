/*
 * Carries every field a publish request needs as public fields with getters and setters. It takes
 * no context and does no checks, so empty or null fields pass through unchanged.
 */
package com.huawei.videoeditor.materials.community.request;

import java.util.HashMap;
import java.util.List;

/**
 * Publish a video to the community: its texts, category, the template it was made from, its
 * author and the video and cover files.
 */
public class CommunityUploadVideoEvent {
    public String name;

    public String description;

    /**
     * An int here, while the category queries take a long and TVideoContent keeps it as a string.
     */
    public int categoryId;

    public String templateId;

    /**
     * A string map stored by reference: getAuthor hands back the same map, so changing that map
     * changes this event.
     */
    public HashMap<String, String> author;

    /**
     * Kept apart from the author map; nothing here keeps the two in step.
     */
    public String authorId;

    public int videoType;

    public String config;

    /**
     * Free text; nothing here checks a format such as the width*height form that TVideoContent
     * describes.
     */
    public String aspectRatio;

    /**
     * Lists of strings, stored and returned by reference like the author map; null lists are
     * allowed.
     */
    public List<String> video;

    public List<String> cover;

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

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public HashMap<String, String> getAuthor() {
        return author;
    }

    public void setAuthor(HashMap<String, String> author) {
        this.author = author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public List<String> getVideo() {
        return video;
    }

    public void setVideo(List<String> video) {
        this.video = video;
    }

    public List<String> getCover() {
        return cover;
    }

    public void setCover(List<String> cover) {
        this.cover = cover;
    }

    @Override
    public String toString() {
        // Prints every field, including the author map and both lists.
        return "CommunityUploadVideoEvent{" + "name='" + name + '\'' + ", description='" + description + '\''
            + ", categoryId=" + categoryId + ", templateId='" + templateId + '\'' + ", author=" + author
            + ", authorId='" + authorId + '\'' + ", videoType=" + videoType + ", config='" + config + '\''
            + ", aspectRatio='" + aspectRatio + '\'' + ", video=" + video + ", cover=" + cover + '}';
    }
}
