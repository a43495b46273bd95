package com.huawei.hms.videoeditor.sdk.store.file.bean.template;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The template.json of a template package: its editable slots, the project JSON it uses (jsonUrl),
 * its version, its type (0 plain, 1 relay, 2 AI face) and, per type, the file of the type's own
 * settings (params).
 */
@KeepOriginal
public class HVEDataTemplateProperty {
    public List<HVEEditableElement> editableElements = new ArrayList<>();

    public String jsonUrl;

    public String templateVersion;

    public int type;

    public Map<String, String> params;

    public List<HVEEditableElement> getEditableElements() {
        return editableElements;
    }

    public void setEditableElements(List<HVEEditableElement> editableElements) {
        this.editableElements = editableElements;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
