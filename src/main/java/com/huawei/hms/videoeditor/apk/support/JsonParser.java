package com.huawei.hms.videoeditor.apk.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON parsing of effect, material and mesh files: hands on to fastjson's JSON, with
 * {@link JsonObject} for untyped objects.
 */
public final class JsonParser {
    /**
     * fastjson's default parser feature bits.
     */
    public static int defaultFeatures = JSON.DEFAULT_PARSER_FEATURE;

    private JsonParser() {
    }

    public static <T> T parseJson(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    /**
     * Parses with the given feature bits instead of the defaults, plus any extra features.
     */
    public static <T> T parseJsonWithFeatures(String text, Class<T> clazz, int featureValues, Feature... features) {
        return JSON.parseObject(text, (Type) clazz, featureValues, features);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> T fromJson(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static JsonObject parseObject(String text) {
        return JsonObject.wrap(JSON.parseObject(text));
    }

    public static JsonObject parse(String text) {
        return parseObject(text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
