/*
 * Plain holder for one video record: public fields with matching getters and setters, with no
 * checks and no conversion, so values keep the types in which they were received.
 */
package com.huawei.videoeditor.materials.community.inner.bean;

/**
 * One community video as the cloud sends it; author is JSON text (or a plain name) and
 * aspectRatio has the form "width*height".
 */
public class TVideoContent {
    /**
     * The id is a long, while categoryId and templateId stay strings exactly as received.
     */
    public long id;

    public String name;

    public String description;

    /**
     * Unlike CommunityVideo, which keeps author as a string map, this class keeps it as one raw
     * string, and nothing here parses it.
     */
    public String author;

    public String categoryId;

    public String config;

    public String coverUrl;

    /**
     * Kept as received text; nothing here parses it into a time.
     */
    public String createTime;

    /**
     * The int counters stay 0 when never set, and that cannot be told apart from a real zero.
     */
    public int evaluate;

    public int playCount;

    public String templateId;

    public int videoType;

    public String videoUrl;

    public int messageCount;

    /**
     * Stored unparsed; nothing here splits it, so a value of "16*9" stays that one string.
     */
    public String aspectRatio;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public String toString() {
        // Prints only the identity and playback fields; description, author, config, cover URL,
        // the counters and the aspect ratio are left out of any log built from it.
        return "TVideoContent{" + "id=" + id + ", name='" + name + '\'' + ", categoryId='" + categoryId + '\''
            + ", templateId='" + templateId + '\'' + ", videoType=" + videoType + ", videoUrl='" + videoUrl + '\''
            + '}';
    }
}
