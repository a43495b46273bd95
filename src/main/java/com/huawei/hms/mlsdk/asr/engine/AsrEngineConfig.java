package com.huawei.hms.mlsdk.asr.engine;

import android.os.Bundle;

/**
 * Settings of a recognition session, read from the capture screen's extras: LANGUAGE (default
 * "zh-CN") and FEATURE (11 shows partial results, 12 only the final one).
 */
public class AsrEngineConfig {
    public static final int FEATURE_ALLINONE = 12;

    private String language = "zh-CN";

    private int feature = FEATURE_ALLINONE;

    public AsrEngineConfig load(Bundle extras) {
        if (extras != null) {
            language = extras.getString("LANGUAGE", language);
            feature = extras.getInt("FEATURE", feature);
        }
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public int getFeature() {
        return feature;
    }
}
