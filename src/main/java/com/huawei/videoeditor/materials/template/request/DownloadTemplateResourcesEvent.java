/*
 * Pairs an Android Context with an HVEDataProject in one mutable holder with public fields and
 * matching accessors. No constructor is declared, so both fields start null until the setters or
 * direct field writes fill them.
 */
package com.huawei.videoeditor.materials.template.request;

import android.content.Context;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;

/**
 * Download Template Resources Event Bus Bean
 *
 */
public class DownloadTemplateResourcesEvent {
    public Context context;
    public HVEDataProject hveDataProject;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public HVEDataProject getHveDataProject() {
        return hveDataProject;
    }

    public void setHveDataProject(HVEDataProject hveDataProject) {
        this.hveDataProject = hveDataProject;
    }

    /**
     * Each field prints through its own toString, so the output depends on which Context and
     * project objects were stored.
     */
    @Override
    public String toString() {
        return "DownloadTemplateResourcesEvent{"
                + "context=" + context
                + ", hveDataProject=" + hveDataProject
                + '}';
    }
}
