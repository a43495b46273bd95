/*
 * Binds the service framework's core service as an Android bound service and looks up named
 * services from it by binder transaction. connect checks availability, binds the core service and
 * moves state from disconnected to connecting; the ServiceConnection then stores the binder, sets
 * the state and calls the listener directly. Failures found inside connect are posted to the
 * listener instead. queryService reads the current binder once and returns null when no binder is
 * held or the transaction fails.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hsf.common.api.HsfApi;
import com.huawei.hsf.common.api.HsfAvailability;
import com.huawei.hsf.common.api.StatusCodes;
import com.huawei.hsf.utils.HSFPackageManager;
import com.huawei.hvi.ability.component.hsf.HsfService;

/**
 * Client connection to the service framework app: checks that the app is available, binds its
 * core service and looks services up by name through it. Connection results reach the listener on
 * the main thread.
 */
public class HsfApiImpl extends HsfApi implements HsfApiClient {
    /**
     * Action the core service is bound with; connect restricts the intent to the framework package
     * with setPackage.
     */
    public static final String CORE_SERVICE_ACTION = "com.huawei.android.hsf.service.CoreService";

    /**
     * Interface token written first in every lookup request; the remote side must expect this
     * exact descriptor.
     */
    public static final String CORE_SERVICE_DESCRIPTOR = "com.huawei.hsf.internal.IHsfCoreService";

    /**
     * Transaction code of the service lookup, the first user transaction code.
     */
    public static final int TRANSACTION_GET_SERVICE = IBinder.FIRST_CALL_TRANSACTION;

    private static final String TAG = "HsfApiImpl";

    /**
     * Only connect moves DISCONNECTED to CONNECTING, and only onServiceConnected with a binder
     * sets CONNECTED.
     */
    private static final int DISCONNECTED = 0;

    private static final int CONNECTING = 1;

    private static final int CONNECTED = 2;

    private final Context context;

    private final OnConnectionListener listener;

    /**
     * Posting means the failure callback runs after connect has returned and released its lock.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile because the ServiceConnection callbacks and isConnected read or write it outside
     * the synchronized methods.
     */
    private volatile int state = DISCONNECTED;

    /**
     * Null whenever not connected; queryService copies it to a local before use.
     */
    private volatile IBinder coreService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder counts as a failed connection with RESOLUTION_REQUIRED.
            coreService = service;
            state = service == null ? DISCONNECTED : CONNECTED;
            if (service == null) {
                listener.onConnectionFailed(StatusCodes.RESOLUTION_REQUIRED);
            } else {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // State becomes CONNECTING, not DISCONNECTED, so connect returns early while Android
            // keeps the binding, which can deliver onServiceConnected again.
            coreService = null;
            state = CONNECTING;
            listener.onConnectionSuspended(OnConnectionListener.CAUSE_SERVICE_DISCONNECTED);
        }
    };

    public HsfApiImpl(Context context, OnConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * An unavailable app fails with its availability code; a core service that cannot be bound
     * fails with RESOLUTION_REQUIRED.
     */
    @Override
    public synchronized void connect() {
        // Calls while connecting or connected do nothing; only DISCONNECTED proceeds.
        if (state != DISCONNECTED) {
            return;
        }
        int availability = HsfAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        // Any code other than SUCCESS (0), for example SERVICE_DISABLED (3), reaches the listener
        // unchanged.
        if (availability != HsfAvailabilityImpl.SUCCESS) {
            HSFLogger.e(TAG, "service framework not available: " + availability);
            notifyFailed(availability);
            return;
        }
        Intent intent = new Intent(CORE_SERVICE_ACTION);
        intent.setPackage(HSFPackageManager.getInstance(context).getHSFPackageName());
        // Set before bindService, so a second connect during binding returns early.
        state = CONNECTING;
        boolean bound;
        try {
            // A SecurityException from bindService is treated like a false result.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            // Reset so a later connect can try again.
            state = DISCONNECTED;
            HSFLogger.e(TAG, "core service not bound");
            notifyFailed(StatusCodes.RESOLUTION_REQUIRED);
        }
    }

    private void notifyFailed(int result) {
        mainHandler.post(() -> listener.onConnectionFailed(result));
    }

    @Override
    public synchronized void disconnect() {
        if (state == DISCONNECTED) {
            return;
        }
        // Cleared before unbinding; unbindService does not call onServiceDisconnected, so the
        // listener is not told of this disconnect.
        state = DISCONNECTED;
        coreService = null;
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            HSFLogger.e(TAG, "core service was not bound");
        }
    }

    @Override
    public boolean isConnected() {
        return state == CONNECTED;
    }

    @Override
    public boolean isConnecting() {
        return state == CONNECTING;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Alias of queryService.
     */
    public HsfService getService(String serviceName) {
        return queryService(serviceName);
    }

    @Override
    public HsfService queryService(String serviceName) {
        // Read once, so a concurrent disconnect clearing the field cannot take effect between the
        // null check and transact.
        IBinder binder = coreService;
        if (binder == null) {
            return null;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Request: interface token, then the service name. Reply: exception header, an int
            // flag, then the parcelled HsfService.
            data.writeInterfaceToken(CORE_SERVICE_DESCRIPTOR);
            data.writeString(serviceName);
            binder.transact(TRANSACTION_GET_SERVICE, data, reply, 0);
            // Rethrows an exception reported by the remote side; being a RuntimeException, it is
            // caught below and gives null.
            reply.readException();
            // A zero flag gives null without reading further.
            return reply.readInt() != 0 ? HsfService.CREATOR.createFromParcel(reply) : null;
        } catch (RemoteException | RuntimeException e) {
            HSFLogger.e(TAG, "service query failed: " + e.getClass().getSimpleName());
            return null;
        } finally {
            // Both parcels are recycled on every path, including the returns inside try.
            reply.recycle();
            data.recycle();
        }
    }
}
