/*
 * Holds one page of community videos as a list together with an int hasNextPage marker, with plain
 * accessors and a toString that prints both for logging.
 */
package com.huawei.videoeditor.materials.community.response;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

/**
 * 社区视频返回结果
 *
 */
@KeepOriginal
public class CommunityVideoResp {
    public List<CommunityVideo> communityVideos;
    /**
     * Paging marker kept as an int rather than a boolean; this class does not interpret its values
     * itself.
     */
    public int hasNextPage;

    public CommunityVideoResp() {
    }

    public List<CommunityVideo> getCommunityVideos() {
        return communityVideos;
    }

    public void setCommunityVideos(List<CommunityVideo> communityVideos) {
        this.communityVideos = communityVideos;
    }

    public int getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    @Override
    public String toString() {
        return "CommunityVideoResp{" +
                "communityVideos=" + communityVideos +
                ", hasNextPage=" + hasNextPage +
                '}';
    }
}
