/*
 * Parses the JSON text of a column list response into a ColumnListResp by reading each field with
 * org.json. Nested content entries and picture objects are converted to their string form and
 * passed to EventDataFormatter.fromJson for bean mapping. A key that is absent leaves that field
 * at the bean's default. Malformed text or a value of the wrong type raises JSONException to the
 * caller.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.utils;

import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.Pic;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist.ColumnListResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON parsing tool class
 */
public class JsonUtils {
    public static final String TAG = "JsonUtils";

    /**
     * Parse ColumnListResp from json
     *
     * @param jsonStr json text of the column list response
     * @return ColumnListResp instance
     * @throws JSONException
     */
    public static ColumnListResp getColumnListFromJson(String jsonStr) throws JSONException {
        // Throws JSONException if the text is not a JSON object.
        JSONObject responseObj = new JSONObject(jsonStr);
        ColumnListResp result = new ColumnListResp();
        List<CutColumn> cutColumnList = new ArrayList<>();
        // When the key is absent, setCutColumnList is never called, so the result keeps whatever
        // list ColumnListResp starts with.
        if (responseObj.has("cutColumnList")) {
            JSONArray jsonEditArray = responseObj.getJSONArray("cutColumnList");
            for (int i = 0; i < jsonEditArray.length(); i++) {
                CutColumn cutColumn = new CutColumn();
                JSONObject jsonCutColumn = jsonEditArray.getJSONObject(i);
                // Each field is read only when present; getString and getInt throw JSONException
                // if the value cannot be coerced to that type.
                if (jsonCutColumn.has("columnId")) {
                    cutColumn.setColumnId(jsonCutColumn.getString("columnId"));
                }
                if (jsonCutColumn.has("columnName")) {
                    cutColumn.setColumnName(jsonCutColumn.getString("columnName"));
                }
                if (jsonCutColumn.has("template")) {
                    cutColumn.setTemplate(jsonCutColumn.getString("template"));
                }
                if (jsonCutColumn.has("contentType")) {
                    cutColumn.setContentType(jsonCutColumn.getInt("contentType"));
                }
                if (jsonCutColumn.has("rootType")) {
                    cutColumn.setRootType(jsonCutColumn.getString("rootType"));
                }
                if (jsonCutColumn.has("content")) {
                    List<CutContent> cutContentList = new ArrayList<>();
                    JSONArray jsonCutContentArray = jsonCutColumn.getJSONArray("content");
                    for (int j = 0; j < jsonCutContentArray.length(); j++) {
                        // Each content element is written back to JSON text with String.valueOf
                        // and then mapped to a CutContent bean.
                        cutContentList.add(new EventDataFormatter().fromJson(String.valueOf(jsonCutContentArray.get(j)),
                                CutContent.class));
                    }
                    cutColumn.setContent(cutContentList);
                }
                if (jsonCutColumn.has("picture")) {
                    // The picture value is read as a string and tokenized again, so it may hold
                    // either one object or an array; nextValue returns the matching type, and any
                    // other value type is ignored.
                    Object json = new JSONTokener(jsonCutColumn.getString("picture")).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        // A single picture object is inserted at the front of the list CutColumn
                        // already holds, so getPicture() must return a non-null list.
                        cutColumn.getPicture()
                            .add(0, new EventDataFormatter().fromJson(String.valueOf(jsonObject), Pic.class));
                    } else if (json instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) json;
                        List<Pic> picList = new ArrayList<>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            picList.add(new EventDataFormatter().fromJson(String.valueOf(jsonArray.get(j)), Pic.class));
                        }
                        // An array replaces the column's picture list entirely rather than being
                        // merged with it.
                        cutColumn.setPicture(picList);
                    }
                }
                // Columns are added in the order they appear in the JSON array.
                cutColumnList.add(cutColumn);
            }
            result.setCutColumnList(cutColumnList);
        }
        return result;
    }
}
