/*
 * Bundles one template's project data with its template, relay and AI-face property beans and an
 * initial-state flag, exposed through public fields and matching accessors.
 * JsonUtils.getTemplateFromJson fills project, templateProperty and relaysProperty but never
 * aiFaceProperty, so aiFaceProperty stays null for resources built there.
 */
package com.huawei.videoeditor.materials.template.response;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateAIFaceProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;

public class TemplateResource {
    /**
     * Values for isInitial. A new resource starts at IS_NOT_INITIALED (0) until setInitialState
     * changes it.
     */
    public static final int IS_INITIALED = 1;

    public static final int IS_NOT_INITIALED = 0;

    public HVEDataProject project;

    public HVEDataTemplateProperty templateProperty;

    public HVEDataTemplateRelaysProperty relaysProperty;

    public HVEDataTemplateAIFaceProperty aiFaceProperty;

    public int isInitial = IS_NOT_INITIALED;

    /**
     * The accessor names differ from the field name isInitial, but both accessors read and write
     * that same int.
     */
    public int getInitialState() {
        return isInitial;
    }

    public void setInitialState(int isInitial) {
        this.isInitial = isInitial;
    }

    public HVEDataProject getProject() {
        return project;
    }

    public void setProject(HVEDataProject project) {
        this.project = project;
    }

    public HVEDataTemplateProperty getTemplateProperty() {
        return templateProperty;
    }

    public void setTemplateProperty(HVEDataTemplateProperty templateProperty) {
        this.templateProperty = templateProperty;
    }

    public HVEDataTemplateRelaysProperty getRelaysProperty() {
        return relaysProperty;
    }

    public void setRelaysProperty(HVEDataTemplateRelaysProperty relaysProperty) {
        this.relaysProperty = relaysProperty;
    }

    public HVEDataTemplateAIFaceProperty getAiFaceProperty() {
        return aiFaceProperty;
    }

    public void setAiFaceProperty(HVEDataTemplateAIFaceProperty aiFaceProperty) {
        this.aiFaceProperty = aiFaceProperty;
    }

    /**
     * Leaves out isInitial, so two resources that differ only in state print the same.
     */
    @Override
    public String toString() {
        return "TemplateResource{" +
                "project=" + project +
                ", templateProperty=" + templateProperty +
                ", relaysProperty=" + relaysProperty +
                ", aiFaceProperty=" + aiFaceProperty +
                '}';
    }
}
