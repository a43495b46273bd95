/*
 * Holds the column list, as CutColumn items, that ColumnListConverter produces from the server
 * reply.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutColumn;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

/**
 * Get the Resp of the intelligent editing column list
 */
@KeepOriginal
public class ColumnListResp extends BaseCloudResp {
    /**
     * Intelligent editing column list
     */
    public List<CutColumn> cutColumnList;

    /**
     * Callers should allow for null, because the field starts as null and is set only by
     * setCutColumnList or by parsing.
     */
    public List<CutColumn> getCutColumnList() {
        return cutColumnList;
    }

    public void setCutColumnList(List<CutColumn> cutColumnList) {
        this.cutColumnList = cutColumnList;
    }

    @Override
    public String toString() {
        return "GetColumnListResp{" + "cutColumnList=" + cutColumnList + '}';
    }
}
