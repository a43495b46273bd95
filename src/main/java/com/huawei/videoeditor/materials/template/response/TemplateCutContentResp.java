/*
 * Carries one page of template contents plus an integer paging flag that getHasNextPage turns into
 * a boolean.
 */
package com.huawei.videoeditor.materials.template.response;

import java.util.List;

public class TemplateCutContentResp {
    public static final int HAS_NEXT_PAGE = 1;

    public static final int NULL_NEXT_PAGE = 0;

    public List<TemplateCutContent> templateCutContents;

    public int hasNextPage;

    /**
     * True only when the flag equals HAS_NEXT_PAGE (1); NULL_NEXT_PAGE (0), an unset field or any
     * other value such as 2 gives false.
     */
    public boolean getHasNextPage() {
        return hasNextPage == HAS_NEXT_PAGE;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public List<TemplateCutContent> getTemplateCutContents() {
        return templateCutContents;
    }

    public void setTemplateCutContents(List<TemplateCutContent> templateCutContents) {
        this.templateCutContents = templateCutContents;
    }

    @Override
    public String toString() {
        return "TemplateCutContentResp{" +
                "templateCutContents=" + templateCutContents +
                ", hasNextPage=" + hasNextPage +
                '}';
    }
}
