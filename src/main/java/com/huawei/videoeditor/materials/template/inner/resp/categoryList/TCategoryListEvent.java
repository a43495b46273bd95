/*
 * Request event for the list of template types: the constructor hands the fixed endpoint path to
 * BaseEvent, and idList is an extra field the caller may set.
 */
package com.huawei.videoeditor.materials.template.inner.resp.categoryList;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

/**
 * Asks for the template types: GET /v1/mlkit/videostudio/templateTypes.
 */
public class TCategoryListEvent extends BaseEvent {
    /**
     * Null until setIdList is called; toString prints it as it is, next to dataFrom from
     * BaseEvent.
     */
    public List<String> idList;

    public TCategoryListEvent() {
        super("/v1/mlkit/videostudio/templateTypes");
    }

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    @Override
    public String toString() {
        return "TCategoryListEvent{" + "idList=" + idList + ", dataFrom=" + getDataFrom() + '}';
    }
}
