/*
 * Wraps a list of TemplateType entries in a public field with getter and setter; toString prints
 * the list through each element's own toString.
 */
package com.huawei.videoeditor.materials.template.response;

import java.util.List;

/**
 * The template types the cloud offers.
 */
public class TemplateTypeResp {
    public List<TemplateType> templateTypes;

    public List<TemplateType> getTemplateTypes() {
        return templateTypes;
    }

    public void setTemplateTypes(List<TemplateType> templateTypes) {
        this.templateTypes = templateTypes;
    }

    @Override
    public String toString() {
        return "TemplateTypeResp{" + "templateTypes=" + templateTypes + '}';
    }
}
