package com.huawei.hms.mlsdk.classification;

import android.util.SparseArray;

import com.huawei.hms.common.Preconditions;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.mlsdk.classification.internal.client.NativeCloudImageLabeler;
import com.huawei.hms.mlsdk.classification.internal.client.NativeOnDeviceImageLabeler;
import com.huawei.hms.mlsdk.classification.internal.client.RemoteOnDeviceImageLabeler;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.videoeditor.apk.support.PendingTask;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Image Classification analyzer. localAnalyzerSetting or remoteAnalyzerSetting is used for the creation of this class.
 *
 */
public class MLImageClassificationAnalyzer extends MLAnalyzer<MLImageClassification> {
    /**
     * Represents the type of the analyzer which detect locally.
     */
    public static final int TYPE_LOCAL = 0;
    /**
     * Represents the type of the analyzer which detect remotely.
     */
    public static final int TYPE_REMOTE = 1;

    /**
     * Caches one analyzer per app unique key and local setting, so a repeated create with an equal
     * setting for the same app returns the same instance. This relies on the equals and hashCode
     * methods of the setting.
     */
    public static Map<AppSettingHolder<MLLocalClassificationAnalyzerSetting>, MLImageClassificationAnalyzer>
            localClassificationMap = new HashMap<>();

    public static Map<AppSettingHolder<MLRemoteClassificationAnalyzerSetting>, MLImageClassificationAnalyzer>
            remoteClassificationMap = new HashMap<>();

    public final NativeOnDeviceImageLabeler onDeviceImageLabeler;

    public final NativeCloudImageLabeler cloudImageLabeler;

    @ImageClassificationType
    public final int type;

    /**
     * At least one labeler must be non-null. Because both fields are final, the "Missing analyzer"
     * branches below cannot be reached for an instance built here.
     */
    public MLImageClassificationAnalyzer(NativeOnDeviceImageLabeler onDeviceImageLabeler,
        NativeCloudImageLabeler cloudImageLabeler) {
        Preconditions.checkArgument(onDeviceImageLabeler != null || cloudImageLabeler != null,
            "One of on-device, cloud or on-device AutoML image labeler should be set.");
        this.onDeviceImageLabeler = onDeviceImageLabeler;
        this.cloudImageLabeler = cloudImageLabeler;
        // A cloud labeler decides the type even when an on-device labeler is also passed. This
        // matches the order of the checks in analyseFrame and asyncAnalyseFrame.
        if (cloudImageLabeler != null) {
            this.type = TYPE_REMOTE;
        } else {
            this.type = TYPE_LOCAL;
        }
    }

    /**
     * Create an {@link MLImageClassificationAnalyzer} based on the on-device analyzer settings.
     *
     * @param setting Settings of the on-device detection analyzer.
     * @return An {@link MLImageClassificationAnalyzer} instance.
     */
    public static synchronized MLImageClassificationAnalyzer create(MLApplication application,
        MLLocalClassificationAnalyzerSetting setting) {
        AppSettingHolder<MLLocalClassificationAnalyzerSetting> key =
            AppSettingHolder.create(application.getUniqueKey(), setting);
        MLImageClassificationAnalyzer classificationAnalyzer = localClassificationMap.get(key);
        if (classificationAnalyzer == null) {
            NativeOnDeviceImageLabeler onDeviceImageLabeler =
                new NativeOnDeviceImageLabeler(application.getAppContext(), setting, application.toBundle());
            classificationAnalyzer = new MLImageClassificationAnalyzer(onDeviceImageLabeler, null);
            localClassificationMap.put(key, classificationAnalyzer);
        }
        // These calls run on every create, cache hits included, so the shared remote labeler is
        // prepared and re-initialized each time with this call's threshold.
        RemoteOnDeviceImageLabeler.getInstance().prepare(application.getAppContext());
        ImageLabelerOptionsParcel optionParcel =
            new ImageLabelerOptionsParcel(setting.getMinAcceptablePossibility(), application.toBundle());
        RemoteOnDeviceImageLabeler.getInstance()
            .initialize(application.getAppContext(), optionParcel);
        return classificationAnalyzer;
    }

