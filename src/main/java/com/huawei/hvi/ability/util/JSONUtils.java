package com.huawei.hvi.ability.util;

import com.huawei.hms.videoeditor.apk.support.JsonObject;
import com.alibaba.fastjson.JSONException;
import com.huawei.hms.videoeditor.apk.support.JsonParser;
import com.huawei.hvi.ability.component.log.Logger;

import java.util.List;

@Deprecated
@SuppressWarnings("PMD")
public class JSONUtils {

    public static final String TAG = "JSONUtils";

    /**
     * Each wrapper logs a parse failure and returns null instead of throwing.
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JsonParser.parseObject(text, clazz);
        } catch (JSONException e) {
            Logger.e(TAG, "JSON.parseObject exception", e);
            return null;
        }
    }

    public static JsonObject parseObject(String text) {
        try {
            return JsonParser.parseObject(text);
        } catch (JSONException e) {
            // The full input text is written to the log along with the error.
            Logger.e(TAG, "JSON.parseObject(json) error json:" + text, e);
            return null;
        }
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        try {
            return JsonParser.parseArray(text, clazz);
        } catch (JSONException e) {
            Logger.e(TAG, "JSON.parseArray exception", e);
            return null;
        }
    }

    /**
     * Any exception during serialisation is logged and turned into null, and the object's string
     * form goes into the log.
     */
    public static String toJSONString(Object object) {
        try {
            return JsonParser.toJSONString(object);
        } catch (Exception e) {
            Logger.e(TAG, "JSON.toJSONString(object) error object:" + object, e);
            return null;
        }
    }

}
