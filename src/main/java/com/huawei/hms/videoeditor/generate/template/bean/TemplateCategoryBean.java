/*
 * Holds one cloud template category column together with a selection flag, so a category list can
 * mark which entry is chosen; fields are public and also reachable through plain accessors.
 */
package com.huawei.hms.videoeditor.generate.template.bean;

import com.huawei.videoeditor.materials.template.response.TemplateCutColumn;

/**
 * 视频分类bean类
 *
 */
public class TemplateCategoryBean {

    //视频分类专题
    public TemplateCutColumn cutColumn;
    //是否被选中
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
