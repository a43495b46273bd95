package com.huawei.hms.mlsdk.classification.internal.client.bo;

import java.util.List;

/**
 * Answer of the cloud image classification: {"retCode", "responses": [LabelResult]}.
 */
public class CloudImageLabelResponse {
    private int retCode;

    private List<LabelResult> responses;

    public int getRetCode() {
        return retCode;
    }

    public List<LabelResult> getResponses() {
        return responses;
    }
}
