package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * A saved project (draft or template project) as stored in its JSON file.
 */
@KeepOriginal
public class HVEDataProject {
    /**
     * Format version of the drafts this SDK writes; drafts of version 0.0.1 stored the asset
     * opacity inverted.
     */
    public static String currentProVersion = "0.0.2";

    public String id;

    public String name;

    public String description;

    public long createTime;

    public long updateTime;

    public long duration;

    public long size;

    public long storageSize;

    public String coverPath;

    public String coverUrl;

    public String projectUrl;

    public int type;

    public String templateId;

    public HVEDataEditorProperty editorProperty;

    public HVEDataTimeline timeline;

    public HVEDataProject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getStorageSize() {
        return storageSize;
    }

    public void setStorageSize(long storageSize) {
        this.storageSize = storageSize;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public void setProjectUrl(String projectUrl) {
        this.projectUrl = projectUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public HVEDataEditorProperty getEditorProperty() {
        return editorProperty;
    }

    public void setEditorProperty(HVEDataEditorProperty editorProperty) {
        this.editorProperty = editorProperty;
    }

    public HVEDataTimeline getTimeline() {
        return timeline;
    }

    public void setTimeline(HVEDataTimeline timeline) {
        this.timeline = timeline;
    }
}
