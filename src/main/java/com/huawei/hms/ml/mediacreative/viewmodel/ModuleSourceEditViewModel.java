/*
 * Keeps the results of face detection on one bitmap, plus an integer-keyed map of string lists, as
 * LiveData for UI observers. initFacesBitmap passes the bitmap to FaceDetectUtils, and the
 * callback posts either the detected face bitmaps or null. Both values are written with postValue,
 * so callers may use any thread. Observers get the value later on the main thread, and only the
 * last of several quick posts is delivered.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.utils.FaceDetectUtils;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.List;
import java.util.Map;

public class ModuleSourceEditViewModel extends AndroidViewModel {

    public static final String TAG = "ModuleSourceEditViewModel";

    public MutableLiveData<List<Bitmap>> mFaceBitmaps = new MutableLiveData<>();

    public MutableLiveData<Map<Integer, List<String>>> mFileMap = new MutableLiveData<>();

    public Context context;

    public ModuleSourceEditViewModel(@NonNull Application application) {
        super(application);
        // Keeps the application context rather than an Activity context, so the ViewModel does not
        // hold a screen that it outlives.
        context = application.getApplicationContext();
    }

    public MutableLiveData<List<Bitmap>> getFacesBitmaps() {
        return mFaceBitmaps;
    }

    public MutableLiveData<Map<Integer, List<String>>> getFileMap() {
        return mFileMap;
    }

    public void setFileMap(Map<Integer, List<String>> mFileMap) {
        this.mFileMap.postValue(mFileMap);
    }

    public void initFacesBitmap(Bitmap bitmap) {
        // The callback may run off the main thread, which is why each branch uses postValue rather
        // than setValue.
        FaceDetectUtils.getFaceAnalyzerResult(bitmap, new FaceDetectUtils.FaceDetectionCallback() {
            @Override
            public void onSuccess(Object response) {
                // A response of any other type is dropped without a post, so observers keep the
                // previous value and are not notified.
                if (response instanceof FaceDetectUtils.FaceDetectionData){
                    FaceDetectUtils.FaceDetectionData data = (FaceDetectUtils.FaceDetectionData) response;
                    mFaceBitmaps.postValue(data.getBitmaps());
                }
            }

            @Override
            public void onFailed(Exception e) {
                SmartLog.e(TAG, "get face bitmap failed. " + e.getMessage());
                // Null marks failure, so observers must check for null before using the list.
                mFaceBitmaps.postValue(null);
            }
        });
    }
}
