package com.huawei.hms.feature.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the platform services' wrapper that passes an object (a context) to a dynamic
 * module across the binder interface; in this process the object travels as is.
 */
public interface IObjectWrapper extends IInterface {
    /**
     * Binder side of the wrapper.
     */
    abstract class Stub extends Binder implements IObjectWrapper {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
