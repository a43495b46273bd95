/*
 * Pairs one TemplateListBean with its own user index and selection flag, kept apart from the
 * wrapped bean's fields of the same names, so setting one does not update the other.
 */
package com.huawei.hms.videoeditor.generate.template.bean;

public class TemplateRelayListBean {

    public TemplateListBean templateListBean;
    public int currentUserIndex;
    //判断是否被选中
    public boolean isSelect;

    public TemplateListBean getTemplateListBean() {
        return templateListBean;
    }

    public void setTemplateListBean(TemplateListBean templateListBean) {
        this.templateListBean = templateListBean;
    }

    public int getCurrentUserIndex() {
        return currentUserIndex;
    }

    public void setCurrentUserIndex(int currentUserIndex) {
        this.currentUserIndex = currentUserIndex;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

}
