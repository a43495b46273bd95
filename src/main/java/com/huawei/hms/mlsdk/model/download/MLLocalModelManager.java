package com.huawei.hms.mlsdk.model.download;

import android.content.Context;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.impl.ModelDownloadManager;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.Tasks;

import java.io.File;
import java.util.Set;

/**
 * This class manages model files on the cloud (cloud-side models). You can use the singleton mode to obtain the MLLocalModelManager object
 * and then use the downloadModel or deleteModel method to download or delete a model file.
 * In addition, you can check the status of the downloaded model file.
 */
public class MLLocalModelManager {

    /**
     * Built with no Factory options: no charging, Wi-Fi or idle requirement, and the factory's
     * default region 1001, which has no region code.
     */
    public static final MLModelDownloadStrategy defaultStrategy = new MLModelDownloadStrategy.Factory().create();

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    public static volatile MLLocalModelManager instance;

    public ModelDownloadManager modelDownloader;

    /**
     * Each manager owns one ModelDownloadManager. Every callable below reaches it through
     * getModelDownloader.
     */
    public MLLocalModelManager(MLApplication mlapplication) {
        Context context = mlapplication.getAppContext();
        modelDownloader = new ModelDownloadManager(context);
    }

    /**
     * Download the model file with the default download policy.
     *
     * @param model cloud model class
     * @return return value, task
     */
    @KeepOriginal
    public Task<Void> downloadModel(MLRemoteModel model) {
        // A null model throws here on the caller's thread, before any task exists, so it never
        // shows up as a failed task.
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::downloadModel param is null");
        }
        return downloadModel(model, defaultStrategy);
    }

    /**
     * Static accessor the callables use to reach the downloader of the manager they were created
     * with.
     */
    public static ModelDownloadManager getModelDownloader(MLLocalModelManager manager) {
        return manager.modelDownloader;
    }

    public static MLModelDownloadStrategy getDefaultStrategy() {
        return defaultStrategy;
    }

    /**
     * Return instance
     *
     * @return return value, MLLocalModelManager
     */
    @KeepOriginal
    public static MLLocalModelManager getInstance() {
        return getInstance(MLApplication.getInstance());
    }

    /**
     * Return MLLocalModelManager
     *
     * @return return value, MLLocalModelManager
     */
    @KeepOriginal
    public static MLLocalModelManager getInstance(MLApplication mlapplication) {
        // The argument is checked on every call but used only by the first one. Later calls return
        // the existing instance, even for a different MLApplication.
        if (mlapplication == null) {
            throw new IllegalArgumentException("MLLocalModelManager::getInstance param is null");
        }
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check stops two threads that both passed the outer check from each constructing a
        // manager.
        if (instance == null) {
            synchronized (MLLocalModelManager.class) {
                if (instance == null) {
                    instance = new MLLocalModelManager(mlapplication);
                }
            }
        }

        return instance;
    }

    /**
     * Download the model file with the specified download policy.
     *
     * @param model model class
     * @param downloadStrategy model Download Policy
     * @return return value, task
     */
    @KeepOriginal
    public Task<Void> downloadModel(MLRemoteModel model, MLModelDownloadStrategy downloadStrategy) {
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::downloadModel param is null");
        }
        return downloadModel(model, downloadStrategy, null);
    }

    /**
     * Download the model file with the specified download policy and download listener.
     *
     * @param model model class
     * @param downloadStrategy model download policy; when null, the default policy is used
     * @param mlModelDownloadListener model downloading monitors, which can allow you to monitor the downloading progress of the model
     * @return return value, task of the download
     */
    @KeepOriginal
    public Task<Void> downloadModel(MLRemoteModel model, MLModelDownloadStrategy downloadStrategy,
        MLModelDownloadListener mlModelDownloadListener) {
        // A null strategy is allowed here. DownloadModelCallable replaces it with the default when
        // the task runs. The listener may also be null.
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::downloadModel param is null");
        }
        // The download runs on a background thread. Exceptions from
        // ModelDownloadManager.downloadModel fail the returned task instead of being thrown here.
        return Tasks.callInBackground(new DownloadModelCallable(this, model, downloadStrategy, mlModelDownloadListener));
    }

    /**
     * Asynchronously delete the file of a specified model.
     *
     * @param model model class
     * @return return value, task to delete the model
     */
    @KeepOriginal
    public Task<Void> deleteModel(MLRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::deleteModel param is null");
        }
        return Tasks.callInBackground(new DeleteModelCallable(this, model));
    }

    /**
     * Obtain the downloaded models of the specified model class.
     *
     * @param cls the class of model class, must implement the MLRemoteModel interface class
     * @return return value, task returning the collection of remote models.
     */
    @KeepOriginal
    public <T extends MLRemoteModel> Task<Set<T>> getModels(Class<T> cls) {
        if (cls == null) {
            throw new IllegalArgumentException("MLLocalModelManager::getModels param is null");
        }
        return Tasks.callInBackground(new GetModelsCallable(this, cls));
    }

    /**
     * Obtain the model file downloaded to the local device.
     *
     * @param model model class
     * @return return value, task; file object of the model
     */
    @KeepOriginal
    public Task<File> getRecentModelFile(MLRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::getRecentModelFile param is null");
        }
        return Tasks.callInBackground(new GetRecentModelFileCallable(this, model));
    }

    /**
     * Sync api to get recent model file path.
     *
     * @param model model class
     * @return return value, model file path
     * @throws MLException if get model file failed
     */
    @KeepOriginal
    public File getSyncRecentModelFile(MLRemoteModel model) throws MLException {
        // Unlike the Task variants, this runs on the calling thread and throws MLException
        // directly.
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::getRecentModelFile param is null");
        }
        return modelDownloader.getRecentModelFile(model);
    }

    /**
     * Query whether the model file has existed in local devices.
     *
     * @param model the file object to be quired
     * @return return value task, returning true: the model file exists; false: the model file does not exist
     */
    @KeepOriginal
    public Task<Boolean> isModelExist(MLRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::isModelExist param is null");
        }
        return Tasks.callInBackground(new IsModelExistCallable(this, model));
    }

}
