/*
 * Plain holder of parent column ids for a child-column query. It has no endpoint path or base
 * class of its own.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

/**
 * Asks for the child columns of the given parent column ids.
 */
@KeepOriginal
public class MaterialsCutColumnEvent {
    /**
     * List of parent column ids; it stays null when the no-argument constructor is used.
     */
    public List<String> columnId;

    public MaterialsCutColumnEvent() {
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show here.
     */
    public MaterialsCutColumnEvent(List<String> columnId) {
        this.columnId = columnId;
    }

    public List<String> getColumnId() {
        return columnId;
    }

    public void setColumnId(List<String> columnId) {
        this.columnId = columnId;
    }

    @Override
    public String toString() {
        return "MaterialsCutColumnEvent{" + "columnId=" + columnId + '}';
    }
}
