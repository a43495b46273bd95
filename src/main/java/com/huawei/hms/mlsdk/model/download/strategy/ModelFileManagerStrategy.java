package com.huawei.hms.mlsdk.model.download.strategy;

import com.huawei.hms.mlsdk.model.download.MLRemoteModel;

import java.util.Map;

/**
 * Where the files of a kind of model go, below the models root.
 */
public abstract class ModelFileManagerStrategy {
    /**
     * Folder of the model's files.
     */
    public abstract String getModelFolderPath(MLRemoteModel mlRemoteModel);

    /**
     * Name, inside the folder, of the model stored with the given config entries.
     */
    public abstract String getModelFilePath(MLRemoteModel mlRemoteModel, Map<String, String> configItem);

    /**
     * Name, inside the folder, of the model held by the downloaded file.
     */
    public abstract String getModelFilePath(MLRemoteModel mlRemoteModel, String fileName);

    /**
     * True when the downloaded file is a zip to unpack.
     */
    public abstract boolean isNeedUnCompress();
}
