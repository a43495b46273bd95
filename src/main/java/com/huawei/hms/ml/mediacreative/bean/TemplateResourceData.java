/*
 * Mutable holder keyed by a template id. The constructors set only the id, and optionally the
 * resource list. The name, description and cover stay null, and the download count stays 0, until
 * their setters are called.
 */
package com.huawei.hms.ml.mediacreative.bean;

import com.huawei.videoeditor.materials.template.response.TemplateResource;

import java.util.List;

/**
 * A downloaded template: its id, resources, and the name, description, cover and use count shown with it.
 */
public class TemplateResourceData {
    private long templateId;

    /**
     * Holds the caller's list reference as given. It is null when the one-argument constructor was
     * used and the setter has not been called.
     */
    private List<TemplateResource> templateResourceList;

    private String templateName;

    private String templateDescription;

    private String templateCoverPath;

    private int downloadNum;

    /**
     * Leaves the resource list, name, description and cover null, and the count 0.
     */
    public TemplateResourceData(long templateId) {
        this.templateId = templateId;
    }

    public TemplateResourceData(long templateId, List<TemplateResource> templateResourceList) {
        this.templateId = templateId;
        this.templateResourceList = templateResourceList;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    /**
     * May return null; see the one-argument constructor.
     */
    public List<TemplateResource> getTemplateResourceList() {
        return templateResourceList;
    }

    public void setTemplateResourceList(List<TemplateResource> templateResourceList) {
        this.templateResourceList = templateResourceList;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateDescription() {
        return templateDescription;
    }

    public void setTemplateDescription(String templateDescription) {
        this.templateDescription = templateDescription;
    }

    public String getTemplateCoverPath() {
        return templateCoverPath;
    }

    public void setTemplateCoverPath(String templateCoverPath) {
        this.templateCoverPath = templateCoverPath;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }
}
