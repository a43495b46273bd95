/*
 * Pairs a template column with a selection flag; both are public fields that the getters and
 * setters read and write directly, with no checks.
 */
package com.huawei.hms.videoeditor.generate.community.bean;

import com.huawei.videoeditor.materials.template.response.TemplateCutColumn;

public class ModuleCategoryBean {

    public TemplateCutColumn cutColumn;
    public boolean isSelect;

    public TemplateCutColumn getCutColumn() {
        return cutColumn;
    }

    public void setCutColumn(TemplateCutColumn cutColumn) {
        this.cutColumn = cutColumn;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
