/*
 * Request event that asks for the details of a list of material ids. It carries only that list and
 * passes its fixed endpoint path to BaseEvent in the constructor.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

/**
 * Asks the cloud for the details of the given materials (POST, body data {idList}).
 */
public class ContentDetailEvent extends BaseEvent {
    public static final String PATH = "/v1/mlkit/videostudio/materials/contents";

    /**
     * Ids of the materials to look up; until setIdList is called this is null, and toString prints
     * "null".
     */
    public List<String> idList;

    public ContentDetailEvent() {
        super(PATH);
    }

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    @Override
    public String toString() {
        return "ContentDetailEvent{" + "idList=" + idList + ", dataFrom=" + getDataFrom() + '}';
    }
}
