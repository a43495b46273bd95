/*
 * Runs a model deletion off the caller's thread. MLLocalModelManager.deleteModel passes an
 * instance to Tasks.callInBackground, and call() logs the model name and then delegates to the
 * manager's downloader.
 */
package com.huawei.hms.mlsdk.model.download;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.model.download.common.LogMessageBuilder;

import java.util.concurrent.Callable;

public class DeleteModelCallable implements Callable {

    public final MLLocalModelManager manager;

    public final MLRemoteModel model;

    public DeleteModelCallable(MLLocalModelManager manager, MLRemoteModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public Object call() throws Exception {
        SmartLog.d("MLSDK_MODEL_MLLocalModelManager",
            LogMessageBuilder.create("MLLocalModelManager::deleteModel delete: ").append(model.getModelName()).toString());
        MLLocalModelManager.getModelDownloader(manager).deleteModel(model);
        // Null is the only result, which matches the Task<Void> that deleteModel returns.
        return null;
    }

}
