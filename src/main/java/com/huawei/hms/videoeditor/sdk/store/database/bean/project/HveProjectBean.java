/*
 * Plain entity for one saved draft: an id, the create and update times, the duration, the storage
 * size, a name, and the locations of its cover and project file. It has no logic, and every value
 * is set by the full constructor or by a setter.
 */
package com.huawei.hms.videoeditor.sdk.store.database.bean.project;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * A row of HVE_PROJECT_BEAN: one draft, with where its JSON file and cover are.
 */
@KeepOriginal
public class HveProjectBean {
    /**
     * Text id of the draft; null until set.
     */
    private String id;

    /**
     * Kept as a long; it is 0 when never set.
     */
    private long createTime;

    /**
     * Kept as a long next to createTime; it is 0 when never set.
     */
    private long updateTime;

    /**
     * Long duration of the draft; 0 by default.
     */
    private long duration;

    /**
     * Long size value; 0 by default.
     */
    private long storageSize;

    private String name;

    private String coverUrl;

    /**
     * Location of the draft's project file.
     */
    private String projectUrl;

    public HveProjectBean() {
    }

    /**
     * The parameters follow the field order from id to projectUrl; createTime, updateTime,
     * duration and storageSize are all long, so mixing them up still compiles.
     */
    public HveProjectBean(String id, long createTime, long updateTime, long duration, long storageSize, String name,
        String coverUrl, String projectUrl) {
        this.id = id;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.duration = duration;
        this.storageSize = storageSize;
        this.name = name;
        this.coverUrl = coverUrl;
        this.projectUrl = projectUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public long getStorageSize() {
        return storageSize;
    }

    public void setStorageSize(long storageSize) {
        this.storageSize = storageSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
