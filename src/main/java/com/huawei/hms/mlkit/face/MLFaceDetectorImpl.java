/*
 * Serves the remote face detector interface through one eagerly created instance that hands engine
 * work to FaceEngineHelper and wraps it in analytics logging. initialize stores the caller's
 * Context, starts the timer and sets up the engine. detect validates its arguments, begins a log,
 * runs detection and ends that log. destroy reports the timer and unloads the engine, and detect
 * reuses the context saved by initialize.
 */
package com.huawei.hms.mlkit.face;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.face.FaceDetectorOptionsParcel;
import com.huawei.hms.ml.common.face.FaceFrameParcel;
import com.huawei.hms.ml.common.face.FaceParcel;
import com.huawei.hms.ml.common.face.IRemoteFaceDetectorDelegate;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;

import java.util.List;

/**
 * Face impl
 */
public final class MLFaceDetectorImpl extends IRemoteFaceDetectorDelegate.Stub {
    /**
     * Created at class load; getInstance returns it, so all callers share the fields below.
     */
    public static volatile MLFaceDetectorImpl instance = new MLFaceDetectorImpl();
    public Context context;
    public HianalyticsLogProvider logProvider = null;
    public HianalyticsLog log = null;

    /**
     * Get Instance
     *
     * @return MLFaceDetectorImpl
     */
    public static MLFaceDetectorImpl getInstance() {
        return instance;
    }

    @Override
    public final int initialize(IObjectWrapper wrapper, FaceDetectorOptionsParcel options) throws RemoteException {
        context = (Context) ObjectWrapper.unwrap(wrapper);
        HianalyticsLogProvider.getInstance().initTimer("MLKitFace");
        int initializeResult = FaceEngineHelper.initializeEngine(context, options);
        Bundle remoteParams = options.bundle;
        // The engine is set up first either way; analytics begin only when the options carry a
        // bundle.
        if (remoteParams != null) {
            beginHianalytics(context, remoteParams, options);
        }
        return initializeResult;
    }

    @Override
    public final List<FaceParcel> detect(Bundle remoteParams, FaceFrameParcel frame,
                                         FaceDetectorOptionsParcel options) throws RemoteException {
        // A null bundle or frame is rejected as a RemoteException before any logging or detection.
        if (remoteParams == null) {
            SmartLog.e("FaceDetectorImpl", "Argument:bundle is null");
            throw new RemoteException("Argument:bundle must be mandatory");
        }
        if (frame == null) {
            SmartLog.e("FaceDetectorImpl", "Argument:frame is null");
            throw new RemoteException("Argument:frame must be mandatory");
        }
        // Sets logProvider and log, and keeps this call's log, so logEnd below always closes a log
        // begun by this call.
        HianalyticsLog callLog;
        synchronized (this) {
            beginHianalytics(context, remoteParams, options);
            callLog = log;
        }
        if (options.trackingEnabled) {
            options.minFaceSize = 0.001f;
        }
        List<FaceParcel> faceList = FaceEngineHelper.detect(frame);
        logProvider.logEnd(callLog);
        return faceList;
    }

    /**
     * Overwrites both shared fields on each call, so a caller that needs the log it began must
     * read it under this same monitor, as detect does.
     */
    private synchronized void beginHianalytics(Context context, Bundle remoteParams, FaceDetectorOptionsParcel options) {
        logProvider = HianalyticsLogProvider.getInstance();
        log = logProvider.logBegin(context, remoteParams)
                .setApiName(getApiName(options)).setModuleName("MLKitFace").setApkVersion("2.0.1.300");
    }

    @Override
    public final int destroy() throws RemoteException {
        // If release throws, the RemoteException reaches the caller after the timer has already
        // been reported.
        HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitFace");
        FaceEngineHelper.release();
        return 0;
    }

    /**
     * Example: landmark mode 1 with contour mode 2 gives MLKitFace-Landmark-Contour; neither gives
     * plain MLKitFace.
     */
    public static String getApiName(FaceDetectorOptionsParcel options) {
        String apiName = "MLKitFace";
        if (options.landmarkMode == 1) {
            apiName = apiName + "-Landmark";
        }
        if (options.contourMode == 2) {
            apiName = apiName + "-Contour";
        }
        return apiName;
    }
}
