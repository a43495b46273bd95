/*
 * Turns a template project's JSON text into a TemplateResource. It reads the top-level project
 * fields by hand and passes nested objects (the timeline, the editor property and each editable
 * element) as text to EventDataFormatter, which maps them into SDK beans. Every optional key is
 * checked with has before it is read, so a missing key leaves the matching value unset instead of
 * failing. Only the id key decides whether a project is built at all.
 */
package com.huawei.videoeditor.materials.template.utils;

import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditorProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.materials.template.response.TemplateResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static final String TAG = "JsonUtils";

    /**
     * Throws JSONException when the text is not a JSON object or when a present key holds a value
     * of the wrong type, such as a non-numeric createTime. Otherwise it always returns a resource,
     * whose isInitial stays at its default.
     */
    public static TemplateResource getTemplateFromJson(String projectJson) throws JSONException {
        JSONObject templateObject = new JSONObject(projectJson);

        TemplateResource templateResource = new TemplateResource();
        HVEDataTemplateProperty templateProperty = new HVEDataTemplateProperty();
        // Nothing below reads relay data into this object, so a parsed resource always carries an
        // empty relays property.
        HVEDataTemplateRelaysProperty relaysProperty = new HVEDataTemplateRelaysProperty();
        // Without id no project is built, so the returned resource keeps project, templateProperty
        // and relaysProperty all null.
        if(templateObject.has("id")){
            HVEDataProject project = new HVEDataProject(templateObject.getString("id"));
            if(templateObject.has("createTime")){
                project.setCreateTime(templateObject.getLong("createTime"));
            }
            if(templateObject.has("updateTime")){
                project.setUpdateTime(templateObject.getLong("updateTime"));
            }
            if(templateObject.has("name")){
                project.setName(templateObject.getString("name"));
            }
            if(templateObject.has("storageSize")){
                project.setStorageSize(templateObject.getLong("storageSize"));
            }
            if(templateObject.has("description")){
                project.setDescription(templateObject.getString("description"));
            }
            if(templateObject.has("timeline")){
                JSONObject timelineJson = templateObject.getJSONObject("timeline");
                // The nested object is turned back into a string so the formatter can map it onto
                // HVEDataTimeline; editorProperty below follows the same pattern.
                project.setTimeline(new EventDataFormatter().fromJson(String.valueOf(timelineJson), HVEDataTimeline.class));
            }
            if(templateObject.has("editorProperty")){
                JSONObject editorPropertyJson = templateObject.getJSONObject("editorProperty");
                project.setEditorProperty(new EventDataFormatter().fromJson(String.valueOf(editorPropertyJson), HVEDataEditorProperty.class));
            }
            if(templateObject.has("templateProperty")){
                // If the key is absent, the empty property created above is still stored, so
                // templateProperty is non-null whenever id exists.
                templateProperty = new HVEDataTemplateProperty();
                JSONObject templatePropertyJson = templateObject.getJSONObject("templateProperty");
                List<HVEEditableElement> editableElements = new ArrayList<>();
                if(templatePropertyJson.has("editableElements")){
                    JSONArray jsonEditableElements = templatePropertyJson.getJSONArray("editableElements");
                    // Each array entry is serialized and mapped on its own, so an array of three
                    // entries yields a list of three elements in the same order. A
                    // templateProperty without editableElements yields an empty list rather than
                    // null.
                    for(int i = 0; i < jsonEditableElements.length(); i++) {
                        editableElements.add(
                            new EventDataFormatter().fromJson(String.valueOf(jsonEditableElements.get(i)), HVEEditableElement.class));
                    }
                }
                // The project's template id is taken from inside templateProperty, not from the
                // top level.
                if(templatePropertyJson.has("templateId")){
                    project.setTemplateId(templatePropertyJson.getString("templateId"));
                }
                templateProperty.setEditableElements(editableElements);
            }
            templateResource.setProject(project);
            templateResource.setTemplateProperty(templateProperty);
            templateResource.setRelaysProperty(relaysProperty);
        } else {
            // Only logs; no exception reaches the caller, who must check getProject for null.
            SmartLog.e(TAG, "json has a null id.");
        }
        return templateResource;
    }
}
