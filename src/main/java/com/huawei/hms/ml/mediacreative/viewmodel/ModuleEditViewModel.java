package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.generate.utils.FileUtils;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialData;
import com.huawei.videoeditor.materials.template.response.TemplateResource;

import java.io.IOException;
import java.util.List;

/**
 * State of a template being used: the media of its slots, the template, the slot whose media was replaced,
 * and the cover taken from the composed video.
 */
public class ModuleEditViewModel extends AndroidViewModel {
    private static final String TAG = "ModuleEditViewModel";

    private final MutableLiveData<List<MaterialData>> mMaterialDataList = new MutableLiveData<>();

    private final MutableLiveData<TemplateResource> mTemplateResource = new MutableLiveData<>();

    private final MutableLiveData<Integer> mReplacePosition = new MutableLiveData<>();

    private final MutableLiveData<String> mCoverPath = new MutableLiveData<>();

    public ModuleEditViewModel(@NonNull Application application) {
        super(application);
    }

    public void initData(List<MaterialData> materialDataList) {
        mMaterialDataList.setValue(materialDataList);
    }

    /**
     * Posted (not set), so observers get the template after the media of its slots (initData), which the
     * template editor needs first.
     */
    public void updateDataProject(TemplateResource templateResource) {
        mTemplateResource.postValue(templateResource);
    }

    public MutableLiveData<List<MaterialData>> getMaterialDataListLiveData() {
        return mMaterialDataList;
    }

    public MutableLiveData<TemplateResource> getTemplateResourceLiveData() {
        return mTemplateResource;
    }

    /**
     * Posted with a slot index after that slot's media (in the material list) was replaced.
     */
    public MutableLiveData<Integer> getReplacePositionLiveData() {
        return mReplacePosition;
    }

    public MutableLiveData<String> getCoverPath() {
        return mCoverPath;
    }

    /**
     * Takes the frame at time (ms) from the editor as the cover, saves it as fileName and publishes its path.
     */
    public void initCoverPath(long time, HuaweiVideoEditor editor, Context context, String fileName,
        OnCoverCallback callback) {
        editor.getBitmapAtSelectedTime(time, new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long timeStamp) {
                String path;
                try {
                    path = FileUtils.saveBitmap(context, bitmap, fileName);
                } catch (IOException e) {
                    SmartLog.e(TAG, "save cover: " + e.getMessage());
                    callback.onCoverFail();
                    return;
                }
                mCoverPath.postValue(path);
                callback.onCoverSuccess();
            }

            @Override
            public void onFail(int errorCode) {
                callback.onCoverFail();
            }
        });
    }

    /**
     * Told whether the cover was made.
     */
    public interface OnCoverCallback {
        void onCoverSuccess();

        void onCoverFail();
    }
}
