/*
 * Declares the object detection engine's calls: initialize with a wrapped context and options,
 * detect objects in a frame with extra Bundle parameters, and release.
 */
package com.huawei.hms.ml.common.object;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

/**
 * The object detection module's engine (in-process binder interface).
 */
public interface IRemoteObjectDecoderDelegate extends IInterface {
    int initialize(IObjectWrapper context, ObjectDetectorOptionsParcel options) throws RemoteException;

    List<ObjectDetectorParcel> detect(Bundle bundle, ObjectDetectorFrameParcel frame, ObjectDetectorOptionsParcel options) throws RemoteException;

    int release() throws RemoteException;
}
