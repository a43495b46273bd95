/*
 * Searches cloud templates by name one page of 20 at a time and publishes the outcome through
 * LiveData. It posts the result list, the has-next-page flag, and empty-result and error messages
 * to separate fields. initSearchTemplateListLiveData fills the result list asynchronously from its
 * callback, while getSearchTemplateList clears it to an empty list on every call. The current
 * search word is held in its own LiveData and set with setValue.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.TemplateCallBackListener;
import com.huawei.videoeditor.materials.template.TemplateCloudDataManager;
import com.huawei.videoeditor.materials.template.request.TemplateCutNameEvent;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;
import com.huawei.videoeditor.materials.template.response.TemplateCutContentResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class of template search
 */
public class HVETemplateSearchModel extends AndroidViewModel {

    public static final String TAG = "HVETemplateSearchModel";

    public final MutableLiveData<String> errorString = new MutableLiveData<>();

    public final MutableLiveData<String> emptyString = new MutableLiveData<>();

    /**
     * Has-next-page flag of the most recent search response.
     */
    public final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();

    public MutableLiveData<List<TemplateCutContent>> searchTemplateList = new MutableLiveData<>();

    public MutableLiveData<String> searchWord = new MutableLiveData<>();

    public HVETemplateSearchModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWordStr) {
        // setValue must run on the main thread, unlike the postValue calls in the search callback.
        searchWord.setValue(searchWordStr);
    }

    public MutableLiveData<List<TemplateCutContent>> getSearchTemplateList() {
        // Every call replaces the current results with a new empty list before returning, so
        // fetching this LiveData again discards loaded results. Because it uses setValue, it must
        // be called on the main thread.
        searchTemplateList.setValue(new ArrayList<>());
        return searchTemplateList;
    }

    /**
     * Search templates by name
     *
     * @param namePieces     template name to search for
     * @param currentPage    Current message page
     * @param isForceNetwork Only from the network
     * @return LiveData of the search result list
     */
    public LiveData<List<TemplateCutContent>> initSearchTemplateListLiveData(String namePieces, int currentPage, boolean isForceNetwork) {
        TemplateCutNameEvent templateCutNameEvent = new TemplateCutNameEvent();
        templateCutNameEvent.setTemplateName(namePieces);
        // setPage receives an item offset, not a page number: page 2 sends 40 with a page size of
        // 20.
        templateCutNameEvent.setPage(currentPage * 20);
        templateCutNameEvent.setPageSize(20);
        templateCutNameEvent.setContext(getApplication());
        templateCutNameEvent.setForceNetwork(isForceNetwork);
        TemplateCloudDataManager.getTemplateByName(templateCutNameEvent, new TemplateCallBackListener<TemplateCutContentResp>() {
            @Override
            public void onFinish(TemplateCutContentResp templateCutContentResp) {
                SmartLog.i(TAG, "hasNextPage : " + templateCutContentResp.getHasNextPage());
                // Posted before the list is checked, including when the page is empty.
                boundaryPageData.postValue(templateCutContentResp.getHasNextPage());
                List<TemplateCutContent> hveTemplateList = templateCutContentResp.getTemplateCutContents();
                // An empty page posts the result_empty text and leaves searchTemplateList as it
                // was, for example the empty list set by getSearchTemplateList.
                if (hveTemplateList != null && hveTemplateList.size() > 0) {
                    SmartLog.i(TAG, "size : " + hveTemplateList.size());
                    searchTemplateList.postValue(hveTemplateList);
                } else {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
            }

            @Override
            public void onError(TemplatesException e) {
                // Observers get only the localized result_illegal text; the exception message is
                // logged.
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                String message = e.getMessage();
                SmartLog.i(TAG, message);
            }
        });
        // Returns immediately; results arrive later through postValue.
        return searchTemplateList;
    }

    /**
     * Get error information
     *
     * @return MutableLiveData<String>
     */
    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    /**
     * Get boundary page information
     *
     * @return MutableLiveData<Boolean>
     */
    public MutableLiveData<Boolean> getBoundaryPageData() {
        return boundaryPageData;
    }

    /**
     * Get empty search results
     *
     * @return MutableLiveData<String>
     */
    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

}
