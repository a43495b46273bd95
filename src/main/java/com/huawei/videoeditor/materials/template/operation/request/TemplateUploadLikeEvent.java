package com.huawei.videoeditor.materials.template.operation.request;

import android.content.Context;

/**
 * Count a like, an unlike or a download of a template or video: type says which counter,
 * operateType whether it goes up or down, resourceType what kind of resource the id names.
 */
public class TemplateUploadLikeEvent {
    public Context context;

    public long templateId;

    public String type;

    public String operateType;

    public int resourceType;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public String toString() {
        return "TemplateUploadLikeEvent{" + "templateId=" + templateId + ", type='" + type + '\''
            + ", operateType='" + operateType + '\'' + ", resourceType=" + resourceType + '}';
    }
}
