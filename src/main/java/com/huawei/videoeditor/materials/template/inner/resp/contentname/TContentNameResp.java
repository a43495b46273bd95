/*
 * Holds one page of name-search results as filled by GsonUtils in TContentNameConverter: the
 * matching TContent list plus totalNum and hasNextPage. The fields are public and also have
 * getters and setters.
 */
package com.huawei.videoeditor.materials.template.inner.resp.contentname;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.videoeditor.materials.template.inner.bean.TContent;

import java.util.List;

public class TContentNameResp extends BaseCloudResp {
    public List<TContent> contentList;
    public int totalNum;
    /**
     * hasNextPage is an int, not a boolean, and it holds whatever the reply sends. It stays 0 when
     * the reply lacks it or when the converter falls back to an empty response.
     */
    public int hasNextPage;

    public List<TContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<TContent> contentList) {
        this.contentList = contentList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    @Override
    public String toString() {
        return "TContentNameResp{" + "contentList=" + contentList + ", totalNum=" + totalNum + ", hasNextPage="
                + hasNextPage + '}';
    }
}
