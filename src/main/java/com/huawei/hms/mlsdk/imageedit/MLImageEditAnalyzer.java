/*
 * Runs image-editing jobs through the shared RemoteOnDeviceImageEdit instance and turns the
 * parcels it returns into MLImageEdit results. create caches one analyzer per application key and
 * setting, then prepares and initializes the remote module on every call. Each convenience method
 * checks its inputs, stores an MLImageParameter for its mode on the shared instance, then runs
 * analyseFrame and uses only the first result. analyseFrame builds options from the app bundle and
 * setting, calls detectFromRemote and converts the reply. applyTextIdFilter instead puts all its
 * inputs into the options and passes no frame, and stop releases the module.
 */
package com.huawei.hms.mlsdk.imageedit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.imageedit.common.ImageEditOptionsParcel;
import com.huawei.hms.mlkit.imageedit.common.ImageEditParcel;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imageedit.client.RemoteOnDeviceImageEdit;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Perform image editing.
 */
@KeepOriginal
public class MLImageEditAnalyzer extends MLAnalyzer<MLImageEdit> {
    public static final String TAG = "ImageEdit_SDK_MLImageEditAnalyzer";

    // Filter based on seeking and applying
    public static final int MODE_APPLY_FILTER = 0;

    // Generates a filter based on the input image.
    public static final int MODE_GENERATE_FILTER = 1;

    // Imitate the filters based on the input image and imitator.
    public static final int MODE_IMITATE_FILTER = 2;

    // Image dehazing.
    public static final int MODE_DEHAZE_IMAGE = 3;

    // Image enhanced
    public static final int MODE_ENHANCE_IMAGE = 4;

    // Filter adjustment
    public static final int MODE_REGULATE = 5;

    /**
     * Unlike the other modes, this one is not carried by an MLImageParameter; applyTextIdFilter
     * writes it straight into the options' filterMode.
     */
    public static final int MODE_TEXTURE_ID_FILTER = 7;

    // Service name metadata key
    public static final String METADATA_NAME = "com.huawei.hms.client.service.name:ml-computer-vision";

    // Version number information
    public static final String METADATA_VALUE = "ml-computer-vision-ImageEdit:1.0.2.300";

    /**
     * Cache of analyzers shared by all callers, keyed by application unique key plus setting;
     * create only ever adds entries to it.
     */
    public static Map<AppSettingHolder<MLImageEditAnalyzerSetting>, MLImageEditAnalyzer> appSettingImageEditMap = new HashMap<>();

    public MLImageEditAnalyzerSetting setting;

    public MLApplication app;

    public MLImageEditAnalyzer(MLApplication application, MLImageEditAnalyzerSetting setting) {
        this.app = application;
        this.setting = setting;
    }

    /**
     * Instantiate the MLImageEditAnalyzer class from the application of the MLApplication instance and the
     * image editing parameter settings MLImageEditAnalyzerSetting.
     */
    @KeepOriginal
    public synchronized static MLImageEditAnalyzer create(MLApplication application, MLImageEditAnalyzerSetting setting) {
        // The method is synchronized on the class, so the cache lookup and the put below run as
        // one step for concurrent callers.
        SmartLog.i(TAG, "create|Enter!");

        // A hit depends on AppSettingHolder equality; MLImageEditAnalyzerSetting.equals compares
        // only analyzerMode, so two separately built default settings are equal.
        AppSettingHolder<MLImageEditAnalyzerSetting> settingHolder =
                AppSettingHolder.create(application.getUniqueKey(), setting);
        MLImageEditAnalyzer MLImageEditAnalyzer = appSettingImageEditMap.get(settingHolder);
        if (MLImageEditAnalyzer == null) {
            MLImageEditAnalyzer = new MLImageEditAnalyzer(application, setting);
            appSettingImageEditMap.put(settingHolder, MLImageEditAnalyzer);
        }

        // Get Module
        RemoteOnDeviceImageEdit.getInstance().prepare(application.getAppContext());

        // Create parameters
        Bundle baseInfo = application.toBundle();
        baseInfo.putString(METADATA_NAME, METADATA_VALUE);
        ImageEditOptionsParcel options = new ImageEditOptionsParcel(baseInfo, setting.getAnalyzerMode());

        // prepare and initialize run on every create call, cache hit or not. A negative return is
        // only logged, and the analyzer is returned anyway.
        if (RemoteOnDeviceImageEdit.getInstance().initialize(options) < 0) {
            SmartLog.e(TAG, "create|Initial failed.");
        }

        return MLImageEditAnalyzer;
    }

