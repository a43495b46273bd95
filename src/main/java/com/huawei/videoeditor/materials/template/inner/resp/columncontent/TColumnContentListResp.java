/*
 * Paged content result that Gson fills from the column content reply, or that
 * TColumnContentListConverter creates empty when parsing yields null.
 */
package com.huawei.videoeditor.materials.template.inner.resp.columncontent;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.videoeditor.materials.template.inner.bean.TContent;

import java.util.List;

public class TColumnContentListResp extends BaseCloudResp {
    // 素材内容列表
    public List<TContent> contentList;

    // 总个数
    public int totalNum;

    // 是否有下一页
    public int hasNextPage;

    /**
     * May return null, for instance from the empty fallback built by the converter, so callers
     * should check before iterating.
     */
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

    /**
     * An int flag rather than a boolean; a reply without this field leaves it at 0.
     */
    public int getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    @Override
    public String toString() {
        return "TColumnContentListResp{" +
                "contentList=" + contentList +
                ", totalNum=" + totalNum +
                ", hasNextPage=" + hasNextPage +
                '}';
    }
}
