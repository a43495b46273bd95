/*
 * Request event that reports a use of one material: the content id, an int dot type and a target
 * id. It is sent to the fixed endpoint path the constructor gives BaseEvent, and toString prints
 * all three fields with the inherited data source.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Reports one use of a material to the cloud (POST, body data {contentId, dotType, targetId}).
 */
public class HianalyticsEvent extends BaseEvent {
    public static final String PATH = "/v1/mlkit/videostudio/materials/dot";

    /**
     * Id of the material whose use is reported.
     */
    public String contentId;

    /**
     * Stored as given; no range is checked here, and it is 0 until set.
     */
    public int dotType;

    public String targetId;

    public HianalyticsEvent() {
        // Every instance gets the same endpoint path through BaseEvent.
        super(PATH);
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getDotType() {
        return dotType;
    }

    public void setDotType(int dotType) {
        this.dotType = dotType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return "HianalyticsEvent{" + "contentId='" + contentId + '\'' + ", dotType=" + dotType + ", targetId='"
            + targetId + '\'' + ", dataFrom=" + getDataFrom() + '}';
    }
}
