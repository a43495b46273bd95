/*
 * One page of MaterialsCutContent items, with the raw int flag from the reply saying whether
 * another page follows.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

/**
 * Subdirectory data of each primary directory.
 *
 */
@KeepOriginal
public class MaterialsCutContentResp {

    /**
     * Has next page: 1; no next page: 0.
     */
    public static final int HAS_NEXT_PAGE = 1;

    public static final int NULL_NEXT_PAGE = 0;

    public List<MaterialsCutContent> materialsCutContentList;

    public int hasNextPage;

    public List<MaterialsCutContent> getContentList() {
        return materialsCutContentList;
    }

    public void setContentList(List<MaterialsCutContent> materialsCutContentList) {
        this.materialsCutContentList = materialsCutContentList;
    }

    public boolean getHasNextPage() {
        // Only exactly 1 counts as a next page: 0, 2 or -1 all give false.
        return hasNextPage == HAS_NEXT_PAGE;
    }

    /**
     * Takes the raw int, not a boolean, so a value like 2 is stored but reads back as no next
     * page.
     */
    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    @Override
    public String toString() {
        return "MaterialsCutContentResp{" +
            "materialsCutContentList=" + materialsCutContentList +
            ", hasNextPage=" + hasNextPage +
            '}';
    }
}
