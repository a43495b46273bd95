/*
 * Process-wide singleton wrapping the labelling module's remote delegate. prepare hands the
 * context to the initializer, initialize fetches and initializes the delegate, detectWithBitmap
 * forwards frames to it and release frees it; the last three share the object lock, the delegate
 * and the initialized flag. Detection returns an empty list until initialize succeeds and again
 * after release.
 */
package com.huawei.hms.mlsdk.classification.internal.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate;
import com.huawei.hms.ml.common.label.ImageLabelParcel;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;

import java.util.Collections;
import java.util.List;

/**
 * Client of the on-device image labelling module, shared by the local classification analyzers.
 */
public final class RemoteOnDeviceImageLabeler {
    private static final String TAG = "RemoteOnDeviceImageLabeler";

    private static final RemoteOnDeviceImageLabeler INSTANCE = new RemoteOnDeviceImageLabeler();

    private final IInitializer initializer = com.huawei.hms.mlsdk.dynamic.c.LabelInitializer.getInstance();

    private IRemoteImageLabelerDelegate delegate;

    private boolean initialized;

    private RemoteOnDeviceImageLabeler() {
    }

    public static RemoteOnDeviceImageLabeler getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context) {
        initializer.initial(context);
    }

    /**
     * Loads the labelling module and initializes it; without a module the labeler stays unavailable.
     */
    public synchronized void initialize(Context context, ImageLabelerOptionsParcel options) {
        // Cleared first so any failing path below leaves detection off, even after an earlier
        // success.
        initialized = false;
        if (!AvailableAdapterManager.getInstance().isAvailable(context, initializer)) {
            SmartLog.e(TAG, "label module is not available");
            return;
        }
        IInterface remote = initializer.getDynamicDelegate();
        // A delegate of any other type leaves the labeler unavailable.
        if (!(remote instanceof IRemoteImageLabelerDelegate)) {
            return;
        }
        delegate = (IRemoteImageLabelerDelegate) remote;
        try {
            // Only a return value of 0 from the module counts as success; a RemoteException leaves
            // initialized false.
            initialized = delegate.initialize(ObjectWrapper.wrap(initializer.getDynamicContext()), options) == 0;
        } catch (RemoteException e) {
            SmartLog.e(TAG, "initialize failed: " + e.getMessage());
        }
    }

    /**
     * Labels of the frame; empty when the module is not available.
     */
    public synchronized List<ImageLabelParcel> detectWithBitmap(Context context, Bundle bundle,
        ImageLabelerFrameParcel frame, ImageLabelerOptionsParcel options) {
        // Callers get the same empty list for an unavailable module, a failed initialize and a
        // failed remote call.
        if (!initialized || delegate == null) {
            return Collections.emptyList();
        }
        try {
            return delegate.detect(bundle, frame, options);
        } catch (RemoteException e) {
            SmartLog.e(TAG, "detect failed: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    public synchronized void release(Context context) {
        if (delegate != null) {
            try {
                delegate.release();
            } catch (RemoteException e) {
                SmartLog.e(TAG, "release failed: " + e.getMessage());
            }
        }
        // Cleared even when the remote release throws, so the next detect returns empty and a
        // repeated release makes no remote call.
        delegate = null;
        initialized = false;
    }
}
