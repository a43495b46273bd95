package com.huawei.videoeditor.materials.template.inner.resp.contentdetail;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

/**
 * Asks for the details of a template: GET /v1/mlkit/videostudio/template/{id}. A GET carries no
 * body, so the ids travel in the path (comma separated); the answer is the first one's details.
 */
public class TContentDetailEvent extends BaseEvent {
    public static final String PATH = "/v1/mlkit/videostudio/template/";

    public List<String> idList;

    public TContentDetailEvent(List<String> idList) {
        super(PATH + (idList == null ? "" : TextUtils.join(",", idList)));
        this.idList = idList;
    }

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    @Override
    public String toString() {
        return "TContentDetailEvent{" + "idList=" + idList + ", dataFrom=" + getDataFrom() + '}';
    }
}
