/*
 * Thin wrappers over fastjson's JSON that log a failure and return null instead of throwing. The
 * parse methods catch only JSONException, while serialization catches any Exception.
 */
package com.huawei.hvi.ability.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hvi.ability.component.log.Logger;

import java.util.List;

@Deprecated
@SuppressWarnings("PMD")
public class JSONUtils {

    public static final String TAG = "JSONUtils";

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            // Exceptions other than JSONException still reach the caller.
            return JSON.parseObject(text, clazz);
        } catch (JSONException e) {
            Logger.e(TAG, "JSON.parseObject exception", e);
            return null;
        }
    }

    public static JSONObject parseObject(String text) {
        try {
            return JSON.parseObject(text);
        } catch (JSONException e) {
            // The whole input text goes into the log along with the error.
            Logger.e(TAG, "JSON.parseObject(json) error json:" + text, e);
            return null;
        }
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        try {
            return JSON.parseArray(text, clazz);
        } catch (JSONException e) {
            Logger.e(TAG, "JSON.parseArray exception", e);
            return null;
        }
    }

    public static String toJSONString(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            // The object's toString output is logged with the error.
            Logger.e(TAG, "JSON.toJSONString(object) error object:" + object, e);
            return null;
        }
    }

}