    /**
     * Analyzes an image based on {@link MLFrame}.
     *
     * @param frame {@link MLFrame} to analyze.
     * @return object obtained by a {@link SparseArray}. If no label is detected, the array size is 0.
     * @throws IllegalArgumentException Parameter error.
     */
    @Override
    public SparseArray<MLImageClassification> analyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }

        // The frame is initialized before any conversion or bitmap read.
        frame.initialize();

        // The conversion runs on both paths, but only the on-device path uses it. The cloud path
        // reads the bitmap of the original frame.
        MLFrame convertedFrame = frame.getFrame(false, true);
        // The cloud labeler is checked first, the same precedence that sets the type.
        if (cloudImageLabeler != null) {
            return cloudImageLabeler.analyseFrame(frame.readBitmap());
        } else if (onDeviceImageLabeler != null) {
            return onDeviceImageLabeler.analyseFrame(convertedFrame);
        } else {
            throw new IllegalArgumentException("Missing analyzer");
        }
    }

    /**
     * Allows you to perform asynchronous detection.
     *
     * @param frame Frame used for analysis.
     * @return PendingTask&lt;List&lt;MLImageClassification&gt;&gt; to obtain detection results.
     */
    public PendingTask<List<MLImageClassification>> asyncAnalyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }

        // Same steps and precedence as analyseFrame, but errors from the chosen labeler arrive
        // through the returned task.
        frame.initialize();
        MLFrame convertedFrame = frame.getFrame(false, true);
        if (cloudImageLabeler != null) {
            return cloudImageLabeler.asyncAnalyseFrame(frame.readBitmap());
        } else if (onDeviceImageLabeler != null) {
            return onDeviceImageLabeler.asyncAnalyseFrame(convertedFrame);
        } else {
            throw new IllegalArgumentException("Missing analyzer");
        }
    }

    /**
     * Obtains the type of the created analyzer.
     *
     * @return Type of the created analyzer.
     */
    @ImageClassificationType
    public int getAnalyzerType() {
        return this.type;
    }

    /**
     * Stops the analyzer by closing its labelers.
     *
     * @throws IOException Catch IO exception.
     */
    public void stop() throws IOException {
        // Stopping does not remove this instance from the cache maps. A later create with an equal
        // key returns this same stopped instance.
        if (onDeviceImageLabeler != null) {
            onDeviceImageLabeler.close();
        }

        if (cloudImageLabeler != null) {
            cloudImageLabeler.close();
        }
    }

    /**
     * Create an {@link MLImageClassificationAnalyzer} based on the cloud detection analyzer settings.
     *
     * @param setting Settings of the cloud detection analyzer.
     * @return An {@link MLImageClassificationAnalyzer} instance.
     */
    public static synchronized MLImageClassificationAnalyzer create(MLApplication application,
        MLRemoteClassificationAnalyzerSetting setting) {
        // Unlike the local create, this touches neither RemoteOnDeviceImageLabeler nor its
        // initialization.
        AppSettingHolder<MLRemoteClassificationAnalyzerSetting> key =
            AppSettingHolder.create(application.getUniqueKey(), setting);
        MLImageClassificationAnalyzer classificationAnalyzer = remoteClassificationMap.get(key);
        if (classificationAnalyzer == null) {
            NativeCloudImageLabeler cloudImageLabeler = new NativeCloudImageLabeler(application, setting);
            classificationAnalyzer = new MLImageClassificationAnalyzer(null, cloudImageLabeler);
            remoteClassificationMap.put(key, classificationAnalyzer);
        }
        return classificationAnalyzer;
    }

    /**
     * Annotation for image classification analyzer type.
     *
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface ImageClassificationType {
    }
}
