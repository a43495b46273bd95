package com.huawei.hms.mlsdk.audio;

/**
 * Sound quality level of the offline voice models this SDK asks for.
 */
public final class AccuracyLevels {
    /**
     * Standard quality, the level of the models the offline engine runs.
     */
    public static final String STANDARD = "1";

    private AccuracyLevels() {
    }

    public static String getAccuracyLevel() {
        return STANDARD;
    }
}
