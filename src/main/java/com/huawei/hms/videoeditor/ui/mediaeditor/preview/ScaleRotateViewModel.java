package com.huawei.hms.videoeditor.ui.mediaeditor.preview;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;

/**
 * The text or sticker asset being moved, scaled and rotated on the preview, and whether its text is edited.
 */
public class ScaleRotateViewModel extends AndroidViewModel {
    private final MutableLiveData<HVEAsset> mAsset = new MutableLiveData<>();

    private final MutableLiveData<Boolean> mEditModel = new MutableLiveData<>(false);

    public ScaleRotateViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<HVEAsset> getAsset() {
        return mAsset;
    }

    public MutableLiveData<Boolean> getEditModel() {
        return mEditModel;
    }

    public void setEditModel(boolean editModel) {
        mEditModel.setValue(editModel);
    }
}
