/*
 * Runs image segmentation on MLFrame input through RemoteImageSegmentationDecoder, caching one
 * analyzer per application key and setting pair. create looks up or stores the analyzer, then on
 * every call prepares the decoder and initializes it with an options parcel and the current
 * dynamic delegate. analyseFrame and asyncAnalyseFrame build the same options parcel from the
 * stored setting and the bundle taken at construction, pass the bound frame to the decoder, and
 * wrap the masks, foreground, grayscale and original image into an MLImageSegmentation; stop
 * releases the decoder.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.os.Bundle;
import android.os.IInterface;
import android.util.SparseArray;

import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationOptionsParcel;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.dynamic.DynamicInitializerProvider;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.imgseg.client.RemoteImageSegmentationDecoder;
import com.huawei.hms.videoeditor.apk.support.ResultTask;
import com.huawei.hms.videoeditor.apk.support.ResultTasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * MLImageSegmentationAnalyzer
 *
 */
public class MLImageSegmentationAnalyzer extends MLAnalyzer<MLImageSegmentation> {

    public static final String TAG = "MLImageSegmentationAnalyzer";

    /**
     * Shared across all callers and guarded only by create being static synchronized; nothing in
     * this class removes entries.
     */
    public static Map<AppSettingHolder<MLImageSegmentationSetting>, MLImageSegmentationAnalyzer> appOptionDetectMap =
            new HashMap<>();

    public MLApplication app;

    public MLImageSegmentationSetting options;

    public Bundle bundle;

    public MLImageSegmentationAnalyzer(MLApplication application, MLImageSegmentationSetting setting) {
        app = application;
        options = setting;
        // Taken once here and reused in every options parcel built by the analysis methods.
        bundle = app.toBundle();
    }

    /**
     * Transfer the service-side detect result to the sdk MLImageSegmentation.
     *
     * @param res MLSDK detect result at service side.
     * @param opt MLSDK detect options
     * @return MLImageSegmentation
     */
    public static MLImageSegmentation convert(ImageSegmentationDetectorParcel res,
                                              ImageSegmentationOptionsParcel opt) {
        return new MLImageSegmentation(res.masks, res.foreground, res.grayscale, res.original);
    }

    public static synchronized MLImageSegmentationAnalyzer create(MLApplication application,
                                                                  MLImageSegmentationSetting setting) {
        AppSettingHolder<MLImageSegmentationSetting> appSetting = AppSettingHolder.create(application.getUniqueKey(),
                setting);
        // A cached analyzer is returned with its original application object, not the one passed
        // now.
        MLImageSegmentationAnalyzer imageSegmentationDetector = appOptionDetectMap.get(appSetting);
        if (imageSegmentationDetector == null) {
            imageSegmentationDetector = new MLImageSegmentationAnalyzer(application, setting);
            appOptionDetectMap.put(appSetting, imageSegmentationDetector);
        }
        // Preparation and decoder initialization run on every call, including when the cached
        // analyzer is returned.
        RemoteImageSegmentationDecoder.getInstance().prepare(application.getAppContext());
        ImageSegmentationOptionsParcel optionsParcel = new ImageSegmentationOptionsParcel(setting.getAnalyzerType(),
                setting.isExact(), setting.getScene(), application.toBundle(), 1);
        IInitializer currentInitializer = DynamicInitializerProvider.getInitializer();
        IInterface delegate = currentInitializer.getDynamicDelegate();
        // The delegate comes from whatever initializer DynamicInitializerProvider currently holds,
        // fetched just before initialization.
        RemoteImageSegmentationDecoder.getInstance().initial(optionsParcel, currentInitializer, delegate);

        return imageSegmentationDetector;
    }

    @Override
    public SparseArray<MLImageSegmentation> analyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame found.");
        }
        frame.initialize();
        // The frame is initialized before getFrame(false, true) supplies the frame passed to the
        // decoder.
        MLFrame boundFrame = frame.getFrame(false, true);
        ImageSegmentationOptionsParcel optionsParcel = new ImageSegmentationOptionsParcel(options.getAnalyzerType(),
                options.isExact(), options.getScene(), bundle, 1);
        ImageSegmentationDetectorParcel parcel =
                RemoteImageSegmentationDecoder.getInstance().detect(app.getAppContext(), bundle, boundFrame,
                        optionsParcel);
        SparseArray<MLImageSegmentation> segments = new SparseArray<>();
        // The single result is always stored under key 0, so the array holds exactly one entry.
        segments.put(0, new MLImageSegmentation(parcel.masks, parcel.foreground, parcel.grayscale,
                parcel.original));
        return segments;
    }

    public ResultTask<MLImageSegmentation> asyncAnalyseFrame(final MLFrame frame) {
        frame.initialize();
        // Frame preparation and the options parcel are built when asyncAnalyseFrame is called;
        // only the decoder call is deferred into the callable.
        final MLFrame boundFrame = frame.getFrame(false, true);
        final ImageSegmentationOptionsParcel optionsParcel = new ImageSegmentationOptionsParcel(
                options.getAnalyzerType(), options.isExact(), options.getScene(), bundle, 1);
        return ResultTasks.fromCallable(new Callable<MLImageSegmentation>() {
            @Override
            public MLImageSegmentation call() throws Exception {
                ImageSegmentationDetectorParcel parcel =
                        RemoteImageSegmentationDecoder.getInstance().detect(app.getAppContext(), bundle, boundFrame,
                                optionsParcel);
                return new MLImageSegmentation(parcel.masks, parcel.foreground, parcel.grayscale,
                        parcel.original);
            }
        });
    }

    /**
     * Releases the singleton decoder that all analyzers use; the entry in appOptionDetectMap
     * stays.
     */
    public void stop() throws IOException {
        RemoteImageSegmentationDecoder.getInstance().release(app.getAppContext());
    }

}
