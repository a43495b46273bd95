/*
 * Background step behind MLLocalModelManager.isModelExist: call() returns the downloader's answer
 * for the model, and the Task<Boolean> carries it.
 */
package com.huawei.hms.mlsdk.model.download;

import java.util.concurrent.Callable;

public class IsModelExistCallable implements Callable {

    public final MLLocalModelManager manager;

    public final MLRemoteModel model;

    public IsModelExistCallable(MLLocalModelManager manager, MLRemoteModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public Object call() throws Exception {
        return MLLocalModelManager.getModelDownloader(manager).isModelExist(model);

    }

}
