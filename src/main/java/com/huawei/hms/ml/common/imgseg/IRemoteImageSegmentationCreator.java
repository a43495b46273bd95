/*
 * Binder-style interface whose Stub attaches itself under DESCRIPTOR, so asInterface returns the
 * same in-process creator. Any other binder is rejected with IllegalArgumentException instead of
 * being proxied.
 */
package com.huawei.hms.ml.common.imgseg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Creator of the image segmentation module's delegate (in-process binder interface).
 */
public interface IRemoteImageSegmentationCreator extends IInterface {
    IRemoteImageSegmentationDecoderDelegate newRemoteImageSegmentationDecoderDelegate() throws RemoteException;

    /**
     * Binder side of the interface; only in-process modules are supported.
     */
    abstract class Stub extends Binder implements IRemoteImageSegmentationCreator {
        public static final String DESCRIPTOR = "com.huawei.hms.ml.common.imgseg.IRemoteImageSegmentationCreator";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteImageSegmentationCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Finds an object only when it was attached under this exact descriptor in this
            // process, which Stub's constructor does.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteImageSegmentationCreator) {
                return (IRemoteImageSegmentationCreator) local;
            }
            // Reached for any binder without a matching local object, such as a proxy to another
            // process.
            throw new IllegalArgumentException("only in-process modules are supported");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
