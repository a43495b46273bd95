/*
 * Runs face detection through one detector, shared by the whole process and loaded from the face
 * module. initialize checks that the module is available, takes the initializer's delegate and
 * initializes it with the options and the dynamic context. Detection runs only when that returned
 * 0 and a delegate is held. Both detect methods go through detect, which packs the frame into a
 * parcel and converts the returned face parcels. The singleton's monitor guards the shared state,
 * and after release, initialize must run again.
 */
package com.huawei.hms.mlsdk.face.internal.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.face.FaceDetectorOptionsParcel;
import com.huawei.hms.ml.common.face.FaceFrameParcel;
import com.huawei.hms.ml.common.face.FaceParcel;
import com.huawei.hms.ml.common.face.IRemoteFaceDetectorDelegate;
import com.huawei.hms.ml.common.face.Point3dF;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.MLPosition;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting;
import com.huawei.hms.mlsdk.face.face3d.ML3DFace;
import com.huawei.hms.mlsdk.face.face3d.ML3DFaceAnalyzerSetting;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client of the face module, shared by all face analyzers: loads the module's detector through
 * the dynamic module initializer, initializes it with the analyzer's options and runs detection.
 */
public final class RemoteFaceDetector {
    private static final String TAG = "RemoteFaceDetector";

    /**
     * One detector serves the whole process, so initializing with new options replaces the options
     * that every caller's detection uses.
     */
    private static final RemoteFaceDetector INSTANCE = new RemoteFaceDetector();

    private final IInitializer initializer = com.huawei.hms.mlsdk.dynamic.a.FaceInitializer.getInstance();

    private IRemoteFaceDetectorDelegate delegate;

    private FaceDetectorOptionsParcel options;

    /**
     * Stays -1 until a delegate's initialize returns, and detection runs only when it is 0.
     */
    private int initResult = -1;

    private int focusIndex = -1;

    private RemoteFaceDetector() {
    }

