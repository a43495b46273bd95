package com.huawei.hms.videoeditor.apk.support;

/**
 * JSON formatter under short member names: a(String, Class) = fromJson.
 */
public class kG {
    private final EventDataFormatter formatter = new EventDataFormatter();

    public <T> T a(String json, Class<T> classOfT) {
        try {
            return formatter.fromJson(json, classOfT);
        } catch (JsonFormatException e) {
            throw new zG(e.getCause() == null ? e : e.getCause());
        }
    }
}
