/*
 * Carries the input for a template operation: the template id, the like and download flags, and
 * the Context for the call. It is a plain mutable holder with public fields, getters and setters.
 * Nothing here checks the id or ties the two flags together.
 */
package com.huawei.videoeditor.materials.template.operation.request;

import android.content.Context;

/**
 * 模板操作请求事件
 */
public class TemplateOperationEvent {
    /**
     * 模板id
     */
    public String templateId;

    /**
     * 是否点赞
     */
    public boolean likeState;

    /**
     * 是否下载
     */
    public boolean downloadState;

    /**
     * 请求上下文
     */
    public Context context;

    /**
     *
     * isLikeState
     *
     * @return boolean
     */
    public boolean isLikeState() {
        return likeState;
    }

    /**
     * 设置likeState
     *
     * @param likeState
     */
    public void setLikeState(boolean likeState) {
        this.likeState = likeState;
    }

    /**
     * 是否下载模板
     *
     * @return 是否下载
     */
    public boolean isDownloadState() {
        return downloadState;
    }

    /**
     * 设置下载状态
     *
     * @param downloadState
     */
    public void setDownloadState(boolean downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * Get templateId
     *
     * @return String
     */
    public String getTemplateId() {
        // templateId may be null or empty; neither the getter nor the setter checks it.
        return templateId;
    }

    /**
     * getContext
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * setContext
     *
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * setTemplateId
     *
     * @param templateId
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * To string.
     *
     * @return String
     */
    @Override
    public String toString() {
        // context is left out of the string, so only the id and both flags appear, for example
        // TemplateOperationEvent{templateId='t1', likeState=true, downloadState=false}.
        return "TemplateOperationEvent{"
            + "templateId='" + templateId + '\''
            + ", likeState=" + likeState
            + ", downloadState=" + downloadState
            + '}';
    }
}
