package com.huawei.hms.mlsdk.model.download.strategy;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.ModelResponse;

/**
 * How a kind of model is queried and downloaded: the query path and body, and how the query
 * answer names the file and its download address.
 */
public abstract class ModelDownloadStrategy {
    /**
     * Path of the model query on the ML service.
     */
    public abstract String getRequestUrl();

    public abstract String getRequestBody(MLRemoteModel mlRemoteModel);

    /**
     * Download address of the model file, or null when the answer names none.
     */
    public abstract String getDownloadUrl(ModelResponse modelResponse);

    public abstract String getModelFileName(ModelResponse modelResponse);

    /**
     * Name of the download in the usage log.
     */
    public abstract String getHaField(ModelResponse modelResponse);

    /**
     * Throws the MLException matching a failed query.
     */
    public abstract void handleRequestFail(ModelResponse modelResponse) throws MLException;
}
