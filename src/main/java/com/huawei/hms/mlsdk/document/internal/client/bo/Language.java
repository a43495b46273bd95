package com.huawei.hms.mlsdk.document.internal.client.bo;

/**
 * A language detected in a document block.
 */
public class Language {
    private String language;

    public String getLanguage() {
        return language;
    }
}
