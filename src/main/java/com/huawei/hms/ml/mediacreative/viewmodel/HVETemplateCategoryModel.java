/*
 * Fetches pages of cloud templates for a column and publishes the outcome through LiveData fields
 * that the UI observes. The template request and the referrals request build the same paging
 * event: 20 items per page, template type 0. They differ only in which page flag and which list
 * they post to, and both share the empty-result and error fields. Each request runs asynchronously
 * through TemplateCloudDataManager. Its callback posts the has-next-page flag first, then either
 * the non-empty list or a localized empty message, and a failure posts a localized error message
 * instead.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.bumptech.glide.request.target.CustomTarget;
import com.huawei.hms.videoeditor.apk.support.ImageRequestBuilder;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.TemplateCallBackListener;
import com.huawei.videoeditor.materials.template.TemplateCloudDataManager;
import com.huawei.videoeditor.materials.template.request.TemplateCutContentEvent;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;
import com.huawei.videoeditor.materials.template.response.TemplateCutContentResp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Model class of template classification
 */
public class HVETemplateCategoryModel extends AndroidViewModel {

    public static final String TAG = "HVETemplateModel";

    /**
     * Receives the result_illegal string when either the template request or the referrals request
     * fails.
     */
    public final MutableLiveData<String> errorString = new MutableLiveData<>();

    /**
     * Receives the result_empty string when a request finishes with a null or empty list; both
     * request methods post here, so the value does not tell which request came back empty.
     */
    public final MutableLiveData<String> emptyString = new MutableLiveData<>();

    /**
     * Holds the has-next-page flag from the latest template-list response only; the referrals
     * request posts to referralsPageData instead.
     */
    public final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();

    /**
     * Holds the latest non-empty page from initTemplateListLiveData; each posted page replaces the
     * previous value rather than appending to it.
     */
    public final MutableLiveData<List<TemplateCutContent>> mHVECloudTemplateList = new MutableLiveData<>();

    /**
     * Has-next-page flag of the latest referrals response, kept apart from boundaryPageData so the
     * two lists page independently.
     */
    public final MutableLiveData<Boolean> referralsPageData = new MutableLiveData<>();

    /**
     * Latest non-empty page from initReferralsListLiveData, replaced on each successful page.
     */
    public final MutableLiveData<List<TemplateCutContent>> mHVECloudReferralsList = new MutableLiveData<>();

