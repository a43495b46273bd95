/*
 * Plain data holder pairing an int template type with its display name, with accessors and a
 * toString for logs.
 */
package com.huawei.videoeditor.materials.template.inner.bean;

/**
 * One template type as the cloud sends it.
 */
public class TTemplateType {
    /**
     * An int code, the same kind of value that TColumnContentListEvent and TemplateCutContentEvent
     * carry in their templateType field.
     */
    public int templateType;

    public String typeName;

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return "TTemplateType{" + "templateType=" + templateType + ", typeName='" + typeName + '\'' + '}';
    }
}
