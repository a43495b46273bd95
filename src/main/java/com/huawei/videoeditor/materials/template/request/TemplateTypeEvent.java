/*
 * Holds a request for template types: a Context, a forceNetwork flag and a list of column ids as
 * strings. The list constructor stores the given list by reference and leaves context null and
 * forceNetwork false. The empty constructor leaves all three unset.
 */
package com.huawei.videoeditor.materials.template.request;

import android.content.Context;

import java.util.List;

/**
 * Get template type Event
 *
 */
public class TemplateTypeEvent {
    public Context context;
    public boolean forceNetwork;

    public boolean isForceNetwork() {
        return forceNetwork;
    }

    public void setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * column list
     */
    public List<String> columnId;

    public TemplateTypeEvent() {
    }

    public TemplateTypeEvent(List<String> columnId) {
        this.columnId = columnId;
    }

    public List<String> getColumnId() {
        return columnId;
    }

    /**
     * Replaces the reference only, so later changes to the caller's list show up in this event.
     */
    public void setColumnId(List<String> columnId) {
        this.columnId = columnId;
    }

    @Override
    public String toString() {
        return "TemplateTypeEvent{"
                + "context=" + context
                + ", forceNetwork=" + forceNetwork
                + ", columnId=" + columnId
                + '}';
    }
}
