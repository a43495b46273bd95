/*
 * Result holder for the column list call, which TColumnListConverter fills with TCategory entries.
 */
package com.huawei.videoeditor.materials.template.inner.resp.columnlist;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.videoeditor.materials.template.inner.bean.TCategory;

import java.util.List;

public class TColumnListResp extends BaseCloudResp {
    /**
     * Public and settable; it is null until setCategoryList runs, and holds a non-null list after
     * convert, even for an empty reply.
     */
    public List<TCategory> categoryList;

    public List<TCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<TCategory> categoryList) {
        this.categoryList = categoryList;
    }

    @Override
    public String toString() {
        return "TColumnListResp{" +
                "categoryList=" + categoryList +
                '}';
    }
}
