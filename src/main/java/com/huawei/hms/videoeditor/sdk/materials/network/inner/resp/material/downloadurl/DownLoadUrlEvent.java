/*
 * Request event for the download URL of one material. It holds the material id and a target id,
 * next to the fixed endpoint path that the constructor gives BaseEvent; toString lists both ids
 * and the inherited data source.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks the cloud for the download URL of one material (POST, body data {id, targetId}).
 */
public class DownLoadUrlEvent extends BaseEvent {
    public static final String PATH = "/v1/mlkit/videostudio/materials/downloadUrl";

    /**
     * Id of the material whose download URL is requested.
     */
    public String id;

    /**
     * Sent next to the id as given; nothing here checks it.
     */
    public String targetId;

    public DownLoadUrlEvent() {
        super(PATH);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return "DownLoadUrlEvent{" + "id='" + id + '\'' + ", targetId='" + targetId + '\'' + ", dataFrom="
            + getDataFrom() + '}';
    }
}
