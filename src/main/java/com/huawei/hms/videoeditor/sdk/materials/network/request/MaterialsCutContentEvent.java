/*
 * Holder for a page request on one column: the column id, the offset and the count. They are set
 * either by the three-argument constructor or by the setters.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Asks for one page of the materials of a column.
 */
@KeepOriginal
public class MaterialsCutContentEvent {
    /**
     * Column to page through; null with the no-argument constructor.
     */
    public String columnId;

    /**
     * Start of the page; 0 when never set.
     */
    public int offset;

    /**
     * Number of items wanted; 0 when never set.
     */
    public int count;

    public MaterialsCutContentEvent() {
    }

    /**
     * Arguments are taken in the order column id, offset, count; swapping the two ints still
     * compiles but asks for a different page.
     */
    public MaterialsCutContentEvent(String columnId, int offset, int count) {
        this.columnId = columnId;
        this.offset = offset;
        this.count = count;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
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

    @Override
    public String toString() {
        return "MaterialsCutContentEvent{" + "columnId='" + columnId + '\'' + ", offset=" + offset + ", count="
            + count + '}';
    }
}
