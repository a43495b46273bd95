/*
 * Holds a model name and its ModelUrl as two mutable fields with accessors; both stay null until
 * set.
 */
package com.huawei.hms.mlsdk.tts.engine.offline;

import com.huawei.hms.mlsdk.tts.engine.common.ModelUrl;

public class SpeakerModelInfo {

    private String modelName;
    private ModelUrl modelUrl;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public ModelUrl getModelUrl() {
        return modelUrl;
    }

    public void setModelUrl(ModelUrl modelUrl) {
        this.modelUrl = modelUrl;
    }

    @Override
    public String toString() {
        // A null field prints as the text null, and modelUrl prints through its own toString.
        return "SpeakerModelInfo{" +
                "modelName='" + modelName + '\'' +
                ", modelUrl=" + modelUrl +
                '}';
    }
}
