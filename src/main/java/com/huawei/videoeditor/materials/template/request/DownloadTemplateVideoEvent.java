/*
 * Pairs an Android Context with a TemplateVideo in one mutable holder. The two-argument
 * constructor fills both fields at once, while the empty constructor leaves both null for the
 * setters to fill; toString prints both.
 */
package com.huawei.videoeditor.materials.template.request;

import android.content.Context;

import com.huawei.videoeditor.materials.template.response.TemplateVideo;

/**
 * Download Template Video Event Bus Bean
 *
 */
public class DownloadTemplateVideoEvent {
    public Context context;
    public TemplateVideo templateVideo;

    public DownloadTemplateVideoEvent() {
    }

    /**
     * Stores both references exactly as given, with no null check, so either field may be null.
     */
    public DownloadTemplateVideoEvent(Context context, TemplateVideo templateVideo) {
        this.context = context;
        this.templateVideo = templateVideo;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public TemplateVideo getTemplateVideo() {
        return templateVideo;
    }

    public void setTemplateVideo(TemplateVideo templateVideo) {
        this.templateVideo = templateVideo;
    }

    /**
     * Object To String
     *
     */
    @Override
    public String toString() {
        // Each field prints through its own toString, so the output depends on the objects stored.
        return "DownloadTemplateVideoEvent{"
                + "context=" + context
                + ", templateVideo=" + templateVideo
                + '}';
    }
}
