/*
 * Request event for one page of a column's materials. The public fields carry the column id, the
 * start offset and the page size, and the constructor hands the fixed endpoint path to BaseEvent.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks the cloud for one page of the materials in a column (POST, body data {columnId, offset, count}).
 */
public class ColumnContentListEvent extends BaseEvent {
    public static final String PATH = "/v1/mlkit/videostudio/materials/columnContents";

    /**
     * Id of the column whose materials are requested; it is null until it is set.
     */
    public String columnId;

    public int offset;

    /**
     * Page size; an unset count stays 0.
     */
    public int count;

    public ColumnContentListEvent() {
        // The path is fixed here, so every instance of this event goes to the same endpoint.
        super(PATH);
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
        // The data source printed last comes from BaseEvent, not from this class.
        return "ColumnContentListEvent{" + "columnId='" + columnId + '\'' + ", offset=" + offset + ", count=" + count
            + ", dataFrom=" + getDataFrom() + '}';
    }
}
