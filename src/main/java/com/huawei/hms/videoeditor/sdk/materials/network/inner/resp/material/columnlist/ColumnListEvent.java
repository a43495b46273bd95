package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

/**
 * Asks the cloud for the child columns of the given columns (POST, body data {idList}).
 */
public class ColumnListEvent extends BaseEvent {
    public static final String PATH = "/v1/mlkit/videostudio/materials/columns";

    public List<String> idList;

    public ColumnListEvent() {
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
        return "ColumnListEvent{" + "idList=" + idList + ", dataFrom=" + getDataFrom() + '}';
    }
}
