/*
 * Plain request holder for one page of a column's templates: the Context, a force-network flag,
 * the column id, the page window and a template type. It carries the same columnId, offset, count
 * and templateType fields as TColumnContentListEvent, plus the Context and the flag. Nothing is
 * validated, and every field defaults to zero, false or null.
 */
package com.huawei.videoeditor.materials.template.request;

import android.content.Context;

/**
 * Get the templates of a column, one page (offset, count) at a time.
 */
public class TemplateCutContentEvent {
    public Context context;

    /**
     * False by default; the flag is only stored here and read back through isForceNetwork.
     */
    public boolean forceNetwork;

    public String columnId;

    /**
     * Item offset of the first template; with count 20, the second page uses offset 20.
     */
    public int offset;

    public int count;

    /**
     * An int type code, 0 unless set.
     */
    public int templateType;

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

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    @Override
    public String toString() {
        return "TemplateCutContentEvent{" + "context=" + context + ", forceNetwork=" + forceNetwork + ", columnId='"
            + columnId + '\'' + ", offset=" + offset + ", count=" + count + ", templateType=" + templateType + '}';
    }
}
