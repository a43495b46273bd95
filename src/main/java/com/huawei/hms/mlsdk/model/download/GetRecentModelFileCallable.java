/*
 * Background step behind MLLocalModelManager.getRecentModelFile. getSyncRecentModelFile makes the
 * same downloader call directly on the caller's thread.
 */
package com.huawei.hms.mlsdk.model.download;

import java.util.concurrent.Callable;

public class GetRecentModelFileCallable implements Callable {

    public final MLLocalModelManager manager;

    public final MLRemoteModel model;

    public GetRecentModelFileCallable(MLLocalModelManager manager, MLRemoteModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public Object call() throws Exception {
        return MLLocalModelManager.getModelDownloader(manager).getRecentModelFile(model);
    }

}
