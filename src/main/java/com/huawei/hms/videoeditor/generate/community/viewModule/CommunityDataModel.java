/*
 * Fetches the child template columns of a given parent column id from the template cloud service
 * and publishes them through one LiveData that both methods share. The fetch is asynchronous:
 * initCategoryListLiveDataByFatherColumnId starts it and returns the LiveData at once. Observers
 * receive the list later, when the callback posts it after filtering it by a stored flag.
 */
package com.huawei.hms.videoeditor.generate.community.viewModule;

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

public class CommunityDataModel extends AndroidViewModel {
    public static final String TAG = "CommunityDataModel";
    /**
     * Reused across calls, so each successful fetch replaces the previous list. It stays unset
     * until a fetch returns a non-empty list.
     */
    public MutableLiveData<List<TemplateCutColumn>> mHVECommunityCategoryList = new MutableLiveData<>();

    public CommunityDataModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<TemplateCutColumn>> getHVECommunityCategoryList() {
        return mHVECommunityCategoryList;
    }

    public LiveData<List<TemplateCutColumn>> initCategoryListLiveDataByFatherColumnId(int number) {
        TemplateCutColumnEvent event = new TemplateCutColumnEvent();
        event.setColumnId(number);
        event.setContext(getApplication().getBaseContext());
        event.setForceNetwork(true);
        TemplateCloudDataManager.getColumnsByFatherColumnId(event, new TemplateCallBackListener() {
            @Override
            public void onFinish(Object response) {
                TemplateCutColumnResp ret = (TemplateCutColumnResp) response;
                List<TemplateCutColumn> list = ret.getTemplateCutColumns();
                // A null or empty result posts nothing, so observers keep whatever list was posted
                // last.
                if (list != null && list.size() > 0) {
                    // Read from stored preferences on each response, defaulting to false. When
                    // false, columns whose name equals the literal below are dropped; otherwise
                    // the full list is posted.
                    boolean isLogin = SPManager.get("HW_Template_permission").getBoolean("Petals clip is very good!", false);

                    if (!isLogin) {
                        List<TemplateCutColumn> templateList = new ArrayList<>();
                        for (TemplateCutColumn column : list) {
                            // 删除 测试模板
                            if (!TextUtils.equals(column.getColumnName(), "测试")) {
                                templateList.add(column);
                            }
                        }
                        // postValue works from a non-main thread, but only the last value posted
                        // before the main thread handles it is delivered.
                        mHVECommunityCategoryList.postValue(templateList);
                    } else {
                        mHVECommunityCategoryList.postValue(list);
                    }
                }
            }

            @Override
            public void onError(TemplatesException error) {
                // Failures are only logged, so the LiveData keeps its prior value and observers
                // get no error.
                Log.e(TAG, error.getMessage());
            }
        });
        return mHVECommunityCategoryList;
    }
}
