/*
 * Background step behind MLLocalModelManager.getModels: call() asks the manager's downloader for
 * the downloaded models of the given class and returns them as the task result.
 */
package com.huawei.hms.mlsdk.model.download;

import java.util.concurrent.Callable;

public class GetModelsCallable implements Callable {

    public final MLLocalModelManager manager;

    public final Class modelClass;

    public GetModelsCallable(MLLocalModelManager manager, Class modelClass) {
        this.manager = manager;
        this.modelClass = modelClass;
    }

    @Override
    public Object call() throws Exception {
        return MLLocalModelManager.getModelDownloader(manager).getModels(modelClass);
    }
}
