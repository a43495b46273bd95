/*
 * Holds one page of recommended videos parsed from the server reply: the content list, a total
 * count and a next-page flag, on top of the fields of BaseCloudResp.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video.recommendVideoList;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.videoeditor.materials.community.inner.bean.TVideoContent;

import java.util.List;

public class TVideoRecommendListResp extends BaseCloudResp {
    public List<TVideoContent> contentList;

    public int totalNum;

    /**
     * Kept as an int rather than a boolean, so it holds whatever number the reply carries, and 0
     * when the field is absent.
     */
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
        // totalNum is left out of this text.
        return "TVideoRecommendListResp{" +
                "contentList=" + contentList +
                ", hasNextPage=" + hasNextPage +
                '}';
    }
}
