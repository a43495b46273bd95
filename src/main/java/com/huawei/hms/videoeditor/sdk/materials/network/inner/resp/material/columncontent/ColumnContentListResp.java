/*
 * Holds one page of column content as filled by ColumnContentListConverter from the server reply:
 * the CutContent items plus an int paging flag. Both fields are public and also have getters and
 * setters.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

/**
 * columnContent Resp JavaBean
 */
@KeepOriginal
public class ColumnContentListResp extends BaseCloudResp {
    /**
     * Material list
     */
    public List<CutContent> contentList;

    /**
     * Whether there is a next page
     */
    public int hasNextPage;

    /**
     * Returns null on the empty fallback object that ColumnContentListConverter creates when
     * parsing yields null.
     */
    public List<CutContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<CutContent> contentList) {
        this.contentList = contentList;
    }

    /**
     * The paging flag is an int rather than a boolean, and it stays 0 on a newly created object.
     */
    public int getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    @Override
    public String toString() {
        // The text names the class CutContentResp, so log lines show that name rather than
        // ColumnContentListResp.
        return "CutContentResp{" + "contentList=" + contentList + ", hasNextPage=" + hasNextPage + '}';
    }
}
