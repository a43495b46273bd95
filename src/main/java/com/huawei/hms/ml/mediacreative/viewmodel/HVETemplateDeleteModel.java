package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Model class of template deletion
 */
public class HVETemplateDeleteModel extends AndroidViewModel {

    public static final String TAG = "HVETemplateDeleteModel";

    public MutableLiveData<Integer> mDeleteTemplatePosition = new MutableLiveData<>();

    public HVETemplateDeleteModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Get deleted template location
     *
     * @return MutableLiveData<Integer>
     */
    public MutableLiveData<Integer> getDETemplatePosition() {
        return mDeleteTemplatePosition;
    }

    /**
     * Initialize the LiveData object of the location information of this template
     */
    public LiveData<Integer> initDTemplatePositionLiveData(int position) {
        // postValue is asynchronous, so the returned LiveData may still hold the previous position
        // when this returns. If several posts happen before dispatch, only the last one is
        // delivered.
        mDeleteTemplatePosition.postValue(position);
        return mDeleteTemplatePosition;
    }
}
