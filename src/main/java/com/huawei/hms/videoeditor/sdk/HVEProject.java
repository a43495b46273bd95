/*
 * Holds a project's metadata as plain fields with accessors. compareTo sorts projects by
 * modification time, most recent first. equals and hashCode use only the name and modification
 * time, so two projects with different ids but the same name and update time are equal. Type pairs
 * each kind of project with a string and an integer value.
 */
package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.Objects;

/**
 * Project details
 */
@KeepOriginal
public class HVEProject implements Comparable<HVEProject> {
    /**
     * Project id
     */
    public String projectId;

    /**
     * Project name
     */
    public String mName = "";

    /**
     * Editor version
     */
    public String mVersion = "";

    /**
     * Create time
     */
    public long mCreateTime;

    /**
     * Modified time
     */
    public long mUpdateTime;

    /**
     * Total duration
     */
    public long mDuration;

    /**
     * Cover path
     */
    public String coverPath;

    /**
     * Project file size
     */
    public long mSize;

    /**
     * Project type
     */
    public Type mType;

    /**
     * Template id
     */
    public String mTemplateId;

    /**
     * Only the id is set here: name and version start as empty strings, times, duration and size
     * start at zero, and cover path, type and template id start as null.
     */
    public HVEProject(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public void setTemplateId(String templateId) {
        this.mTemplateId = templateId;
    }

    @Override
    public int compareTo(HVEProject obj) {
        long objUpdateTime = obj.getUpdateTime();
        // The sign is inverted so that a larger update time sorts first. For example, 2000 against
        // 1000 gives 1000 and returns -1, placing this project ahead. Names are not compared, so
        // this returns 0 for two projects that equals treats as different.
        long result = mUpdateTime - objUpdateTime;
        if (result == 0) {
            return 0;
        } else if (result > 0) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HVEProject)) {
            return false;
        }

        HVEProject project = (HVEProject) obj;
        // The id, type, size and other fields take no part here, which keeps equals consistent
        // with hashCode below.
        return mName.equals(project.getName()) && mUpdateTime == project.getUpdateTime();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so projects that are equal also share a
        // hash.
        return Objects.hash(mName, mUpdateTime);
    }

    /**
     * Project type
     */
    public enum Type {
        EDIT("edit",1),
        TEMPLATE("template",2);

        /**
         * Each constant keeps the string and number given in its declaration, such as "edit" and 1
         * for EDIT.
         */
        Type(String type, int typeValue) {
            this.type = type;
            this.typeValue = typeValue;
        }

        public String type;
        public int typeValue;
    }
}
