package com.huawei.hms.videoeditor.apk.support;

/**
 * Kind of the next token of a {@link JsonInputReader} (Gson's JsonToken).
 */
public enum JsonTokenKind {
    BEGIN_ARRAY,
    END_ARRAY,
    BEGIN_OBJECT,
    END_OBJECT,
    NAME,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL,
    END_DOCUMENT
}
