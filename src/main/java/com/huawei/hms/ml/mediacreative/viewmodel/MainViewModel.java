package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;

import java.util.List;

/**
 * Drafts of the Clip tab, read from the editor's draft store.
 */
public class MainViewModel extends AndroidViewModel {
    private final MutableLiveData<List<HVEProject>> mDraftProjects = new MutableLiveData<>();

    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<HVEProject>> getDraftProjects() {
        return mDraftProjects;
    }

    /**
     * Reads the drafts again and publishes them.
     */
    public void initDraftProjects() {
        mDraftProjects.setValue(HuaweiVideoEditor.getDraftProjects());
    }
}
