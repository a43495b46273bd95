/*
 * Plain request holder for downloading one template: the Context, the package URL, the template id
 * and a flag for also fetching its cloud materials.
 */
package com.huawei.videoeditor.materials.template.request;

import android.content.Context;

/**
 * Download template event: where the template package is, which template it is and whether its
 * cloud materials are fetched too.
 */
public class DownloadTemplateEvent {
    public Context context;

    public String downloadUrl;

    public long templateId;

    /**
     * Defaults to false unless the caller sets it.
     */
    public boolean downloadResources;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public boolean isDownloadResources() {
        return downloadResources;
    }

    public void setDownloadResources(boolean downloadResources) {
        this.downloadResources = downloadResources;
    }

    @Override
    public String toString() {
        // Includes the Context, printed through its own toString.
        return "DownloadTemplateEvent{" + "context=" + context + ", downloadUrl='" + downloadUrl + '\''
            + ", templateId=" + templateId + ", downloadResources=" + downloadResources + '}';
    }
}
