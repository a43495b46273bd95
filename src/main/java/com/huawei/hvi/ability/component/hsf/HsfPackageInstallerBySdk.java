/*
 * Installs an APK identified by a Uri through the HSF package manager SDK, and reports the outcome
 * to an HsfInstallCallback. One shared instance connects when it is built. installPackage uses the
 * cached PackageManagerApi at once when it has one. Otherwise it either fetches the API or, while
 * disconnected, queues the request in mInstallPendingTaskQueue and reconnects. The connection
 * listener methods share that queue and the cached API: onConnected fetches the API again and
 * replays the queue, while suspension or failure clears the API and fails every queued request.
 * Each install call is submitted to a thread pool, and its result arrives through a
 * ResultCallback.
 */
package com.huawei.hvi.ability.component.hsf;

import android.content.Context;
import android.net.Uri;

import com.huawei.hsf.common.api.Result;
import com.huawei.hsf.common.api.ResultCallback;
import com.huawei.hsf.pm.api.HwPackageManager;
import com.huawei.hsf.pm.api.InstallPackageResult;
import com.huawei.hsf.pm.api.PackageManagerApi;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.concurrent.ThreadPoolUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HsfPackageInstallerBySdk implements com.huawei.hsf.common.api.HsfApi.OnConnectionListener {
    public static final String TAG = "HsfPackageInstallerBySdk";

    public static final byte[] LOCK = new byte[0];

    /**
     * Passed as the install flags of every request. Only a return code equal to INSTALL_SUCCEEDED
     * counts as success.
     */
    public static final int INSTALL_REPLACE_EXISTING = 2;
    public static final int INSTALL_SUCCEEDED = 1;

    /**
     * Created lazily under LOCK by getInstance, so only the Context of the first call is used.
     */
    public static HsfPackageInstallerBySdk instance = null;

    /**
     * This connection is handed to the SDK on every install call, as well as being connected here.
     */
    public com.huawei.hsf.common.api.HsfApi mHsfApi;

    /**
     * Cached SDK entry point. It is null until a connected install call or onConnected sets it,
     * and it is cleared on suspension or failure so that new requests go through a fetch or the
     * queue.
     */
    public PackageManagerApi packageManager;

    /**
     * Holds requests made while disconnected. Each connection callback removes the tasks it
     * handles.
     */
    public List<SdkInstallTask> mInstallPendingTaskQueue = new CopyOnWriteArrayList<>();

    /**
     * get HsfPackageInstallerBySdk instance
     */
    public static HsfPackageInstallerBySdk getInstance(final Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                Logger.i(TAG, "getInstance instance is null and new HsfPackageInstallerBySdk");
                instance = new HsfPackageInstallerBySdk(context);
            }
            return instance;
        }
    }

    /**
     * Registers this object as the connection listener before connecting, so every connection
     * outcome reaches the callbacks below.
     */
    public HsfPackageInstallerBySdk(final Context context) {
        // initialize HsfApi
        mHsfApi = com.huawei.hsf.common.api.HsfApi.newInstance(context, this);

        // connect the HsfApi
        mHsfApi.connect();
    }

    /**
     * Install the APK with release package.
     *
     * @param packageName package name of the APK to install
     * @param uri         uri of the APK to install
     * @param callback    callback of the install result
     */
    public void installPackage(final String packageName, final Uri uri,
                               final HsfInstallCallback callback) {
        // There are three cases. With a cached API, the request goes straight to installViaPm.
        // When connected without one, it is fetched, and the callback fails if the fetch gives
        // null. When disconnected, the task is queued. In the last two cases installViaPm still
        // runs but submits nothing, because packageManager is still null.
        if (this.packageManager == null) {
            if (mHsfApi.isConnected()) {
                Logger.i(TAG, "installPackage isConnected");
                this.packageManager = acquirePackageManager();
                if (this.packageManager == null) {
                    Logger.i(TAG, "installPackage packageManager is null");
                    this.notifyInstallFailed(callback);
                }
            } else {
                Logger.i(TAG, "installPackage is not connected");
                // install later, when hsf is connected
                mInstallPendingTaskQueue.add(new SdkInstallTask(packageName, uri, callback));
                // A reconnect is requested on every queued call, and onConnected later replays the
                // queue.
                mHsfApi.connect();
            }
        }
        installViaPm(packageName, uri, callback);
    }

    /**
     * Reads the static HwPackageManager.API field rather than querying the connection. Callers
     * still treat a null result as a failure.
     */
    private PackageManagerApi acquirePackageManager() {
        return HwPackageManager.API;
    }

    final void notifyInstallFailed(final HsfInstallCallback callback) {
        if (null != callback) {
            Logger.i(TAG, "notifyInstallFailed");
            callback.onInstallFailed();
        }
    }

    final void notifyInstallSuccess(final HsfInstallCallback callback) {
        if (null != callback) {
            Logger.i(TAG, "notifyInstallSuccess");
            callback.onInstallSuccess();
        }
    }

    /**
     * install by using the saved pm
     *
     * @param packageName packageName
     * @param uri         uri
     * @param callback    callback
     */
    private void installViaPm(final String packageName, final Uri uri,
                              final HsfInstallCallback callback) {
        // Copies the field into a local so the pool task keeps this API even if a connection
        // callback clears the field meanwhile. Without it nothing is submitted and the callback is
        // not called here.
        final PackageManagerApi packageManager = this.packageManager;
        if (null != packageManager) {
            Logger.d(TAG, "installViaPm ThreadPoolUtil.submit");
            ThreadPoolUtil.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The pool task only registers a result handler and returns without
                        // waiting, so the outcome arrives later through onResult.
                        packageManager.installPackage(mHsfApi, packageName,
                                uri, INSTALL_REPLACE_EXISTING)
                                .setResultCallback(new ResultCallback() {
                                    @Override
                                    public void onResult(Result result) {
                                        // The Result is cast to InstallPackageResult to read its
                                        // return code and package name.
                                        handleInstallResult((InstallPackageResult) result);
                                    }

                                    public void handleInstallResult(InstallPackageResult result) {
                                        int returnCode = result.getReturnCode();
                                        Logger.i(TAG, "onResult packageInstalled " + result.getPackageName()
                                                + " code: " + returnCode);
                                        // Example: a return code of 1 reports success, while 0 or
                                        // any other value reports failure.
                                        if (returnCode == INSTALL_SUCCEEDED) {
                                            notifyInstallSuccess(callback);
                                        } else {
                                            notifyInstallFailed(callback);
                                        }
                                    }
                                });
                    } catch (final Exception e) { // NOSONAR
                        // Covers any exception thrown while issuing the request or registering the
                        // handler. Only the exception type is logged, and the caller gets a plain
                        // failure.
                        Logger.w(TAG, "installPackage " + e.getClass().getSimpleName());
                        notifyInstallFailed(callback);
                    }

                }
            });
        }
    }

    @Override
    public void onConnected() {
        // The API is fetched again on each connection, and the queue is then replayed against it.
        this.packageManager = acquirePackageManager();
        // Iteration runs over a snapshot of the copy-on-write list; each handled task is removed
        // from the list on its own.
        for (SdkInstallTask task : mInstallPendingTaskQueue) {
            if (null == this.packageManager) {
                Logger.i(TAG, "onConnected packageManager is null");
                this.notifyInstallFailed(task.callback);
            } else {
                Logger.i(TAG, "onConnected installViaPm");
                installViaPm(task.packageName, task.uri, task.callback);
            }
            mInstallPendingTaskQueue.remove(task);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.i(TAG, "onConnectionSuspended cause: " + cause);
        // Clearing the API makes later installPackage calls fetch it again or queue, instead of
        // reusing it across a broken connection.
        packageManager = null;
        notifyAllTaskFailed();
    }

    @Override
    public void onConnectionFailed(int result) {
        Logger.i(TAG, "onConnectionFailed result: " + result);
        this.packageManager = null;
        // Result codes 1 and 5 reach queued callers through onServiceBindFail instead of
        // onInstallFailed. Every other code fails them as ordinary install failures.
        if (result != 5 && result != 1) {
            notifyAllTaskFailed();
        } else {
            for (SdkInstallTask task : mInstallPendingTaskQueue) {
                HsfInstallCallback c = task.callback;
                if (null != c) {
                    c.onServiceBindFail();
                }
                mInstallPendingTaskQueue.remove(task);
            }
        }
    }

    /**
     * Fails and removes every queued task. Requests already submitted by installViaPm are not in
     * the queue and report through their own result.
     */
    private void notifyAllTaskFailed() {
        Logger.i(TAG, "notifyAllTaskFailed");
        for (SdkInstallTask task : mInstallPendingTaskQueue) {
            notifyInstallFailed(task.callback);
            mInstallPendingTaskQueue.remove(task);
        }
    }

    /**
     * Holds the arguments of one deferred installPackage call until the connection outcome is
     * known.
     */
    private static class SdkInstallTask {
        public String packageName;
        public Uri uri;
        public HsfInstallCallback callback;

        SdkInstallTask(String pkgName, Uri uri, HsfInstallCallback cb) {
            this.packageName = pkgName;
            this.uri = uri;
            this.callback = cb;
        }
    }
}
