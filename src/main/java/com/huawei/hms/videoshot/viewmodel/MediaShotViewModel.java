/*
 * Keeps a list of path strings, a MediaShotActivity.Mode, a flash flag and a zoom level, each as a
 * plain field paired with a MutableLiveData. Every mutator updates the field first and then posts
 * it, so direct field reads see the new value at once, while observers receive it later on the
 * main thread.
 */
package com.huawei.hms.videoshot.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoshot.MediaShotActivity;

import java.util.ArrayList;
import java.util.List;

public class MediaShotViewModel extends AndroidViewModel {
    public List<String> mPathList = new ArrayList<>();
    public MutableLiveData<List<String>> mPathListLive = new MutableLiveData<>();

    public MediaShotActivity.Mode currentMode = MediaShotActivity.Mode.VIDEO;
    public MutableLiveData<MediaShotActivity.Mode> currentModeLive = new MutableLiveData<>();

    /**
     * Starts false, so the first changeFlash posts true.
     */
    public boolean isFlash;
    public MutableLiveData<Boolean> isFlashLiveDate = new MutableLiveData<>();
    public int zoom = 1 ;
    public MutableLiveData<Integer> zoomLiveDate = new MutableLiveData<>();

    public MediaShotViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<String>> getPathListLive() {
        return mPathListLive;
    }

    public void addPath(String path){
        mPathList.add(path);
        // Posts the same list object each time rather than a copy, so observers also see later
        // additions to it.
        mPathListLive.postValue(mPathList);

    }


    public MediaShotActivity.Mode getCurrentMode() {
        return currentMode;
    }

    public void setMode(MediaShotActivity.Mode mode){
        this.currentMode = mode;
        currentModeLive.postValue(mode);

    }

    /**
     * Toggles between 1 and 2: 1 becomes 2, and any other value becomes 1, e.g. 2 becomes 1.
     */
    public void changeZoom(){
        if (zoom == 1){
            zoom = 2;
        }else {
            zoom = 1;
        }
        zoomLiveDate.postValue(zoom);
    }

    public void changeFlash(){
        isFlash = !isFlash;
        isFlashLiveDate.postValue(isFlash);
    }

    public MutableLiveData<Boolean> getFlashLiveDate() {
        return isFlashLiveDate;
    }

    public MutableLiveData<Integer> getZoomLiveDate() {
        return zoomLiveDate;
    }

    public MutableLiveData<MediaShotActivity.Mode> getCurrentModeLive() {
        return currentModeLive;
    }
}
