/*
 * Holder of one material usage report. It has the same three fields as the cloud-side
 * HianalyticsEvent, without an endpoint path or base class.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * A usage report of one material: its id, the kind of use and the reporting account.
 */
@KeepOriginal
public class MaterialsHianalyticsEvent {
    /**
     * Id of the material that was used.
     */
    public String contentId;

    /**
     * Kind of use; stored as given, 0 until set.
     */
    public int dotType;

    /**
     * Stored and printed as given.
     */
    public String targetId;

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
        // Prints all three fields and nothing else.
        return "MaterialsHianalyticsEvent{" + "contentId='" + contentId + '\'' + ", dotType=" + dotType
            + ", targetId='" + targetId + '\'' + '}';
    }
}
