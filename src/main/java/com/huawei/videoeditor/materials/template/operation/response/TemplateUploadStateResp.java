package com.huawei.videoeditor.materials.template.operation.response;

import com.google.gson.annotations.SerializedName;

/**
 * Get template upload state bean
 *
 */
public class TemplateUploadStateResp extends TemplateBaseResp {
    /**
     * The annotation maps this field to the "data" key of the response, so renaming the Java field
     * does not change the key.
     */
    @SerializedName("data")
    public int state;

    /**
     * get State
     *
     * @return int
     */
    public int getState() {
        return state;
    }

    /**
     * set State
     *
     * @param state state
     */
    public void setState(int state) {
        this.state = state;
    }
}
