package com.huawei.hms.mlsdk.face;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.hms.ml.common.face.FaceDetectorOptionsParcel;
import com.huawei.hms.mlsdk.idcache.SparseIdCache;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.face.internal.client.FaceHelper;
import com.huawei.hms.mlsdk.face.internal.client.RemoteFaceDetector;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Face analyzer, which is used to analyze face information in images.
 *
 */
public final class MLFaceAnalyzer extends MLAnalyzer<MLFace>
{
    public static final String TAG = "MLFaceAnalyzer";

    /**
     * Application
     */
    public MLApplication app;

    /**
     * Face parameter setting
     */
    public MLFaceAnalyzerSetting setting;

    /**
     * Maps track IDs to detector indexes
     */
    public SparseIdCache bidirectionArray = null;

    /**
     * Analyzers cached per application and setting
     */
    public static Map<AppSettingHolder<MLFaceAnalyzerSetting>, MLFaceAnalyzer> appSettingAnalyzerMap
            = new HashMap<AppSettingHolder<MLFaceAnalyzerSetting>, MLFaceAnalyzer>();


    /**
     * This lock guards this analyzer's calls into the shared RemoteFaceDetector. Each analyzer has
     * its own lock, so calls from different analyzers are not serialized.
     */
    public Object syncObject = null;

    /**
     * constructor
     *
     * @param context  Context
     * @param settings setting
     */
    private MLFaceAnalyzer(Context context, MLFaceAnalyzerSetting settings) {
        // Used only by the deprecated Factory, this constructor initializes the application from
        // the context instead of taking one.
        bidirectionArray = new SparseIdCache();
        syncObject = new Object();
        this.app = MLApplication.initialize(context);
        this.setting = settings;
    }

    /**
     * constructor
     *
     * @param app  Application
     * @param settings setting
     */
    public MLFaceAnalyzer(MLApplication app, MLFaceAnalyzerSetting settings) {
        this.app = app;
        this.setting = settings;
        bidirectionArray = new SparseIdCache();
        syncObject = new Object();
    }

    /**
     * Synchronously analyzes the face information in the input {@link MLFrame} object.
     *
     * @param frame Frame: indicates the input {@link MLFrame} object.
     * @return Result of face detection.
     */
    @Override
    public SparseArray<MLFace> analyseFrame(MLFrame frame) {
        // The logged duration covers frame preparation as well as remote detection.
        long startTime = SystemClock.elapsedRealtime();
        frame.initialize();
        MLFrame localFrame = frame.getFrame(false, true);
        List<MLFace> mlFaces = RemoteFaceDetector.getInstance().detectFromRemote(localFrame, setting, app);
        SparseArray<MLFace> sparseArray = new SparseArray<MLFace>();
        // Keys are list positions 0 to n-1, not track IDs. An empty result gives an empty array.
        for (int index = 0; index < mlFaces.size(); index++) {
            sparseArray.put(index, mlFaces.get(index));
        }
        long endTime = SystemClock.elapsedRealtime();
        Log.i("FaceAnalyzer", "analyseFrame duration= " + (endTime - startTime));
        return sparseArray;
    }

    /**
     * asynchronously analyses face information in the input {@link MLFrame} object.
     *
     * @param frame Frame: region to detect
     * @return Results of face detection.
     */
    public Task<List<MLFace>> asyncAnalyseFrame(MLFrame frame) {
        frame.initialize();
        MLFrame localFrame = frame.getFrame(false, true);
        // The buffer is rewound so the detector reads from position 0 when the task runs later.
        // Frames without a byte buffer skip this.
        if (localFrame.getByteBuffer() != null) {
            localFrame.getByteBuffer().rewind();
        }
        // Frame preparation runs on the calling thread. Availability is checked only when the
        // callable runs, and an empty list is returned instead of detecting when the detector is
        // unavailable.
        return Tasks.callInBackground(new Callable<List<MLFace>>() {
            @Override
            public List<MLFace> call() throws Exception {
                return isAvailable() ?
                        RemoteFaceDetector.getInstance().detectFromRemote(localFrame, setting, app)
                        : new ArrayList<MLFace>();
            }
        });
    }

    /**
     * destroy
     */
    @Override
    public void destroy() {
        // The base destroy runs first; the shared detector is then released under this analyzer's
        // lock.
        super.destroy();
        synchronized (syncObject) {
            // RemoteFaceDetector is one shared instance, so this release also affects every other
            // analyzer, including cached ones.
            RemoteFaceDetector.getInstance().release(app.getAppContext());
        }
    }

    /**
     * Judges whether the detector is available.
     */
    @Override
    public boolean isAvailable() {
        return RemoteFaceDetector.getInstance().isAvailable(app.getAppContext());
    }

    /**
     * Releases the analyzer by destroying it.
     *
     * @throws Throwable declared for callers
     */
    public void release() throws Throwable {
        // destroy takes syncObject again, which Java's reentrant monitors allow.
        synchronized (syncObject) {
            this.destroy();
        }
    }

    /**
     * set ID
     *
     * @param id ID
     * @return boolean
     */
    public boolean setTrackIdentiy(int id) {
        // The track ID is mapped outside the lock; only the setFocus call is guarded.
        int detectIndex = bidirectionArray.getIndex(id);
        synchronized (syncObject) {
            return RemoteFaceDetector.getInstance().setFocus(detectIndex);
        }
    }

