package com.huawei.hms.videoeditor.apk.support;

/**
 * Model of a layer: its name and the id of the image asset it shows.
 */
public class LayerModel {
    private final String name;

    private final String refId;

    public LayerModel(String name, String refId) {
        this.name = name;
        this.refId = refId;
    }

    public String getName() {
        return name;
    }

    public String getRefId() {
        return refId;
    }
}
