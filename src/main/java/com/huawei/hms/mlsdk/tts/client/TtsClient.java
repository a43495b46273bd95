package com.huawei.hms.mlsdk.tts.client;

import com.huawei.hms.mlkit.tts.common.TtsOptionsParcel;

/**
 * On-device TTS engine of one voice model (stand-in for the native engine: it loads no model
 * data and reports the model level it supports).
 */
public class TtsClient {
    /**
     * Model level of the voice models this engine can run.
     */
    public static final int MODEL_LEVEL = 1;

    protected final String modelName;

    protected TtsOptionsParcel options;

    public TtsClient(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Keeps the options; null asks only for the engine's properties.
     */
    public void init(TtsOptionsParcel options) {
        this.options = options;
    }

    public int getLevel() {
        return MODEL_LEVEL;
    }

    public String getModelName() {
        return modelName;
    }
}