    public HVETemplateCategoryModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Get template list information
     *
     * @param currentPage        Current message page
     * @param id                 column ID
     * @param isForceNetwork     Only from the network
     */
    public void initTemplateListLiveData(int currentPage, long id, boolean isForceNetwork) {
        TemplateCutContentEvent templateCutContentEvent = new TemplateCutContentEvent();
        templateCutContentEvent.setColumnId(String.valueOf(id));
        // The offset counts items, not pages: page 0 starts at item 0 and page 3 starts at item
        // 60, each asking for 20 items.
        templateCutContentEvent.setOffset(currentPage * 20);
        templateCutContentEvent.setCount(20);
        // The Application context is used, which is not tied to any single screen.
        templateCutContentEvent.setContext(getApplication());
        templateCutContentEvent.setForceNetwork(isForceNetwork);
        templateCutContentEvent.setTemplateType(0);
        // The call returns before the listener runs, so results reach callers only through the
        // LiveData fields; postValue lets the callback deliver from any thread.
        TemplateCloudDataManager.getTemplatesByColumnId(templateCutContentEvent, new TemplateCallBackListener<TemplateCutContentResp>() {
            @Override
            public void onFinish(TemplateCutContentResp cloudTemplate) {
                SmartLog.i(TAG, "hasNextPage : " + cloudTemplate.getHasNextPage());
                // The page flag is posted before the list is checked, so it is updated even when
                // the page turns out to be empty.
                boundaryPageData.postValue(cloudTemplate.getHasNextPage());
                List<TemplateCutContent> hveTemplateList = cloudTemplate.getTemplateCutContents();
                // A null list and a zero-size list are treated alike: neither reaches
                // mHVECloudTemplateList, so its observers keep the previous page and get the empty
                // message instead.
                if (hveTemplateList != null && hveTemplateList.size() > 0) {
                    SmartLog.i(TAG, "size : " + hveTemplateList.size());
                    mHVECloudTemplateList.postValue(hveTemplateList);
                } else {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
            }

            @Override
            public void onError(TemplatesException e) {
                // Observers see only the generic localized text; the exception message goes to the
                // log.
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                String message = e.getMessage();
                SmartLog.i(TAG, message);
            }
        });
    }

    /**
     * 得到横版/竖版信息
     * @param item TemplateCutContent
     */
    private void getRealSize(TemplateCutContent item) {
        ImageRequestBuilder<Bitmap> requestBuilder = ImageRequestManager.with(getApplication()).asBitmap();
        requestBuilder.load(item.getCoverUrl());

        requestBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int width= resource.getWidth();
                int height= resource.getHeight();
                SmartLog.i(TAG,"asBitmap-width:"+width);
                SmartLog.i(TAG,"asBitmap-height:"+height);
                if(width!=0&&height!=0){
                    Map<String, String> property = item.getPreviewProperty();
                    if (property == null) {
                        property = new LinkedHashMap<>();
                    }
                    property.put("width", String.valueOf(width));
                    property.put("height", String.valueOf(height));
                    item.setPreviewProperty(property);
                    List<TemplateCutContent> list=new ArrayList<>();
                    list.add(item);
                    mHVECloudTemplateList.postValue(list);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

    }

    /**
     * Get referrals list information
     *
     * @param currentPage    Current message page
     * @param id             column ID
     * @param isForceNetwork Only from the network
     */
    public void initReferralsListLiveData(int currentPage, long id, boolean isForceNetwork) {
        // Builds the same event as initTemplateListLiveData (offset currentPage * 20, count 20);
        // only the LiveData targets in the callback differ.
        TemplateCutContentEvent templateCutContentEvent = new TemplateCutContentEvent();
        templateCutContentEvent.setColumnId(String.valueOf(id));
        templateCutContentEvent.setOffset(currentPage * 20);
        templateCutContentEvent.setCount(20);
        templateCutContentEvent.setContext(getApplication());
        templateCutContentEvent.setForceNetwork(isForceNetwork);
        templateCutContentEvent.setTemplateType(0);
        TemplateCloudDataManager.getTemplatesByColumnId(templateCutContentEvent, new TemplateCallBackListener<TemplateCutContentResp>() {
            @Override
            public void onFinish(TemplateCutContentResp cloudTemplate) {
                SmartLog.i(TAG, "hasNextPage : " + cloudTemplate.getHasNextPage());
                // Posts to referralsPageData and leaves boundaryPageData untouched.
                referralsPageData.postValue(cloudTemplate.getHasNextPage());
                List<TemplateCutContent> hveTemplateList = cloudTemplate.getTemplateCutContents();
                if (hveTemplateList != null && hveTemplateList.size() > 0) {
                    SmartLog.i(TAG, "size : " + hveTemplateList.size());
                    mHVECloudReferralsList.postValue(hveTemplateList);
                } else {
                    // An empty referrals page shares emptyString with the template request.
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
            }

            @Override
            public void onError(TemplatesException e) {
                // Failures share errorString with the template request.
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                String message = e.getMessage();
                SmartLog.i(TAG, message);
            }
        });
    }

    /**
     * Get template list information
     *
     * @return MutableLiveData<List<TemplateCutContent>>
     */
    public MutableLiveData<List<TemplateCutContent>> getHVECloudTemplateList() {
        return mHVECloudTemplateList;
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
     * Get empty result information
     *
     * @return MutableLiveData<String>
     */
    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    /**
     * Get the referrals page information
     *
     * @return MutableLiveData<Boolean>
     */
    public MutableLiveData<Boolean> getReferralsPageData() {
        return referralsPageData;
    }

    /**
     * Get the referrals list information
     *
     * @return MutableLiveData<List < TemplateCutContent>>
     */
    public MutableLiveData<List<TemplateCutContent>> getmHVECloudReferralsList() {
        return mHVECloudReferralsList;
    }
}
