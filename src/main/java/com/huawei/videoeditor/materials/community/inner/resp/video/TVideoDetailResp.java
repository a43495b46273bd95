/*
 * Parsed reply of a media detail query, filled by Gson in TVideoDetailConverter.convert and left
 * at default values when parsing gives nothing; the fields are public and also have getters and
 * setters.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.videoeditor.materials.community.inner.bean.TVideoContent;

import java.util.List;

/**
 * 媒资详情响应
 *
 */
public class TVideoDetailResp extends BaseCloudResp {
    /**
     * Null when the reply has no contentList, including the empty fallback object built by the
     * converter.
     */
    public List<TVideoContent> contentList;

    public int totalNum;

    public int hasNextPage;

    public List<TVideoContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<TVideoContent> contentList) {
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
        // Prints only contentList and hasNextPage, under the label TContentDetailResp.
        return "TContentDetailResp{" + "contentList=" + contentList + ", hasNextPage=" + hasNextPage + '}';
    }
}
