package com.huawei.hms.mlsdk.document.internal.client.bo;

import com.huawei.hms.mlsdk.cloud.Coord;

import java.util.List;

/**
 * A text block of the cloud document recognition: its text, corner points and languages.
 */
public class Document {
    private String text;

    private List<Coord> coords;

    private List<Language> languages;

    public String getText() {
        return text;
    }

    public List<Coord> getCoords() {
        return coords;
    }

    public List<Language> getLanguages() {
        return languages;
    }
}
