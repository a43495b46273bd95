package com.huawei.hvi.ability.util;

import com.huawei.hvi.ability.component.json.JsonBean;

import java.util.HashMap;

/**
 * json bean 对象工具类
 *
 */
public final class JsonBeanUtil {

    /**
     * 根据自定义key查找自定义字段
     *
     * @param  jsonBean   json对象
     * @param  key        自定义字段key
     * @param  clazz      查询的字段类
     * @param  <T>        查询的字段类型
     * @return 返回查询到的自定义字段，如果没找到，返回null
     */
    public static <T> T findCustomFieldByKey(JsonBean jsonBean, String key, Class<T> clazz) {
        if (StringUtils.isBlank(key) || jsonBean == null) {
            return null;
        }

        // An absent key, a stored null and a value of another type all give null, since isInstance
        // is false for null.
        Object valueObj = jsonBean.fetchAllCustomField().get(key);
        if (clazz.isInstance(valueObj)) {
            return (T)valueObj;
        }
        return null;
    }

    /**
     * 根据自定义key向自定义字段中添加数据
     *
     * @param jsonBean json对象
     * @param key      自定义字段key
     * @param obj      对象
     */
    public static void putCustomField(JsonBean jsonBean, String key, Object obj) {
        if (StringUtils.isBlank(key) || jsonBean == null) {
            return;
        }

        // A null obj is stored as is, but lookups then treat the key as missing.
        jsonBean.fetchAllCustomField().put(key, obj);
    }

    /**
     * 根据自定义key 清除自定义字段
     *
     * @param jsonBean json对象
     * @param key      自定义字段key
     */
    public static void clearCustomField(JsonBean jsonBean, String key) {
        if (StringUtils.isBlank(key) || jsonBean == null) {
            return;
        }

        jsonBean.fetchAllCustomField().remove(key);
    }

    /**
     * 清除所有自定义字段
     *
     * @param jsonBean json对象
     */
    public static void clearAllCustomField(JsonBean jsonBean) {
        if (jsonBean == null) {
            return;
        }

        jsonBean.fetchAllCustomField().clear();
    }

    /**
     * 拷贝自定义字段
     *
     * @param intoBean   打算拷贝到的JSON对象
     * @param fromBean   被拷贝字段的JSON对象
     */
    public static void copyAllCustomField(JsonBean intoBean, JsonBean fromBean) {
        if (fromBean == null || intoBean == null) {
            return;
        }

        HashMap<String, Object> allCustomField = fromBean.fetchAllCustomField();
        // Keys present in both are overwritten with fromBean's values. The values are shared
        // references, not copies.
        intoBean.fetchAllCustomField().putAll(allCustomField);
    }

    /**
     * 根据key获取boolean值
     *
     * @param  jsonBean     json对象
     * @param  key          key值
     * @param  defaultValue key不存在时回取默认值
     * @return boolean
     */
    public static boolean findBooleanFieldByKey(JsonBean jsonBean, String key, boolean defaultValue) {
        // A missing key or a non-Boolean value both yield defaultValue.
        Boolean value = findCustomFieldByKey(jsonBean, key, Boolean.class);
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }

}
