package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * The sticker section of an effect material: its picture (relative to the folder) and picture type.
 */
@KeepOriginal
public class Sticker {
    public String source;

    public String type;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
