/*
 * Holds a paged category query whose category id is built into the request path when the event is
 * constructed.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video.categoryList;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks for one page of the community videos of a category:
 * GET /v1/mlkit/videostudio/video/category/{categoryId}?offset=&count=.
 */
public class TVideoCategoryListEvent extends BaseEvent {
    public long categoryId;

    /**
     * offset and count stay 0 unless set and are not checked.
     */
    public int offset;

    public int count;

    public TVideoCategoryListEvent(long categoryId) {
        // For categoryId 12 the path becomes /v1/mlkit/videostudio/video/category/12; with no
        // setter for categoryId, the field and the path cannot drift apart.
        super("/v1/mlkit/videostudio/video/category/" + categoryId);
        this.categoryId = categoryId;
    }

    public long getCategoryId() {
        return categoryId;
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
        return "TVideoCategoryListEvent{" + "categoryId=" + categoryId + ", offset=" + offset + ", count=" + count
            + ", dataFrom=" + getDataFrom() + '}';
    }
}
