/*
 * Downloads a template's resources, checks that the first resource is supported, swaps it for its
 * relay resource and publishes the result through LiveData. It also deletes a template on the
 * server and holds a float list handed in by the caller. Downloads go through
 * TemplateCloudDataManager with one listener that handles both a fresh download and an already
 * present template. On failure the listener retries by reissuing the same event with itself.
 * Deletion goes through TemplateOperationDataManager and reports true or false on templateDelete.
 * Every result is delivered with postValue.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.TemplateCloudDataManager;
import com.huawei.videoeditor.materials.template.TemplateDownloadListener;
import com.huawei.videoeditor.materials.template.TemplateManager;
import com.huawei.videoeditor.materials.template.TemplateRelaysManager;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationDataManager;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationListener;
import com.huawei.videoeditor.materials.template.operation.request.TemplateDeleteEvent;
import com.huawei.videoeditor.materials.template.operation.response.TemplateBaseResp;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;
import com.huawei.videoeditor.materials.template.request.DownloadTemplateEvent;
import com.huawei.videoeditor.materials.template.response.TemplateResource;
import com.huawei.videoeditor.materials.template.response.TemplateResourceResp;

import java.io.IOException;
import java.util.List;

/**
 * Model class of template details
 */
public class HVETemplateDetailModel extends AndroidViewModel {

    public static final String TAG = "HVETemplateDetailModel";

    /**
     * Receives the downloaded resources after index 0 has been replaced by its relay resource.
     */
    public MutableLiveData<TemplateResourceData> templateResources = new MutableLiveData<>();

    /**
     * False when the first resource fails the support check. It is true only after a fresh
     * download passes, since the already-present path never posts true.
     */
    public MutableLiveData<Boolean> templateSupport = new MutableLiveData<>();

    /**
     * True after a successful delete, false after a failed one.
     */
    public MutableLiveData<Boolean> templateDelete = new MutableLiveData<>();

    /**
     * Holds whatever float list the caller passes to initTemplateHWLiveData; this class does not
     * compute it.
     */
    public MutableLiveData<List<Float>> templateHW = new MutableLiveData<>();

    public HVETemplateDetailModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Get template resource information
     *
     * @return MutableLiveData<TemplateResourceData>
     */
    public MutableLiveData<TemplateResourceData> getTemplateResources() {
        return templateResources;
    }

    /**
     * Get template Is it supported
     *
     * @return MutableLiveData<Boolean>
     */
    public MutableLiveData<Boolean> getTemplateSupport() {
        return templateSupport;
    }

    public MutableLiveData<Boolean> getTemplateDelete() {
        return templateDelete;
    }

    public MutableLiveData<List<Float>> getTemplateHW() {
        return templateHW;
    }

    /**
     * Posts the caller's list and returns the same LiveData so the caller can observe it at once;
     * the value is delivered asynchronously.
     */
    public LiveData<List<Float>> initTemplateHWLiveData(List<Float> stringList) {
        templateHW.postValue(stringList);
        return templateHW;
    }

