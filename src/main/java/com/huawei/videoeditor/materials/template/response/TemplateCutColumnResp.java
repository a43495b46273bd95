/*
 * Wraps a list of TemplateCutColumn entries as a response object. The list is held by reference in
 * a public field, so the setter, the getter and direct field access all share one list, and
 * toString prints it.
 */
package com.huawei.videoeditor.materials.template.response;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

@KeepOriginal
public class TemplateCutColumnResp {
    public List<TemplateCutColumn> templateCutColumns;

    public List<TemplateCutColumn> getTemplateCutColumns() {
        return templateCutColumns;
    }

    public void setTemplateCutColumns(List<TemplateCutColumn> templateCutColumns) {
        this.templateCutColumns = templateCutColumns;
    }

    @Override
    public String toString() {
        return "TemplateCutColumnResp{" +
                "templateCutColumns=" + templateCutColumns +
                '}';
    }
}
