package com.huawei.hms.mlsdk.classification.internal.client.bo;

/**
 * Body of the cloud image classification: the JPEG image in base64 and how many labels to return.
 */
public class CloudImageLabelRequest {
    private final String imgBase64;

    private final int maxResult;

    public CloudImageLabelRequest(String imgBase64, int maxResult) {
        this.imgBase64 = imgBase64;
        this.maxResult = maxResult;
    }
}
