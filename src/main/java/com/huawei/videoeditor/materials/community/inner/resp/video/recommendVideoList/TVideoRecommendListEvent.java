/*
 * Holds a paged query for recommended videos on one fixed path, with only offset and count to fill
 * in.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video.recommendVideoList;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks for one page of the recommended community videos:
 * GET /v1/mlkit/videostudio/video/recommend?offset=&count=.
 */
public class TVideoRecommendListEvent extends BaseEvent {
    /**
     * Both stay 0 until set; no range check is made here.
     */
    public int offset;

    public int count;

    public TVideoRecommendListEvent() {
        super("/v1/mlkit/videostudio/video/recommend");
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
        // Prints the paging values and BaseEvent's data source, but not the path.
        return "TVideoRecommendListEvent{" + "offset=" + offset + ", count=" + count + ", dataFrom=" + getDataFrom()
            + '}';
    }
}
