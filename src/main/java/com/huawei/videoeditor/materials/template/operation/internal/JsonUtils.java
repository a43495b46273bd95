/*
 * Reads the common retMsg and retCode fields from a server JSON reply into a new TemplateBaseResp.
 * A null object, or a missing key, leaves the matching field unset.
 */
package com.huawei.videoeditor.materials.template.operation.internal;

import com.huawei.videoeditor.materials.template.operation.response.TemplateBaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 *
 */

public class JsonUtils {
    public static final String TAG = "JsonUtils";

    // 将原始数据解析成服务端返回的通用对象
    public static TemplateBaseResp parseObject(JSONObject jsonResult) throws JSONException {
        // 封装Json解析返回的对象
        TemplateBaseResp result = new TemplateBaseResp();
        // 判断Json对象是否为空
        if (jsonResult != null) {
            // 判断Json对象中是否含有错误信息
            if (jsonResult.has("retMsg")) {
                // Each key is read only after has() confirms it is present, so a reply that lacks
                // it does not throw.
                result.setRetMsg(jsonResult.getString("retMsg"));
            }
            // 判断Json对象中是否含有错误码
            if (jsonResult.has("retCode")) {
                // getInt throws JSONException when retCode cannot be read as a number, such as
                // "abc"; org.json accepts numeric strings such as "0".
                result.setRetCode(jsonResult.getInt("retCode"));
            }
        }
        return result;
    }
}
