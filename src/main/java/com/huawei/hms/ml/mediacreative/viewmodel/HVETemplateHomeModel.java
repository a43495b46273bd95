/*
 * Loads template column tabs from the cloud and publishes them through two LiveData lists. One
 * list holds the top-level tabs under TemplateCutColumnEvent.TEMPLATE_ID, the other the child
 * columns of a parent the caller gives. A boolean stored under HW_Template_permission controls
 * both requests. When it is set, the top-level request is forced to the network and every column
 * is posted. When it is unset or absent, columns whose name equals one fixed literal are dropped
 * before posting. Each method returns its LiveData at once and fills it later from the callback;
 * empty results and errors are only logged.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.TemplateCallBackListener;
import com.huawei.videoeditor.materials.template.TemplateCloudDataManager;
import com.huawei.videoeditor.materials.template.request.TemplateCutColumnEvent;
import com.huawei.videoeditor.materials.template.response.TemplateCutColumn;
import com.huawei.videoeditor.materials.template.response.TemplateCutColumnResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class of tab classification
 */
public class HVETemplateHomeModel extends AndroidViewModel {

    public static final String TAG = "HVETemplateModel";

    public MutableLiveData<List<TemplateCutColumn>> mHVECategoryList = new MutableLiveData<>();

    public MutableLiveData<List<TemplateCutColumn>> mHVECommunityCategoryList = new MutableLiveData<>();


    public HVETemplateHomeModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<TemplateCutColumn>> getHVECategoryList() {
        return mHVECategoryList;
    }


    public MutableLiveData<List<TemplateCutColumn>> getHVECommunityCategoryList() {
        return mHVECommunityCategoryList;
    }

    /**
     * Get tab information
     */
    public LiveData<List<TemplateCutColumn>> initCategoryListLiveData() {
        TemplateCutColumnEvent templateCutColumnEvent = new TemplateCutColumnEvent();
        templateCutColumnEvent.setContext(getApplication().getBaseContext());
        // The flag defaults to false when absent, in which case the event's network setting is
        // left at its default.
        if (SPManager.get("HW_Template_permission").getBoolean("Petals clip is very good!", false)) {
            templateCutColumnEvent.setForceNetwork(true);
        }
        templateCutColumnEvent.setColumnId(TemplateCutColumnEvent.TEMPLATE_ID);
        TemplateCloudDataManager.getColumnsByFatherColumnId(templateCutColumnEvent, new TemplateCallBackListener() {
            @Override
            public void onFinish(Object response) {
                TemplateCutColumnResp templateCutColumnResp = (TemplateCutColumnResp) response;
                List<TemplateCutColumn> templateCutColumns = templateCutColumnResp.getTemplateCutColumns();
                if (templateCutColumns != null && templateCutColumns.size() > 0) {
                    // The flag is read again inside the callback, so a change between request and
                    // response affects the filtering but not the network choice.
                    if (!SPManager.get("HW_Template_permission").getBoolean("Petals clip is very good!", false)) {
                        List<TemplateCutColumn> cutColumns = new ArrayList<>();
                        for (TemplateCutColumn cutColumn : templateCutColumns) {
                            // TextUtils.equals treats a null name as unequal to the literal, so a
                            // column with no name is kept.
                            if (!TextUtils.equals(cutColumn.getColumnName(), "测试")) {
                                cutColumns.add(cutColumn);
                            }
                        }
                        Log.i(TAG, "post cutColumns");
                        // The filtered copy is a new ArrayList; the response's own list is posted
                        // only when the flag is set.
                        mHVECategoryList.postValue(cutColumns);
                    } else {
                        Log.i(TAG, "post templateCutColumns");
                        mHVECategoryList.postValue(templateCutColumns);
                    }
                } else {
                    // Nothing is posted for a null or empty list, so observers keep their previous
                    // tabs.
                    Log.e(TAG, "templateCutColumns is null");
                }
            }

            @Override
            public void onError(TemplatesException e) {
                // Errors are only logged and no LiveData changes, so the UI gets no error signal
                // from this request.
                Log.i(TAG, "templateCutColumns onError");
                String message = e.getMessage();
                Log.e(TAG, message);
            }
        });
        // Returned before the callback runs, so at this point it holds only the value of any
        // earlier load.
        return mHVECategoryList;
    }

    /**
     * Get tab information
     *
     * @param columnId father column ID
     * @return LiveData of the community category list
     */
    public LiveData<List<TemplateCutColumn>> initCategoryListLiveDataByFatherColumnId(int columnId) {
        TemplateCutColumnEvent templateCutColumnEvent = new TemplateCutColumnEvent();
        templateCutColumnEvent.setColumnId(columnId);
        templateCutColumnEvent.setContext(getApplication().getBaseContext());
        // Unlike the top-level request, this one is always forced to the network, whatever the
        // preference flag says.
        templateCutColumnEvent.setForceNetwork(true);
        TemplateCloudDataManager.getColumnsByFatherColumnId(templateCutColumnEvent, new TemplateCallBackListener() {
            @Override
            public void onFinish(Object response) {
                TemplateCutColumnResp templateCutColumnResp = (TemplateCutColumnResp) response;
                List<TemplateCutColumn> templateCutColumns = templateCutColumnResp.getTemplateCutColumns();
                // A null or empty child list is dropped without logging.
                if (templateCutColumns != null && templateCutColumns.size() > 0) {

                    // Same name filter as initCategoryListLiveData, posting to the community list
                    // instead.
                    if (!SPManager.get("HW_Template_permission").getBoolean("Petals clip is very good!", false)) {
                        List<TemplateCutColumn> cutColumns = new ArrayList<>();
                        for (TemplateCutColumn cutColumn : templateCutColumns) {
                            if (!TextUtils.equals(cutColumn.getColumnName(), "测试")) {
                                cutColumns.add(cutColumn);
                            }
                        }
                        mHVECommunityCategoryList.postValue(cutColumns);
                    } else {
                        mHVECommunityCategoryList.postValue(templateCutColumns);
                    }

                }
            }

            @Override
            public void onError(TemplatesException e) {
                String message = e.getMessage();
                // Only logged; mHVECommunityCategoryList keeps its old value.
                Log.e(TAG, message);
            }
        });
        return mHVECommunityCategoryList;
    }

}
