/*
 * Carries a download request from MLLocalModelManager.downloadModel into a background task and
 * forwards it to the manager's downloader, changing only the strategy.
 */
package com.huawei.hms.mlsdk.model.download;

import java.util.concurrent.Callable;

public class DownloadModelCallable implements Callable {

    public final MLLocalModelManager manager;

    public final MLRemoteModel model;

    public final MLModelDownloadStrategy strategy;

    public final MLModelDownloadListener listener;

    public DownloadModelCallable(MLLocalModelManager manager, MLRemoteModel model, MLModelDownloadStrategy downloadStrategy,
        MLModelDownloadListener listener) {
        this.manager = manager;
        this.model = model;
        this.strategy = downloadStrategy;
        this.listener = listener;
    }

    @Override
    public Object call() throws Exception {
        // The three-argument downloadModel lets a null strategy through, and this replaces it with
        // the shared default. The downloader's result becomes the task result.
        return MLLocalModelManager.getModelDownloader(manager).downloadModel(
            model,
            strategy == null ? MLLocalModelManager.getDefaultStrategy() : strategy,
            listener);
    }
}
