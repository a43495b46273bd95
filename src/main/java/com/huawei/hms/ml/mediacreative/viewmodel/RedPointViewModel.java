/*
 * Lets observers of one ViewModel instance share a red-dot flag as LiveData and a plain
 * cancel-click flag.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RedPointViewModel extends ViewModel {

    public MutableLiveData<Boolean> hasPoint;

    /**
     * This field is not LiveData, so a change notifies no one and readers must poll it.
     */
    public boolean isClickCancle = false;

    public RedPointViewModel() {
        hasPoint = new MutableLiveData<>();
    }

    public MutableLiveData<Boolean> getHasPoint() {
        return hasPoint;
    }

    public void setHasPoint(boolean showPoint) {
        // postValue allows calls from any thread, and observers see the new value later on the
        // main thread.
        hasPoint.postValue(showPoint);
    }

    public boolean isClickCancle() {
        return isClickCancle;
    }

    public void setClickCancle(boolean clickCancle) {
        isClickCancle = clickCancle;
    }
}
