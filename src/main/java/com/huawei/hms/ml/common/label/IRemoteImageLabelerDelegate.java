/*
 * Declares the image labelling engine's calls: initialize with a wrapped context and options,
 * detect labels for a frame with extra Bundle parameters, and release, each returning an int or a
 * label list.
 */
package com.huawei.hms.ml.common.label;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

/**
 * The image labelling module's engine (in-process binder interface).
 */
public interface IRemoteImageLabelerDelegate extends IInterface {
    int initialize(IObjectWrapper context, ImageLabelerOptionsParcel options) throws RemoteException;

    List<ImageLabelParcel> detect(Bundle bundle, ImageLabelerFrameParcel frame, ImageLabelerOptionsParcel options) throws RemoteException;

    int release() throws RemoteException;
}
