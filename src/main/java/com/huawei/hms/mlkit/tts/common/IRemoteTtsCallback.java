/*
 * Defines a Binder callback through which another process hands TtsParcel chunks back. Stub is the
 * receiving side and Proxy the sending side. asInterface returns the local object for a binder in
 * this process and otherwise wraps the binder in Proxy. Proxy's callbackFromAPK marshals the call
 * into transaction 1, which Stub.onTransact on the other end unmarshals and dispatches. Both sides
 * check the descriptor as the interface token, and a static default implementation, settable once,
 * catches calls the remote side reports as unhandled.
 */
package com.huawei.hms.mlkit.tts.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IRemoteTtsCallback
 */
public interface IRemoteTtsCallback extends IInterface {
    /**
     * callbackFromAPK
     *
     * @param ttsParcel
     * @throws RemoteException
     */
    void callbackFromAPK(TtsParcel ttsParcel) throws RemoteException;

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IRemoteTtsCallback {
        /**
         * descriptor
         */
        public static final String DESCRIPTOR = "com.huawei.hms.mlkit.tts.common.IRemoteTtsCallback";

        /**
         * transaction code for callbackFromAPK
         */
        public static final int TRANSACTION_callbackFromAPK = 1;

        /**
         * Stub
         */
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, which
            // is how asInterface skips the proxy for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * asInterface
         *
         * @param obj
         * @return
         */
        public static IRemoteTtsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteTtsCallback) {
                return (IRemoteTtsCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_callbackFromAPK: {
                    data.enforceInterface(DESCRIPTOR);
                    TtsParcel _arg0;
                    // Reads the presence flag the Proxy wrote: 0 means the caller passed null, and
                    // any other value means a TtsParcel follows.
                    if (data.readInt() != 0) {
                        _arg0 = TtsParcel.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    callbackFromAPK(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteTtsCallback {
            public static IRemoteTtsCallback sDefaultImpl;

            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void callbackFromAPK(TtsParcel ttsParcel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (ttsParcel != null) {
                        _data.writeInt(1);
                        ttsParcel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call that waits for the reply; a false return
                    // means the remote side did not handle the code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_callbackFromAPK, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().callbackFromAPK(ttsParcel);
                        return;
                    }
                    // Rethrows any exception the remote onTransact recorded in the reply, which
                    // Stub writes with writeNoException on success.
                    _reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and go back in finally,
                    // including when transact or the fallback call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Sets the default implementation, only if none is set yet and impl is not null.
         *
         * @param impl
         * @return
         */
        public static boolean setDefaultImpl(IRemoteTtsCallback impl) {
            // Short-circuit order means the field is set only when it was empty and impl is
            // non-null, and true is returned just in that case; a second call keeps the first
            // implementation and returns false.
            return Proxy.sDefaultImpl == null && impl != null && (Proxy.sDefaultImpl = impl) != null;
        }

        public static IRemoteTtsCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    class Default implements IRemoteTtsCallback {

        @Override
        public void callbackFromAPK(TtsParcel ttsParcel) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }


    }
}
