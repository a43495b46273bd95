/*
 * Request event for one page of the templates in a category. The constructor builds the endpoint
 * path from the column id and hands it to BaseEvent. The caller then sets offset, count and
 * templateType, which default to 0.
 */
package com.huawei.videoeditor.materials.template.inner.resp.columncontent;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks for one page of the templates of a category:
 * GET /v1/mlkit/videostudio/categories/{columnId}/templates?offset=&count=.
 */
public class TColumnContentListEvent extends BaseEvent {
    public String columnId;

    /**
     * Index of the first item; with count 20, the second page uses offset 20.
     */
    public int offset;

    public int count;

    public int templateType;

    public TColumnContentListEvent(String columnId) {
        // The id is concatenated into the path as given: for columnId 12 the path ends in
        // /categories/12/templates, and a null id yields the segment null.
        super("/v1/mlkit/videostudio/categories/" + columnId + "/templates");
        this.columnId = columnId;
    }

    public String getColumnId() {
        return columnId;
    }

    /**
     * Changing the id here does not rebuild the path that the constructor already passed to
     * BaseEvent.
     */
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

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    @Override
    public String toString() {
        return "TColumnContentListEvent{" + "columnId='" + columnId + '\'' + ", offset=" + offset + ", count="
            + count + ", templateType=" + templateType + ", dataFrom=" + getDataFrom() + '}';
    }
}