    /**
     * Asynchronously analyze and obtain the original bitmap and byte[] of the Image editor.
     *
     * @param mlFrame Wherein bitmap representing a frame of image data that can be used for image editor analysis.
     * @return Task The task object representing the parameter task return.
     */
    @KeepOriginal
    public Task<List<MLImageEdit>> asyncAnalyseFrame(MLFrame mlFrame) {
        SmartLog.d(TAG, "asyncAnalyseFrame|Enter!");

        // A null frame throws here, before any background task exists. Initializing and copying
        // the frame happen on the caller's thread; the rest runs in the task.
        if (mlFrame == null) {
            SmartLog.e(TAG, "asyncAnalyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }

        mlFrame.initialize();

        // Declared final so the anonymous Callable can capture it.
        final MLFrame frame = mlFrame.getFrame(false, true);
        return Tasks.callInBackground(new Callable<List<MLImageEdit>>() {

            @Override
            public List<MLImageEdit> call() throws Exception {

                // Options are rebuilt from the app bundle inside the task, so setting's mode is
                // read when the task runs, not when it was scheduled.
                Bundle baseInfo = app.toBundle();
                baseInfo.putString(METADATA_NAME, METADATA_VALUE);
                ImageEditOptionsParcel options = new ImageEditOptionsParcel(baseInfo, setting.getAnalyzerMode());

                // Call the detectFromRemote interface and obtain the compatible detection result.
                List<ImageEditParcel> result = RemoteOnDeviceImageEdit.getInstance().detectFromRemote(
                        app.getAppContext(), frame, options);

                // Convert the detection result.
                List<MLImageEdit> imageEdit = convert(result);

                // An empty list is logged but still returned as the task's result rather than
                // failing the task.
                if (imageEdit.isEmpty()) {
                    SmartLog.e(TAG, "asyncAnalyseFrame|results is empty!");
                }

                return imageEdit;
            }
        });
    }

    /**
     * Analyze and process bitmap using MLFrame.
     *
     * @param mlFrame MLFrame object created using bitmap or camera frame data.
     * @return SparseArray&lt;MLImageEdit&gt; The result of the analysis is return.
     */
    @Override
    @KeepOriginal
    public SparseArray<MLImageEdit> analyseFrame(MLFrame mlFrame) {
        SmartLog.d(TAG, "analyseFrame|Enter!");

        // Same pipeline as asyncAnalyseFrame but run on the calling thread; every helper below
        // goes through here and reads only key 0.
        if (mlFrame == null) {
            SmartLog.e(TAG, "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }

        mlFrame.initialize();

        final MLFrame frame = mlFrame.getFrame(false, true);
        SparseArray<MLImageEdit> sparseArray = new SparseArray<>();

        Bundle baseInfo = app.toBundle();
        baseInfo.putString(METADATA_NAME, METADATA_VALUE);
        ImageEditOptionsParcel options = new ImageEditOptionsParcel(baseInfo, setting.getAnalyzerMode());

        // Call the detectFromRemote interface and obtain the compatible detection result.
        List<ImageEditParcel> result = RemoteOnDeviceImageEdit.getInstance().detectFromRemote(
                app.getAppContext(), frame, options);

        // Convert the detection result.
        List<MLImageEdit> imageEdit = convert(result);

        if (imageEdit.isEmpty()) {
            SmartLog.e(TAG, "analyseFrame|results is empty!");
        }

        // Keys mirror list positions: three parcels give keys 0, 1 and 2. An empty list leaves the
        // array with size() 0, which the helpers check before reading.
        for (int index = 0; index < imageEdit.size(); index++) {
            sparseArray.put(index, imageEdit.get(index));
        }

        return sparseArray;
    }

    @KeepOriginal
    public byte[] generateFilter(Bitmap inputBitmap) {
        // Returns null when the bitmap is null or detection yields nothing; otherwise a copy of
        // the first result's filter bytes, since getFilterBytes clones.
        byte[] filterBytes = null;

        if (inputBitmap == null) {
            SmartLog.e(TAG, "The bitmap is null.");
            return filterBytes;
        }

        MLImageParameter mlImageParameter = new MLImageParameter(MODE_GENERATE_FILTER);
        // The parameter goes to the process-wide RemoteOnDeviceImageEdit instance, not to this
        // analyzer, and is set before analyseFrame so it is in place when detection runs.
        RemoteOnDeviceImageEdit.getInstance().setImageParameter(mlImageParameter);
        MLFrame mlFrame = MLFrame.fromBitmap(inputBitmap);
        SparseArray<MLImageEdit> results = analyseFrame(mlFrame);
        if (results.size() > 0) {
            filterBytes = results.get(0).getFilterBytes();
        }

        return filterBytes;
    }

    @KeepOriginal
    public byte[] imitateFilter(Bitmap oriBitmap, Bitmap filterBitmap) {
        byte[] filterBytes = null;

        if (oriBitmap == null || filterBitmap == null) {
            SmartLog.e(TAG, "The oriBitmap or filterBitmap is null.");
            return filterBytes;
        }

        MLFrame mlFrame = MLFrame.fromBitmap(oriBitmap);
        // The bitmap to imitate travels in the parameter as contentBitmap, while the frame carries
        // oriBitmap.
        MLImageParameter mlImageParameter = new MLImageParameter(MODE_IMITATE_FILTER, filterBitmap);
        RemoteOnDeviceImageEdit.getInstance().setImageParameter(mlImageParameter);
        SparseArray<MLImageEdit> results = analyseFrame(mlFrame);
        if (results.size() > 0) {
            filterBytes = results.get(0).getFilterBytes();
        }

        return filterBytes;
    }

    @KeepOriginal
    public Bitmap applyFilter(Bitmap oriBitmap, byte[] filterBytes) {
        Bitmap outSizeImageBitmap = null;

        if (oriBitmap == null || filterBytes == null) {
            SmartLog.e(TAG, "The bitmap or filterBytes are null.");
            return outSizeImageBitmap;
        }

        MLFrame frame = MLFrame.fromBitmap(oriBitmap);
        // MLImageParameter clones filterBytes, so changes the caller makes to its array after this
        // line do not reach the parameter.
        MLImageParameter mlImageParameter = new MLImageParameter(MODE_APPLY_FILTER, filterBytes);
        RemoteOnDeviceImageEdit.getInstance().setImageParameter(mlImageParameter);
        SparseArray<MLImageEdit> bitmapSparseArray = analyseFrame(frame);
        if (bitmapSparseArray.size() > 0) {
            // Only the first result's bitmap is returned; its filter bytes and success flag are
            // ignored.
            outSizeImageBitmap = bitmapSparseArray.get(0).getBitmap();
        }

        return outSizeImageBitmap;
    }

    @KeepOriginal
    public boolean applyTextIdFilter(int textureId, byte[] filter, int width, int height, float degree) {
        // Returns false for null filter bytes, for arrays over 500000 bytes, or when detection
        // yields no result; otherwise it returns the first result's success flag. A 500000-byte
        // array passes, and 500001 bytes is rejected.
        boolean okSuccess = false;
        if (filter == null) {
            SmartLog.e(TAG, "filterBytes are null or out of index.");
            return okSuccess;
        }

        if (filter.length > 500000) {
            SmartLog.e(TAG, "filterBytes are null or out of index.");
            return okSuccess;
        }
        Bundle baseInfo = app.toBundle();
        baseInfo.putString(METADATA_NAME, METADATA_VALUE);
        ImageEditOptionsParcel options = new ImageEditOptionsParcel(baseInfo, setting.getAnalyzerMode());
        // Unlike the bitmap helpers, the texture id, filter, size and degree travel in the options
        // parcel rather than through setImageParameter, and detectFromRemote gets a null frame.
        options.filterMode = MODE_TEXTURE_ID_FILTER;
        options.textureId = textureId;
        options.filterBytes = filter;
        options.width = width;
        options.height = height;
        options.degree = degree;

        // Call the detectFromRemote interface and obtain the compatible detection result.
        List<ImageEditParcel> result = RemoteOnDeviceImageEdit.getInstance().detectFromRemote(
                app.getAppContext(), null, options);

        // Convert the detection result.
        List<MLImageEdit> mLImageEdits = convert(result);

        if (mLImageEdits.size() > 0) {
            okSuccess = mLImageEdits.get(0).getIsSuccess();
        }
        return okSuccess;
    }

    @KeepOriginal
    public Bitmap imageEnhance(Bitmap oriBitmap) {
        Bitmap result = null;
        if (oriBitmap == null) {
            SmartLog.e(TAG, "The bitmap is null.");
            return result;
        }

        MLFrame mlFrame = MLFrame.fromBitmap(oriBitmap);
        // Only the mode is needed here; contentBitmap and filterBytes stay null and degree stays
        // 0.
        MLImageParameter mlImageParameter = new MLImageParameter(MODE_ENHANCE_IMAGE);
        RemoteOnDeviceImageEdit.getInstance().setImageParameter(mlImageParameter);
        SparseArray<MLImageEdit> bitmapSparseArray = analyseFrame(mlFrame);
        if (bitmapSparseArray.size() > 0) {
            result = bitmapSparseArray.get(0).getBitmap();
        }

        return result;
    }

    @KeepOriginal
    public Bitmap imageDehaze(Bitmap oriBitmap) {
        Bitmap result = null;
        if (oriBitmap == null) {
            SmartLog.e(TAG, "The bitmap is null.");
            return result;
        }

        MLFrame mlFrame = MLFrame.fromBitmap(oriBitmap);
        // Built the same way as in imageEnhance, with the dehaze mode.
        MLImageParameter mlImageParameter = new MLImageParameter(MODE_DEHAZE_IMAGE);
        RemoteOnDeviceImageEdit.getInstance().setImageParameter(mlImageParameter);
        SparseArray<MLImageEdit> bitmapSparseArray = analyseFrame(mlFrame);
        if (bitmapSparseArray.size() > 0) {
            result = bitmapSparseArray.get(0).getBitmap();
        }

        return result;
    }

    @KeepOriginal
    public Bitmap regulate(Bitmap oriBitmap, Bitmap filterBitmap, float degree) {
        Bitmap result = null;
        if (oriBitmap == null || filterBitmap == null) {
            SmartLog.e(TAG, "The oriBitmap or filterBitmap is null.");
            return result;
        }

        // Weight is a floating-point number ranged from 0.0 to 1.0.
        if (degree < 0 || degree > 1) {
            SmartLog.e(TAG, "The degree is error.");
            return result;
        }

        // Both ends of the range are accepted: 0 and 1 pass, while -0.1 or 1.5 return null before
        // any parameter is set.
        MLFrame mlFrame = MLFrame.fromBitmap(oriBitmap);
        MLImageParameter mlImageParameter = new MLImageParameter(MODE_REGULATE, filterBitmap, degree);
        RemoteOnDeviceImageEdit.getInstance().setImageParameter(mlImageParameter);

        SparseArray<MLImageEdit> bitmapSparseArray = analyseFrame(mlFrame);
        if (bitmapSparseArray.size() > 0) {
            result = bitmapSparseArray.get(0).getBitmap();
        }

        return result;
    }

    /**
     * Stops the analysis and releases the detection resources.
     *
     * @throws IOException IO exception is returned if an error occurs during release.
     */
    @KeepOriginal
    public void stop() throws IOException {
        // create runs initialize on every call, cache hit or not, so a create after stop
        // initializes the module again.
        SmartLog.i(TAG, "stop|Enter!");

        // Released code
        RemoteOnDeviceImageEdit.getInstance().release(app.getAppContext());
    }

    /**
     * Copies each parcel's bitmap, filter bytes and success flag into an MLImageEdit, in list
     * order; MLImageEdit clones the bytes, so results never share the parcel's array.
     */
    public final static List<MLImageEdit> convert(List<ImageEditParcel> result) {
        List<MLImageEdit> mLImageEdits = new ArrayList<MLImageEdit>();
        // A null list yields an empty list, so callers can test size or isEmpty without a null
        // check.
        if (result == null) {
            SmartLog.w(TAG, "convert|result is null!");
            return new ArrayList<MLImageEdit>();
        }

        for (int i = 0; i < result.size(); i++) {
            mLImageEdits.add(new MLImageEdit(result.get(i).bitmap, result.get(i).filterBytes,
                    result.get(i).isSuccess));
        }

        return mLImageEdits;
    }
}
