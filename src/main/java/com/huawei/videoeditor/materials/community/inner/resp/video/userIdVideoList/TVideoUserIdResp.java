/*
 * Carries one page of a user's videos from the server reply: the content list, a total count and a
 * next-page flag, alongside the BaseCloudResp fields.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video.userIdVideoList;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.videoeditor.materials.community.inner.bean.TVideoContent;

import java.util.List;

public class TVideoUserIdResp extends BaseCloudResp {
    /**
     * Null when the reply has no list, including when the converter fell back to an empty
     * instance.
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
        // Only contentList and hasNextPage appear here; totalNum is omitted.
        return "TVideoUserIdResp{" +
                "contentList=" + contentList +
                ", hasNextPage=" + hasNextPage +
                '}';
    }
}
