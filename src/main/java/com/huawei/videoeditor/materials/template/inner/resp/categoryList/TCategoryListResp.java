/*
 * Result holder for the category list call, filled by TCategoryListConverter.convert.
 */
package com.huawei.videoeditor.materials.template.inner.resp.categoryList;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.videoeditor.materials.template.inner.bean.TTemplateType;

import java.util.List;

public class TCategoryListResp extends BaseCloudResp {
    /**
     * Public as well as settable, so callers may read or replace it directly; it stays null until
     * setCategoryList runs.
     */
    public List<TTemplateType> categoryList;

    public List<TTemplateType> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<TTemplateType> categoryList) {
        this.categoryList = categoryList;
    }

    @Override
    public String toString() {
        return "TCategoryListResp{" +
                "categoryList=" + categoryList +
                '}';
    }
}
