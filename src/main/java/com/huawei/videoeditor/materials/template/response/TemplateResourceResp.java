/*
 * Holds a list of TemplateResource entries. The getter returns the stored list itself, so changes
 * made through it appear here, and toString prints each entry through TemplateResource's own
 * toString.
 */
package com.huawei.videoeditor.materials.template.response;

import java.util.List;

/**
 * response to obtain template resource.
 */
public class TemplateResourceResp {
    public List<TemplateResource> templateResourceList;

    public List<TemplateResource> getTemplateResourceList() {
        return templateResourceList;
    }

    public void setTemplateResourceList(List<TemplateResource> templateResourceList) {
        this.templateResourceList = templateResourceList;
    }

    @Override
    public String toString() {
        return "TemplateResourceResp{" +
                "templateResourceList=" + templateResourceList +
                '}';
    }
}
