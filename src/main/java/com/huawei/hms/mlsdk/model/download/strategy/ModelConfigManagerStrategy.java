package com.huawei.hms.mlsdk.model.download.strategy;

import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.ModelResponse;

import java.util.List;
import java.util.Map;

/**
 * How the configuration of a downloaded model is kept: the config file, its entries, and the
 * rules for when a model must be downloaded again.
 */
public abstract class ModelConfigManagerStrategy {
    public abstract String getConfigFileName(MLRemoteModel mlRemoteModel);

    /**
     * Entries to store once the model with the given file hash is in place.
     */
    public abstract Map<String, String> getAddConfigItem(MLRemoteModel mlRemoteModel, String currentHash,
        ModelResponse response);

    /**
     * Keys of the model's entries, removed on delete.
     */
    public abstract List<String> getDeleteConfigItem(MLRemoteModel mlRemoteModel);

    /**
     * The hash the query answer gives for the model file.
     */
    public abstract String getOriginHash(MLRemoteModel mlRemoteModel, ModelResponse response);

    /**
     * True when the stored model must be replaced; configItem holds its entries plus
     * "currentHash", the hash of the file on disk.
     */
    public abstract boolean isModelFileNeedUpdate(MLRemoteModel mlRemoteModel, Map<String, String> configItem);

    /**
     * True when the cloud offers another version than the stored one.
     */
    public abstract boolean isModelVersionNeedUpdated(MLRemoteModel mlRemoteModel, ModelResponse response,
        Map<String, String> configItem);
}
