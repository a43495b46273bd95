package com.huawei.hms.mlsdk.text;

/**
 * Language of a piece of recognized text (BCP-47 code).
 */
public class TextLanguage {
    private final String language;

    public TextLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
