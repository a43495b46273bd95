/*
 * Holds a request for template details: a Context, a forceNetwork flag and a list of template ids.
 * No constructor is declared, so all three start null or false until the setters run. The list is
 * stored as given, not copied, and toString prints it through List.toString.
 */
package com.huawei.videoeditor.materials.template.request;

import android.content.Context;

import java.util.List;

/**
 * Template content details request event
 *
 */
public class TemplateCutContentDetailsEvent {
    /**
     * data request Context
     */
    public Context context;

    /**
     * Defaults to false; only setForceNetwork or a direct field write changes it.
     */
    public boolean forceNetwork;

    /**
     * data template id list
     */
    public List<String> templatesId;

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

    public List<String> getTemplatesId() {
        return templatesId;
    }

    public void setTemplatesId(List<String> templatesId) {
        this.templatesId = templatesId;
    }

    @Override
    public String toString() {
        return "TemplateCutContentDetailsEvent{"
                + "context=" + context
                + ", foreNetwork=" + forceNetwork
                + ", templatesId=" + templatesId
                + '}';
    }
}
