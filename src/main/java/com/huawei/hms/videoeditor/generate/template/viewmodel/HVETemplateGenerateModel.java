/*
 * Loads the cloud template category columns and exposes them as LiveData. initCategoryListLiveData
 * builds a column request, sends it through TemplateCloudDataManager and returns the LiveData at
 * once, before any result exists; the callback posts the list later. A boolean preference in the
 * permission store decides whether the request is forced to the network and whether the test
 * column is kept. Failures and empty results are only logged, leaving the LiveData's previous
 * value in place.
 */
package com.huawei.hms.videoeditor.generate.template.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateGenerateConstant;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.TemplateCallBackListener;
import com.huawei.videoeditor.materials.template.TemplateCloudDataManager;
import com.huawei.videoeditor.materials.template.request.TemplateCutColumnEvent;
import com.huawei.videoeditor.materials.template.response.TemplateCutColumn;
import com.huawei.videoeditor.materials.template.response.TemplateCutColumnResp;

import java.util.ArrayList;
import java.util.List;

public class HVETemplateGenerateModel extends AndroidViewModel {

    public static final String TAG = "HVETemplateModel";

    //云侧模板分类列表
    public MutableLiveData<List<TemplateCutColumn>> mHVECategoryList = new MutableLiveData<>();

    public HVETemplateGenerateModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<TemplateCutColumn>> getHVECategoryList() {
        return mHVECategoryList;
    }

    /**
     * Each call starts a new request but returns the same LiveData, so observers attached once
     * receive every later result.
     */
    public LiveData<List<TemplateCutColumn>> initCategoryListLiveData() {
        TemplateCutColumnEvent event = new TemplateCutColumnEvent();
        event.setContext(getApplication().getBaseContext());
        // The flag defaults to false when the preference was never written, giving a normal
        // request and a filtered list.
        boolean forceCloudSide = SPManager.get(TemplateGenerateConstant.TEMPLATE_SP_PERMISSION_NAME)
            .getBoolean(TemplateGenerateConstant.TEMPLATE_ALLOW_UPLOAD_CODE, false);
        if (forceCloudSide) {
            event.setForceNetwork(true);
        }
        event.setColumnId(TemplateCutColumnEvent.TEMPLATE_ID);
        TemplateCloudDataManager.getColumnsByFatherColumnId(event, new TemplateCallBackListener() {
            @Override
            public void onFinish(Object object) {
                TemplateCutColumnResp response = (TemplateCutColumnResp) object;
                List<TemplateCutColumn> templateCutColumns = response.getTemplateCutColumns();
                // A null or empty column list posts nothing, so observers keep whatever value was
                // posted before.
                if (templateCutColumns == null || templateCutColumns.size() <= 0) {
                    Log.e(TAG, "templateCutColumns is null");
                    return;
                }
                // The flag is read again here instead of reusing forceCloudSide, so a change made
                // while the request was in flight decides the filtering.
                if (SPManager.get(TemplateGenerateConstant.TEMPLATE_SP_PERMISSION_NAME)
                    .getBoolean(TemplateGenerateConstant.TEMPLATE_ALLOW_UPLOAD_CODE, false)) {
                    Log.i(TAG, "post templateCutColumns");
                    mHVECategoryList.postValue(templateCutColumns);
                } else {
                    List<TemplateCutColumn> cutColumns = new ArrayList<>();
                    for (TemplateCutColumn column : templateCutColumns) {
                        // Drops columns whose name equals the literal "测试"; for example A, 测试, B
                        // posts A and B.
                        if (!TextUtils.equals(column.getColumnName(), "测试")) {
                            cutColumns.add(column);
                        }
                    }
                    Log.i(TAG, "post cutColumns");
                    mHVECategoryList.postValue(cutColumns);
                }
            }

            @Override
            public void onError(TemplatesException repo) {
                // Errors are only logged; no value is posted and no error state reaches observers.
                Log.i(TAG, "templateCutColumns onError");
                String error = repo.getMessage();
                Log.e(TAG, error);
            }
        });
        return mHVECategoryList;
    }
}