    /**
     * Download the template resources, retrying up to three times on failure
     */
    public void initTemplateResourceLiveData(String url, long templateId) {
        // A one-element array lets the anonymous listener increment the counter, because a
        // captured local must be effectively final.
        int[] retryTime = {0};
        DownloadTemplateEvent downloadTemplateEvent = new DownloadTemplateEvent();
        downloadTemplateEvent.setContext(getApplication());
        downloadTemplateEvent.setDownloadUrl(url);
        downloadTemplateEvent.setDownloadResources(true);
        downloadTemplateEvent.setTemplateId(templateId);
        TemplateDownloadListener templateDownloadListener = new TemplateDownloadListener() {
            @Override
            public void onDownloadSuccess(Object template) throws IOException {
                // The listener receives an untyped object, and this cast expects a
                // TemplateResourceResp.
                TemplateResourceResp templateResourceResp = (TemplateResourceResp) template;
                TemplateResourceData templateResourceData = new TemplateResourceData(templateId, templateResourceResp.getTemplateResourceList());
                List<TemplateResource> templateResourceList = templateResourceData.getTemplateResourceList();
                TemplateManager templateManager = TemplateManager.getInstance();
                // Only index 0 is checked and replaced, so the resource list must hold at least
                // one entry. An unsupported template stops here and no resources are posted.
                if (!templateManager.isTemplateSupport(templateResourceList.get(0))) {
                    templateSupport.postValue(false);
                    return;
                }
                TemplateRelaysManager templateRelaysManager = TemplateRelaysManager.getInstance();
                TemplateResource relayTemplateResource = templateRelaysManager.getRelayTemplateResource(templateResourceList.get(0), null);
                // The relay resource replaces index 0 in the same list, which is then stored back
                // on the data object.
                templateResourceList.set(0, relayTemplateResource);
                templateResourceData.setTemplateResourceList(templateResourceList);
                // Support true is posted only on this fresh-download path.
                templateSupport.postValue(true);
                templateResources.postValue(templateResourceData);
            }

            @Override
            public void onDownloading(int progress) {
                Log.i(TAG, "onDownloading progress value is : " + progress);
            }

            @Override
            public void onDownloadFailed(TemplatesException e) {
                Log.e(TAG, "onDownloadFailed value is : " + e);
                // The post-increment compares the old count. Failures at counts 0, 1 and 2 reissue
                // the download, and the fourth failure (count 3) gives up, so there is one request
                // plus at most three retries. Nothing is posted when it gives up.
                if (retryTime[0]++ > 2) {
                    return;
                } else {
                    // Reuses the same event and this same listener, so each retry's outcome lands
                    // in these callbacks and shares the counter.
                    TemplateCloudDataManager.DownloadTemplate(downloadTemplateEvent, this);
                }
            }

            @Override
            public void onDownloadExists(Object template) {
                // Same steps as onDownloadSuccess for a template that is already present, except
                // that templateSupport is never set to true here.
                TemplateResourceResp templateResourceResp = (TemplateResourceResp) template;
                TemplateResourceData templateResourceData = new TemplateResourceData(templateId, templateResourceResp.getTemplateResourceList());
                List<TemplateResource> templateResourceList = templateResourceData.getTemplateResourceList();
                TemplateManager templateManager = TemplateManager.getInstance();
                if (!templateManager.isTemplateSupport(templateResourceList.get(0))) {
                    templateSupport.postValue(false);
                    return;
                }
                TemplateRelaysManager templateRelaysManager = TemplateRelaysManager.getInstance();
                TemplateResource relayTemplateResource = templateRelaysManager.getRelayTemplateResource(templateResourceList.get(0), null);
                templateResourceList.set(0, relayTemplateResource);
                templateResourceData.setTemplateResourceList(templateResourceList);
                templateResources.postValue(templateResourceData);
            }
        };
        // Starts the first attempt; the method returns before any callback runs.
        TemplateCloudDataManager.DownloadTemplate(downloadTemplateEvent, templateDownloadListener);
    }

    /**
     * delete template
     */
    public LiveData<Boolean> initTemplateDeleteLiveData(String templateId) {
        TemplateDeleteEvent templateDeleteEvent = new TemplateDeleteEvent();
        templateDeleteEvent.setTemplateId(String.valueOf(templateId));
        templateDeleteEvent.setContext(getApplication());
        // The call is asynchronous, so the LiveData returned below may still hold an earlier
        // delete's outcome until this one posts.
        TemplateOperationDataManager.deleteTemplate(templateDeleteEvent, new TemplateOperationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                // The success payload is cast to TemplateBaseResp only to log its message.
                Log.i(TAG, ((TemplateBaseResp) o).getRetMsg());
                templateDelete.postValue(true);
            }

            @Override
            public void onProgress(UploadProgressResp uploadProgressResp) {

            }

            @Override
            public void onFailed(MaterialsException e) {
                Log.e(TAG, e.getErrorMessage());
                // Posting false lets observers tell a failed delete from a pending one.
                templateDelete.postValue(false);
            }
        });
        return templateDelete;
    }
}
