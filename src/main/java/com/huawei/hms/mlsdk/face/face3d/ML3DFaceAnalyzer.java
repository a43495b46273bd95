package com.huawei.hms.mlsdk.face.face3d;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.hms.ml.common.face.FaceDetectorOptionsParcel;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.face.internal.client.FaceHelper;
import com.huawei.hms.mlsdk.face.internal.client.RemoteFaceDetector;
import com.huawei.hms.mlsdk.idcache.SparseIdCache;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.TaskRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ML3DFaceAnalyzer extends MLAnalyzer<ML3DFace> {

    public ML3DFaceAnalyzerSetting setting;

    /**
     * One analyzer is shared per application key and setting. Lookups depend on
     * ML3DFaceAnalyzerSetting.equals and hashCode, and this map is accessed only inside the static
     * synchronized create.
     */
    public static Map<AppSettingHolder<ML3DFaceAnalyzerSetting>, ML3DFaceAnalyzer> appSettingAnalyzerMap = new HashMap<AppSettingHolder<ML3DFaceAnalyzerSetting>, ML3DFaceAnalyzer>();

    public static final String TAG = "ML3DFaceAnalyzer";

    public SparseIdCache bidirectionArray = null;

    public MLApplication app;

    public Object syncObject = null;

    public String mBaseObj;

    /**
     * Factory for creating a {@link ML3DFaceAnalyzer} instance.
     */
    @Deprecated
    public static class Factory {
        public final Context mContext;

        public ML3DFaceAnalyzerSetting.Factory factory = new ML3DFaceAnalyzerSetting.Factory();

        public Factory(Context context) {
            mContext = context;
        }

        /**
         * Set the type of detector to be created. The detector may be "fast"
         * (ML3DFaceAnalyzerSetting#TYPE_SPEED) or "accurate" (ML3DFaceAnalyzerSetting#TYPE_PRECISION).
         *
         * @param type This can be any of the ML3DFaceAnalyzerSetting#TYPE_SPEED or ML3DFaceAnalyzerSetting#TYPE_PRECISION.
         * Select one as required. The default value of this parameter is ML3DFaceAnalyzerSetting#TYPE_SPEED.
         */
        public ML3DFaceAnalyzer.Factory setPerformanceType(@ML3DFaceAnalyzerSetting.PerformanceType int type) {
            // The check happens here because ML3DFaceAnalyzerSetting.Factory accepts any int.
            if (type != ML3DFaceAnalyzerSetting.TYPE_SPEED && type != ML3DFaceAnalyzerSetting.TYPE_PRECISION) {
                throw new IllegalArgumentException("Invalid performance type: " + type);
            }

            factory.setPerformanceType(type);
            return this;
        }

        /**
         * Set whether tracing is allowed to be used.
         *
         * @param enable If this parameter is set to true, the tracking mode is enabled.
         * The default value of this parameter is false.
         */
        public ML3DFaceAnalyzer.Factory setTracingAllowed(boolean enable) {
            factory.setTracingAllowed(enable);
            return this;
        }

        /**
         * Configure and create the analyzer.
         *
         * @return Return the configured <b>ML3DFaceAnalyzer</b> object.
         */
        public ML3DFaceAnalyzer create() {
            // This path does not use the shared map and never calls initialize, so every call
            // builds a new analyzer.
            ML3DFaceAnalyzerSetting setting = factory.create();
            RemoteFaceDetector.getInstance().prepare(mContext);
            ML3DFaceAnalyzer analyzer =
                    new ML3DFaceAnalyzer(mContext, setting);
            return analyzer;
        }
    }

    /**
     * This function can be used to create a {@link ML3DFaceAnalyzer}.
     *
     * @param application indicate the mlsdk application.
     * @param setting     The customized ML3DFaceAnalyzer.
     * @return ML3DFaceAnalyzer Return a ML3DFaceAnalyzer object for 3D face detection.
     * @see MLApplication
     */
    public static synchronized ML3DFaceAnalyzer create(MLApplication application,
                                                       ML3DFaceAnalyzerSetting setting) {
        // An equal setting for the same application returns the cached analyzer. Even so, prepare
        // and initialize run again on every call, including cache hits.
        AppSettingHolder<ML3DFaceAnalyzerSetting> appSettingHolder = AppSettingHolder.create(application.getUniqueKey(), setting);
        ML3DFaceAnalyzer analyzer = appSettingAnalyzerMap.get(appSettingHolder);
        if (analyzer == null) {
            analyzer = new ML3DFaceAnalyzer(application, setting);
            appSettingAnalyzerMap.put(appSettingHolder, analyzer);
        }
        RemoteFaceDetector.getInstance().prepare(application.getAppContext());
        FaceDetectorOptionsParcel faceDetectorOptionsParcel = FaceHelper.create(setting);

        // Initialize a detector.
        RemoteFaceDetector.getInstance().initialize(application.getAppContext(), faceDetectorOptionsParcel);

        return analyzer;
    }

    private ML3DFaceAnalyzer(Context context, ML3DFaceAnalyzerSetting setting) {
        bidirectionArray = new SparseIdCache();
        syncObject = new Object();
        app = MLApplication.initialize(context);
        this.setting = setting;
        initializeObject(context);
    }

    public ML3DFaceAnalyzer(MLApplication app, ML3DFaceAnalyzerSetting setting) {
        bidirectionArray = new SparseIdCache();
        syncObject = new Object();
        this.app = app;
        this.setting = setting;
        initializeObject(app.getAppContext());
    }

    private void initializeObject(Context context) {
        // mBaseObj always starts as null here and is passed unchanged to every detect3DFromRemote
        // call.
        mBaseObj = null;
    }

    /**
     * Detect 3D faces from a frame picture.
     *
     * @param frame Input frame used for 3D face recognition.
     * @return SparseArray Return the analyzed {@link ML3DFace} instance objects in an array.
     */
    @Override
    public SparseArray<ML3DFace> analyseFrame(MLFrame frame) {
        long start = SystemClock.elapsedRealtime();
        // initialize runs before getFrame, and detection uses the frame returned by getFrame, not
        // the argument.
        frame.initialize();
        frame = frame.getFrame(false, true);
        // Detect pictures.
        List<ML3DFace> detection = RemoteFaceDetector.getInstance().detect3DFromRemote(frame, setting, app, mBaseObj);
        SparseArray<ML3DFace> array = new SparseArray<ML3DFace>();
        // Keys are list positions 0..n-1, not tracking ids. An empty detection gives an empty
        // array.
        for (int index = 0; index < detection.size(); index++) {
            array.put(index, detection.get(index));
        }
        // Duration is measured with elapsedRealtime, which is monotonic and unaffected by
        // wall-clock changes.
        Log.i("FaceAnalyzer", "analyseFrame duration= " + (SystemClock.elapsedRealtime() - start));
        return array;
    }

    public Task<List<ML3DFace>> asyncAnalyseFrame(final MLFrame mlFrame) {
        mlFrame.initialize();
        final MLFrame frame = mlFrame.getFrame(false, true);
        // Rewinding on the calling thread sets the buffer position back to 0, so the background
        // detection reads the whole buffer.
        if (frame.getByteBuffer() != null) {
            frame.getByteBuffer().rewind();
        }

        return TaskRunner.submit(new Callable<List<ML3DFace>>() {
            @Override
            public List<ML3DFace> call() throws Exception {
                // Availability is checked when the task runs, not when it is submitted. If the
                // analyzer is unavailable, the result is an empty list rather than an error.
                // analyseFrame has no such check.
                if (ML3DFaceAnalyzer.this.isAvailable()) {
                    return RemoteFaceDetector.getInstance().detect3DFromRemote(frame, setting, app, mBaseObj);
                }
                return new ArrayList<>();
            }
        });
    }

    /**
     * This method can be used to check whether the analyzer is available.
     *
     * @return boolean Check whether the ML3DFaceAnalyzer is available. If the analyzer is enabled, true will be returned.
     * If the analyzer is not enabled, false will be returned.
     */
    @Override
    public boolean isAvailable() {
        return RemoteFaceDetector.getInstance().isAvailable(app.getAppContext());
    }

    /**
     * Given this method, we can stop the analyzer and release the resources occupied in the detection.
     */
    @Override
    public void destroy() {
        // super.destroy runs before the detector release and outside syncObject.
        super.destroy();
        // Holding syncObject keeps destroy, stop and release from releasing the detector at the
        // same time.
        synchronized (syncObject) {
            //Stop the detector.
            RemoteFaceDetector.getInstance().release(app.getAppContext());
        }
    }

    /**
     * This method can be used to stop the analyzer and release the resources occupied by the detection.
     *
     * @throws IOException Calling this method may cause an exception, so this method should be written in a <b>try catch</b> block.
     */
    public void stop() throws IOException {

        synchronized (syncObject) {
            //Stop the detector.
            RemoteFaceDetector.getInstance().release(app.getAppContext());
        }
    }

    /**
     * This method can be used to release the analyzer.
     */
    public void release() throws Throwable {

        synchronized (syncObject) {
            // destroy takes syncObject again while it is already held here. Java monitors are
            // reentrant, so this nesting does not deadlock.
            destroy();
        }
    }
}
