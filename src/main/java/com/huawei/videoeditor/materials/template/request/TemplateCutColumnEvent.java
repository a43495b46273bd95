/*
 * Holds a request for one template column: a Context, a forceNetwork flag and an int column id.
 * The empty constructor leaves columnId 0, forceNetwork false and context null. The int
 * constructor sets only columnId, so context and forceNetwork must come from the setters.
 */
package com.huawei.videoeditor.materials.template.request;

import android.content.Context;

/**
 * Get template column event
 *
 */
public class TemplateCutColumnEvent {
    public static final int TEMPLATE_ID = 1;
    public static final int VIDEO_ID = 2;

    /**
     * data request Context
     */
    public Context context;

    /**
     * Defaults to false; only setForceNetwork or a direct field write changes it.
     */
    public boolean forceNetwork;

    /**
     * data column id
     */
    public int columnId;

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

    public TemplateCutColumnEvent() {
    }

    /**
     * Sets columnId alone: new TemplateCutColumnEvent(5) gives columnId 5, forceNetwork false and
     * context null.
     */
    public TemplateCutColumnEvent(int columnId) {
        this.columnId = columnId;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    @Override
    public String toString() {
        return "TemplateCutColumnEvent{"
                + "context=" + context
                + ", forceNetwork=" + forceNetwork
                + ", columnId=" + columnId
                + '}';
    }
}
