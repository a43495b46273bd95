/*
 * Holds one column of the material column tree as plain mutable fields with getters and setters,
 * with its materials as CutContent entries and its pictures as Pic entries, and prints them all
 * through toString.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the material column tree as the cloud sends it.
 */
public class CutColumn {
    public String columnId;

    public String columnName;

    public String template;

    public int contentType;

    public String rootType;

    /**
     * Has no initializer, so it stays null until set, unlike picture, which starts as an empty
     * list.
     */
    public List<CutContent> content;

    /**
     * Starts empty, but setPicture can replace it with any list, null included.
     */
    public List<Pic> picture = new ArrayList<>();

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getRootType() {
        return rootType;
    }

    public void setRootType(String rootType) {
        this.rootType = rootType;
    }

    public List<CutContent> getContent() {
        return content;
    }

    public void setContent(List<CutContent> content) {
        this.content = content;
    }

    public List<Pic> getPicture() {
        return picture;
    }

    public void setPicture(List<Pic> picture) {
        this.picture = picture;
    }

    @Override
    public String toString() {
        // Nested lists print through their own toString, so each CutContent and Pic appears in
        // full.
        return "CutColumn{" + "columnId='" + columnId + '\'' + ", columnName='" + columnName + '\''
            + ", template='" + template + '\'' + ", contentType=" + contentType + ", rootType='" + rootType + '\''
            + ", content=" + content + ", picture=" + picture + '}';
    }
}
