/*
 * Base pending result that looks up a named service through an HsfApi, lets a subclass make the
 * call on its binder, and takes the outcome through setResult. A caller either blocks in await,
 * which waits on a one-count latch, or registers a callback, which setResult calls instead of
 * releasing the latch. A failed lookup or a RemoteException becomes a failed result built by the
 * subclass with a status code. The api is held weakly, so once it is collected the lookup yields
 * status 1.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.huawei.hsf.common.api.HsfApi;
import com.huawei.hsf.common.api.PendingResult;
import com.huawei.hsf.common.api.Result;
import com.huawei.hsf.common.api.ResultCallback;
import com.huawei.hsf.common.api.Status;
import com.huawei.hvi.ability.component.hsf.HsfService;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public abstract class ServiceBoundPendingResult<R extends Result> extends PendingResult<R> {
    public final WeakReference<HsfApi> apiReference;
    public final String serviceName;
    public ResultCallback<R> callback;
    /**
     * Written by setResult and by the failure paths of await and setResultCallback.
     */
    public R result;
    /**
     * Counted down by setResult only when no callback is set; await blocks on it.
     */
    public final CountDownLatch latch;

    public ServiceBoundPendingResult(HsfApi api, String service) {
        Preconditions.checkNotNull(api, "api cannot be null.");
        Preconditions.checkNotNull(service, "serviceName cannot be null.");
        this.apiReference = new WeakReference(api);
        this.serviceName = service;
        this.latch = new CountDownLatch(1);
    }

    // Maps the state reported by the service to a status code.
    public static int mapStatusCode(int code) {
        // -3 becomes 4, -2 becomes 3, 0 stays 0, and -1 or any other value, positive ones
        // included, becomes 6.
        switch (code) {
            case -3:
                return 4;
            case -2:
                return 3;
            case  -1:
                return 6;
            case 0:
                return 0;
            default:
                return 6;
        }
    }

    // Looks up the named service and returns its binder together with a status.
    public static BinderResult getServiceBinder(HsfApi api, String service) {
        // Null or non-client api gives status 1, a disconnected one status 2, a missing service or
        // binder status 4; only a found binder carries the mapped code.
        if (api == null || !(api instanceof HsfApiClient)) {
            return new BinderResult(new Status(1), null);
        } else {
            HsfApiImpl hsfApiImpl = (HsfApiImpl)api;
            if (!hsfApiImpl.isConnected()) {
                return new BinderResult(new Status(2), null);
            } else {
                HsfService iService = hsfApiImpl.getService(service);
                if (iService != null && iService.getBinder() != null) {
                    // The binder is returned even when the mapped code is not 0; callers check the
                    // status before using it.
                    int statusCode = mapStatusCode(iService.getResultCode());
                    return new BinderResult(new Status(statusCode), iService.getBinder());
                } else {
                    return new BinderResult(new Status(4), null);
                }
            }
        }
    }

    public abstract void doExecute(IBinder binder) throws RemoteException;

    public abstract R createFailedResult(Status status);

    /**
     * With a callback set it is called directly, otherwise the latch is released for await; each
     * call does exactly one of the two.
     */
    public final void setResult(R r) {
        this.result = r;
        if (this.callback != null) {
            this.callback.onResult(this.result);
        } else {
            this.latch.countDown();
        }

    }

    @Override
    public final R await() {
        // Refused on the main looper's thread because latch.await below can block until setResult
        // is called.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        } else {
            BinderResult binderResult = getServiceBinder(this.apiReference.get(), this.serviceName);
            Status status;
            if (!Status.SUCCESS.equals(binderResult.getStatus())) {
                status = binderResult.getStatus();
            } else {
                try {
                    this.doExecute(binderResult.getBinder());
                    // Returns only after setResult counts the latch down, so doExecute must lead
                    // to a later setResult call or this never returns.
                    this.latch.await();
                    return this.result;
                } catch (RemoteException ex) {
                    LogUtil.log("AbstractPendingResult", "Failed to call remote method.", ex);
                    // Remote call failures map to status 7 and an interrupted wait to status 8.
                    status = new Status(7);
                } catch (InterruptedException ex) {
                    status = new Status(8);
                }
            }

            // The failed result is also stored in result, like a result passed to setResult.
            this.result = this.createFailedResult(status);
            return this.result;
        }
    }

    @Override
    public final void setResultCallback(ResultCallback<R> callback) {
        Preconditions.checkNotNull(callback, "callback cannot be null.");
        // Set before doExecute so that a setResult arriving during or after the call goes to the
        // callback, not the latch.
        this.callback = callback;
        BinderResult binderResult = getServiceBinder(this.apiReference.get(), this.serviceName);
        Status status;
        if (Status.SUCCESS.equals(binderResult.getStatus())) {
            try {
                this.doExecute(binderResult.getBinder());
                return;
            } catch (RemoteException ex) {
                LogUtil.log("AbstractPendingResult", "Failed to call remote method.", ex);
                status = new Status(7);
            }
        } else {
            status = binderResult.getStatus();
        }

        this.result = this.createFailedResult(status);
        // On failure the callback runs synchronously on the calling thread.
        this.callback.onResult(this.result);
    }

    /**
     * Pairs a lookup status with the binder; every non-found case carries a null binder.
     */
    static final class BinderResult extends Result {
        public final IBinder binder;

        public BinderResult(Status status, IBinder binder) {
            super(status);
            this.binder = binder;
        }

        public final IBinder getBinder() {
            return this.binder;
        }
    }
}