    /**
     * Releases the remote face detector.
     *
     * @throws IOException declared for callers
     */
    public void stop() throws IOException {
        // This performs the same release as destroy but skips the base-class destroy.
        synchronized (syncObject) {
            RemoteFaceDetector.getInstance().release(app.getAppContext());
        }
    }

    /**
     * Factory method
     *
     * @param mlApplication ApplicationContext
     * @param setting setting
     *
     * @return analyzer
     */
    public static synchronized MLFaceAnalyzer create(MLApplication mlApplication, MLFaceAnalyzerSetting setting) {

        // Analyzers are cached by application unique key and setting, so an equal pair returns the
        // existing analyzer. The static synchronized method guards the map.
        AppSettingHolder<MLFaceAnalyzerSetting> holder = AppSettingHolder.create(mlApplication.getUniqueKey(), setting);
        MLFaceAnalyzer mlFaceAnalyzer = appSettingAnalyzerMap.get(holder);
        if (mlFaceAnalyzer == null) {
            mlFaceAnalyzer = new MLFaceAnalyzer(mlApplication, setting);
            appSettingAnalyzerMap.put(holder, mlFaceAnalyzer);
        }

        // Prepare and initialize run on every call, including cache hits, so the shared detector
        // is re-initialized with this setting each time. Prepare precedes initialize.
        RemoteFaceDetector.getInstance().prepare(mlApplication.getAppContext());
        FaceDetectorOptionsParcel faceDetectorOptionsParcel = FaceHelper.create(RemoteFaceDetector.getInstance().convertSetting(setting));
        RemoteFaceDetector.getInstance().initialize(mlApplication.getAppContext(), faceDetectorOptionsParcel);
        return mlFaceAnalyzer;
    }

    /**
     * Face analyzer factory.
     */
    @Deprecated
    public static class Factory {
        public MLFaceAnalyzerSetting.Factory factory;
        public final Context mContext;

        /**
         * Create a face analyzer factory.
         *
         * @param context context
         */
        public Factory(Context context) {
            factory = new MLFaceAnalyzerSetting.Factory();
            this.mContext = context;
        }

        /**
         * Creates a face analyzer with the specified analyzer options.
         *
         * @return An {@link MLFaceAnalyzer} object.
         */
        public MLFaceAnalyzer create() {

            // Unlike the static create, this path neither caches the analyzer nor initializes the
            // detector; it only prepares it.
            MLFaceAnalyzerSetting setting = this.factory.create();
            RemoteFaceDetector.getInstance().prepare(this.mContext);
            return new MLFaceAnalyzer(this.mContext, setting);
        }

        /**
         * set type.
         *
         * @param featureType 1 or 2
         * @return Factory
         */
        public Factory setFeatureType(int featureType) {
            // Invalid values throw before the setting factory is touched, so it stays unchanged.
            if (featureType != 2 && featureType != 1) {
                throw new IllegalArgumentException("Invalid feature type: " + featureType);
            }
            this.factory.setFeatureType(featureType);
            return this;
        }

        /**
         * set face key point type
         *
         * @param landmarkType 0, 1 or 2; 0 and 1 select key point type 0 or 1 with shape type 3,
         *                     2 selects key point type 0 with shape type 2
         * @return Factory
         */
        public Factory setKeyPointType(int landmarkType) {
            if (landmarkType != 0
                    && landmarkType != 1
                    && landmarkType != 2) {
                throw new IllegalArgumentException("Invalid landmark type: " + landmarkType);
            }
            // For example, 1 gives key point type 1 with shape type 3, and 2 gives key point type
            // 0 with shape type 2.
            if (landmarkType == 0) {
                this.factory.setKeyPointType(0);
                this.factory.setShapeType(3);
            } else if (landmarkType == 1) {
                this.factory.setKeyPointType(1);
                this.factory.setShapeType(3);
            } else {
                this.factory.setKeyPointType(0);
                this.factory.setShapeType(2);
            }
            return this;
        }

        /**
         * Whether to detect only the face with the largest area.
         *
         * @param isOnly true: only the face with the largest area.<br>
         *               false:all faces in an input image
         * @return Factory
         */
        public Factory setMaxSizeFaceOnly(boolean isOnly) {
            this.factory.setMaxSizeFaceOnly(isOnly);
            return this;
        }

        /**
         * Sets the minimum face proportion.
         *
         * @param proportion a value from 0 to 1
         * @return Factory
         */
        public Factory setMinFaceProportion(float proportion) {
            // The negated comparisons reject NaN, which fails both tests. Both 0 and 1 are
            // accepted.
            if (!(proportion >= 0) || !(proportion <= 1)) {
                throw new IllegalArgumentException("Invalid minimum proportional: " + proportion);
            }
            this.factory.setMinFaceProportion(proportion);
            return this;
        }

        /**
         * Sets the performance mode of detection.
         *
         * @param type 1 or 2
         * @return Factory
         */
        public Factory setPerformanceType(int type) {
            if (type != 1 && type != 2) {
                throw new IllegalArgumentException("Invalid performance type: " + type);
            }
            this.factory.setPerformanceType(type);
            return this;
        }

        /**
         * Enable tracing mode.
         *
         * @param allow false,Disable tracing mode.<br>
         *              true： Enable tracing mode.
         * @return Factory
         */
        public Factory setTracingAllowed(boolean allow) {
            this.factory.setTracingAllowed(allow);
            return this;
        }
    }
}
