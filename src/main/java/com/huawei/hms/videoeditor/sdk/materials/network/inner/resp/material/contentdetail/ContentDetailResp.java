/*
 * Holds the CutContent items that ContentDetailConverter parses from a content-detail reply.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;

import java.util.List;

public class ContentDetailResp extends BaseCloudResp {
    /**
     * Material list
     */
    public List<CutContent> contentList;

    /**
     * Returns null on the empty fallback object that ContentDetailConverter creates when parsing
     * yields null.
     */
    public List<CutContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<CutContent> contentList) {
        this.contentList = contentList;
    }
    @Override
    public String toString() {
        return "ContentDetailResp{" + "contentList=" + contentList +'}';
    }
}
