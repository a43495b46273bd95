/*
 * Declares the text recognition engine's calls: initialize, detect returning one TextParcel per
 * frame, and release.
 */
package com.huawei.hms.ml.common.ocr;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * The text recognition module's engine (in-process binder interface).
 */
public interface IRemoteTextRecognizerDelegate extends IInterface {
    int initialize(IObjectWrapper context, TextDetectorOptionsParcel options) throws RemoteException;

    TextParcel detect(Bundle bundle, TextDetectorFrameParcel frame, TextDetectorOptionsParcel options) throws RemoteException;

    int release() throws RemoteException;
}
