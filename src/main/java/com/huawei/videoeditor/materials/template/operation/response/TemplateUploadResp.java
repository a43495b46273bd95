package com.huawei.videoeditor.materials.template.operation.response;

import java.util.List;

/**
 * Template upload resp Bean
 *
 */
public class TemplateUploadResp extends TemplateBaseResp {
    /**
     * Entries of the upload result. The getter and setter pass this same list reference through,
     * so changes made by a caller are seen by every holder.
     */
    public List<TemplateUpload> templateUploadList;

    /**
     * get Template Upload List
     *
     * @return templateUploadList
     */
    public List<TemplateUpload> getTemplateUploadList() {
        return templateUploadList;
    }

    /**
     * set Template Upload List
     *
     * @param templateUploadList templateUploadList
     */
    public void setTemplateUploadList(List<TemplateUpload> templateUploadList) {
        this.templateUploadList = templateUploadList;
    }

    /**
     * Object to string.
     */
    @Override
    public String toString() {
        return "TemplateUploadResp{"
                + "templateUploadList=" + templateUploadList
                + '}';
    }
}
