/*
 * Wraps the list of MaterialsCutColumn entries from a column reply; the getter and setter pass the
 * same list reference, so changes made through either are seen by both.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

@KeepOriginal
public class MaterialsCutColumnResp {
    public List<MaterialsCutColumn> materialsCutColumnList;

    public List<MaterialsCutColumn> getMaterialsCutColumnList() {
        return materialsCutColumnList;
    }

    public void setMaterialsCutColumnList(List<MaterialsCutColumn> materialsCutColumnList) {
        this.materialsCutColumnList = materialsCutColumnList;
    }

    @Override
    public String toString() {
        // A null list prints as materialsCutColumnList=null.
        return "MaterialsCutColumnResp{" +
            "materialsCutColumnList=" + materialsCutColumnList +
            '}';
    }
}
