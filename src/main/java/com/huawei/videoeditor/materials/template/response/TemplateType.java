/*
 * Carries a template type's int code and its name as public fields with getters and setters;
 * toString wraps typeName in single quotes, so a null name prints as 'null'.
 */
package com.huawei.videoeditor.materials.template.response;

/**
 * One template type: its code and name.
 */
public class TemplateType {
    /**
     * Stored exactly as set; no code here limits which codes are accepted.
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
        return "TemplateType{" + "templateType=" + templateType + ", typeName='" + typeName + '\'' + '}';
    }
}
