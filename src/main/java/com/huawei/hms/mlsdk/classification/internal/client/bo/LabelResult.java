package com.huawei.hms.mlsdk.classification.internal.client.bo;

/**
 * A label of the cloud image classification answer.
 */
public class LabelResult {
    private String description;

    private float score;

    public String getDescription() {
        return description;
    }

    public float getScore() {
        return score;
    }
}
