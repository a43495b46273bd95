package com.huawei.hms.mlsdk.tts.client;

import com.huawei.hms.mlkit.tts.common.TtsOptionsParcel;

/**
 * Stand-in for the on-device voice engine's handle of one voice model: it loads no model data
 * and reports the model level it runs.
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
}
