package com.huawei.videoeditor.materials.template.response;

/**
 * Result of an AI template video request: the stored video and the picture it was made from.
 */
public class TemplateVideoResp {
    public TemplateVideo data;

    public TemplateVideo getData() {
        return data;
    }

    public void setData(TemplateVideo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TemplateVideoResp{" + "data=" + data + '}';
    }
}