    public static RemoteFaceDetector getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context) {
        initializer.initial(context);
    }

    /**
     * Loads the detector and initializes it; a module that cannot run leaves the detector
     * unavailable.
     */
    public synchronized void initialize(Context context, FaceDetectorOptionsParcel optionsParcel) {
        // The options are stored and the result is reset before any check, so a failed or skipped
        // initialization leaves the detector unavailable rather than keeping an earlier success.
        this.options = optionsParcel;
        initResult = -1;
        if (!AvailableAdapterManager.getInstance().isAvailable(context, initializer)) {
            SmartLog.e(TAG, "face module is not available");
            return;
        }
        IInterface remote = initializer.getDynamicDelegate();
        // A delegate of another type, or null, is rejected, and initResult stays -1.
        if (!(remote instanceof IRemoteFaceDetectorDelegate)) {
            return;
        }
        delegate = (IRemoteFaceDetectorDelegate) remote;
        try {
            // The dynamic context is wrapped for the binder call, and a RemoteException is logged
            // while initResult stays at -1.
            initResult = delegate.initialize(ObjectWrapper.wrap(initializer.getDynamicContext()), optionsParcel);
        } catch (RemoteException e) {
            SmartLog.e(TAG, "initialize failed: " + e.getMessage());
        }
    }

    public synchronized boolean isAvailable(Context context) {
        // The context argument is not consulted, and availability depends only on the state set by
        // initialize and release.
        return initResult == 0 && delegate != null;
    }

    /**
     * Tracking in this engine needs its speed mode.
     */
    public MLFaceAnalyzerSetting convertSetting(MLFaceAnalyzerSetting setting) {
        // For example, tracking with TYPE_PRECISION returns a copy with TYPE_SPEED, and any other
        // setting is returned as it is.
        if (setting.isTracingAllowed() && setting.getPerformanceType() != MLFaceAnalyzerSetting.TYPE_SPEED) {
            return setting.withPerformanceType(MLFaceAnalyzerSetting.TYPE_SPEED);
        }
        return setting;
    }

    /**
     * Faces in the frame; empty when the detector is not available.
     */
    public List<MLFace> detectFromRemote(MLFrame frame, MLFaceAnalyzerSetting setting, MLApplication app) {
        List<FaceParcel> parcels = detect(frame, app);
        List<MLFace> faces = new ArrayList<>();
        for (FaceParcel parcel : parcels) {
            faces.add(new MLFace(parcel));
        }
        return faces;
    }

    /**
     * 3D faces in the frame; empty when the detector is not available.
     */
    public List<ML3DFace> detect3DFromRemote(MLFrame frame, ML3DFaceAnalyzerSetting setting, MLApplication app,
        String baseObj) {
        List<ML3DFace> faces = new ArrayList<>();
        for (FaceParcel parcel : detect(frame, app)) {
            // The pairs are flattened: three points give six floats ordered x0, y0, x1, y1, x2,
            // y2, and a null list gives an empty array.
            float[] params = new float[parcel.face3DParams == null ? 0 : parcel.face3DParams.size() * 2];
            for (int i = 0; i < params.length / 2; i++) {
                params[i * 2] = parcel.face3DParams.get(i).x;
                params[i * 2 + 1] = parcel.face3DParams.get(i).y;
            }
            faces.add(new ML3DFace(parcel.trackingId, parcel.position == null ? new PointF() : parcel.position,
                parcel.width, parcel.height, parcel.face3DEulerAngleX, parcel.face3DEulerAngleY,
                parcel.face3DEulerAngleZ, positions(parcel.face3DVertices), positions(parcel.face3DKeypoints), params,
                baseObj));
        }
        return faces;
    }

    /**
     * A null list yields an empty list, so each 3D face always gets a list.
     */
    private static List<MLPosition> positions(List<Point3dF> points) {
        List<MLPosition> positions = new ArrayList<>();
        if (points != null) {
            for (Point3dF point : points) {
                positions.add(new MLPosition(point.x, point.y, point.z));
            }
        }
        return positions;
    }

    private synchronized List<FaceParcel> detect(MLFrame frame, MLApplication app) {
        // Holding the monitor here keeps release or initialize from swapping the delegate during a
        // call.
        if (initResult != 0 || delegate == null) {
            return Collections.emptyList();
        }
        MLFrame.Property property = frame.acquireProperty();
        FaceFrameParcel parcel = new FaceFrameParcel();
        Bitmap bitmap = frame.readBitmap();
        // A bitmap takes priority over the byte buffer, and its own size overrides the frame
        // property's width and height.
        if (bitmap != null) {
            parcel.setBitmap(bitmap);
        } else if (frame.getByteBuffer() != null) {
            parcel.setBytes(frame.getByteBuffer().array());
        }
        parcel.setWidth(bitmap != null ? bitmap.getWidth() : property.getWidth());
        parcel.setHeight(bitmap != null ? bitmap.getHeight() : property.getHeight());
        parcel.setFormat(property.getFormatType());
        parcel.setRotation(property.getQuadrant());
        parcel.setTimestampMillis(property.getTimestamp());
        parcel.setFrameId(property.getItemIdentity());
        // Continuous mode is 1 only when stored options exist and enable tracking.
        parcel.setContinuousMode(options != null && options.trackingEnabled ? 1 : 0);
        try {
            List<FaceParcel> result = delegate.detect(app.toBundle(), parcel, options);
            // A null answer is turned into an empty list, so callers can loop over the result
            // without checks.
            return result == null ? Collections.<FaceParcel>emptyList() : result;
        } catch (RemoteException e) {
            SmartLog.e(TAG, "detect failed: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Follows the face of the given detection index in tracking mode.
     */
    public synchronized boolean setFocus(int index) {
        // Refused before a successful initialize or for a negative index, and otherwise the index
        // is only stored.
        if (initResult != 0 || index < 0) {
            return false;
        }
        focusIndex = index;
        return true;
    }

    public synchronized void release(Context context) {
        if (delegate != null) {
            try {
                delegate.destroy();
            } catch (RemoteException e) {
                SmartLog.e(TAG, "destroy failed: " + e.getMessage());
            }
        }
        // The state is reset even when destroy fails, so the detector reads as unavailable until
        // initialize runs again.
        delegate = null;
        initResult = -1;
        focusIndex = -1;
    }
}
