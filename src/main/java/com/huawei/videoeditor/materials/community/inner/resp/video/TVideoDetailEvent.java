/*
 * Holds the query of a paged video lookup. The constructor flag picks one of two fixed paths, and
 * the remaining public fields carry the query values, with getters and setters and no checks.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

/**
 * Asks for community videos, one page at a time: by template (GET
 * /v1/mlkit/videostudio/video/template?templateId=) or by video id, an empty id listing them all
 * (GET /v1/mlkit/videostudio/video?videoId=); types filters the video types.
 */
public class TVideoDetailEvent extends BaseEvent {
    public static final String PATH = "/v1/mlkit/videostudio/video";

    public static final String PATH_BY_TEMPLATE = "/v1/mlkit/videostudio/video/template";

    public String templateId;

    public String videoId;

    /**
     * offset and count are plain ints that stay 0 until set; nothing checks that they are
     * non-negative.
     */
    public int offset;

    public int count;

    public List<Integer> videoType;

    public TVideoDetailEvent(boolean byTemplateId) {
        // The path is fixed here: setting templateId or videoId afterwards never switches it, so
        // the flag and the id field that is set must agree.
        super(byTemplateId ? PATH_BY_TEMPLATE : PATH);
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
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

    public List<Integer> getVideoType() {
        return videoType;
    }

    public void setVideoType(List<Integer> videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toString() {
        // Adds BaseEvent's interface name and data source to the query fields.
        return "TVideoDetailEvent{" + "path='" + getInterfaceName() + '\'' + ", templateId='" + templateId + '\''
            + ", videoId='" + videoId + '\'' + ", offset=" + offset + ", count=" + count + ", videoType="
            + videoType + ", dataFrom=" + getDataFrom() + '}';
    }
}
