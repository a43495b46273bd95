/*
 * Plain request holder for a template name search: the Context, a force-network flag, the search
 * text and the window. Its page and pageSize play the roles of offset and count in
 * TSearchContentListEvent.
 */
package com.huawei.videoeditor.materials.template.request;

import android.content.Context;

/**
 * Search templates by name; page is the item offset and pageSize the number of items.
 */
public class TemplateCutNameEvent {
    public Context context;

    public boolean forceNetwork;

    /**
     * Null until set; no trimming or empty check happens here.
     */
    public String templateName;

    /**
     * An item offset despite the name: with pageSize 10, the third page is page 20, not 2.
     */
    public int page;

    public int pageSize;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isForceNetwork() {
        return forceNetwork;
    }

    public void setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return "TemplateCutNameEvent{" + "context=" + context + ", forceNetwork=" + forceNetwork
            + ", templateName='" + templateName + '\'' + ", page=" + page + ", pageSize=" + pageSize + '}';
    }
}
