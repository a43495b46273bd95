package com.huawei.videoeditor.materials.template.operation.request;

import android.content.Context;

/**
 * 删除模板事件
 */
public class TemplateDeleteEvent {
    /**
     * 模板id
     */
    public String templateId;

    /**
     * 请求上下文
     */
    public Context context;

    /**
     * Get templateId
     *
     * @return String
     */
    public String getTemplateId() {
        // This stays null until setTemplateId is called, and nothing in this class checks it.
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
     * 设置context
     *
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置templateId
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
        // Only templateId is printed. The context is left out of the string.
        return "TemplateDeleteEvent{"
                + "templateId='" + templateId + '\''
                + '}';
    }
}
