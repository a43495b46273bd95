/*
 * Installs an APK through a remote package manager reached over an HSF connection, and reports the
 * outcome to an HsfInstallCallback. One shared instance starts connecting as soon as it is built.
 * installPackage uses the cached IPackageManager binder proxy directly when it has one; while
 * disconnected, it queues the request in installPendingTaskQueue instead. The connection listener
 * methods share that queue and the cached proxy: onConnected looks the service up again and drains
 * the queue, while suspension or failure clears the proxy and fails every queued task. The binder
 * install call itself runs on a pool thread.
 */
package com.huawei.hvi.ability.component.hsf;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hsf.common.api.HsfApi;
import com.huawei.hms.videoeditor.apk.support.IPackageInstalledCallback;
import com.huawei.hms.videoeditor.apk.support.IPackageManager;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ThreadPoolUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HsfPackageInstallerByAidl implements HsfApi.OnConnectionListener {
    public static final String TAG = "HsfPackageInstallerByAidl";

    /**
     * Used only as the monitor that guards lazy creation of instance.
     */
    public static final byte[] LOCK = new byte[0];

    public static final String SERVICE_NAME = "com.huawei.hsf.pm.service.IPackageManager";

    /**
     * Passed as the flags of every install request, while results are compared with
     * INSTALL_SUCCEEDED alone, so any other return code counts as failure.
     */
    public static final int INSTALL_REPLACE_EXISTING = 2;
    public static final int INSTALL_SUCCEEDED = 1;

    /**
     * Created lazily under LOCK by getInstance, so only the Context of the first call is used and
     * later calls return the same object.
     */
    public static HsfPackageInstallerByAidl instance = null;

    public HsfApi hsfApi;

    /**
     * Cached binder proxy to the remote package manager. It stays null until a service lookup
     * succeeds and is reset to null whenever the connection is suspended or fails, which sends new
     * requests back through a lookup or the queue.
     */
    public IPackageManager packageManager;

    /**
     * Holds requests made while disconnected. onConnected, onConnectionSuspended and
     * onConnectionFailed each remove the tasks they handle.
     */
    public List<AidlInstallTask> installPendingTaskQueue = new CopyOnWriteArrayList<>();

    public static HsfPackageInstallerByAidl getInstance(final Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new HsfPackageInstallerByAidl(context);
            }
            return instance;
        }
    }

    /**
     * Registers this object as the connection listener before connecting, so every connection
     * outcome reaches the callbacks below.
     */
    public HsfPackageInstallerByAidl(final Context context) {
        // initialize HsfApi
        this.hsfApi = HsfApi.newInstance(context, this);

        // connect the HsfApi
        this.hsfApi.connect();
    }

    /**
     * Install the APK with release package.
     *
     * @param packageName package name of the APK to install
     * @param filePath    file path of the APK to install
     * @param callback    callback of the install result
     */
    public void installPackage(final String packageName, final String filePath,
        final HsfInstallCallback callback) {
        // There are three cases. With a cached proxy, the request goes straight to installViaPm.
        // When connected without a proxy, a fresh lookup runs, and the callback fails if the
        // service is absent. When disconnected, the task is queued. In the last two cases
        // installViaPm still runs but submits nothing, because packageManager is still null.
        if (this.packageManager == null) {
            if (hsfApi.isConnected()) {
                Logger.d(TAG, "hsfApi.isConnected: " + hsfApi.isConnected());
                packageManager = acquirePackageManager();
                if (packageManager == null) {
                    Logger.d(TAG, "notifyInstallFailed");
                    notifyInstallFailed(callback);
                }
            } else {
                Logger.d(TAG, "hsfApi.isConnected: " + hsfApi.isConnected());
                // install later, when hsf is connected
                installPendingTaskQueue.add(new AidlInstallTask(packageName, filePath, callback));
                // A reconnect is requested on every queued call, and onConnected later replays the
                // queue.
                hsfApi.connect();
            }
        }

        installViaPm(packageName, filePath, callback);
    }

    /**
     * Looks the service up by SERVICE_NAME and wraps its binder in an IPackageManager proxy.
     * Returns null when the query yields no service.
     */
    private IPackageManager acquirePackageManager() {
        HsfService hsfService = this.hsfApi.queryService(SERVICE_NAME);
        if (null != hsfService) {
            return IPackageManager.Stub.asInterface(hsfService.getBinder());
        } else {
            Logger.w(TAG, "cannot find package manager, hsf isConnected: "
                + hsfApi.isConnected());
            return null;
        }
    }

    final void notifyInstallFailed(final HsfInstallCallback callback) {
        if (null != callback) {
            callback.onInstallFailed();
        }
    }

    final void notifyInstallSuccess(final HsfInstallCallback callback) {
        if (null != callback) {
            callback.onInstallSuccess();
        }
    }

    /**
     * install by using the saved pm
     *
     * @param packageName packageName
     * @param filePath    filePath
     * @param callback    callback
     */
    private void installViaPm(final String packageName, final String filePath,
        final HsfInstallCallback callback) {
        // Copies the field into a local so the pool task keeps this proxy even if a connection
        // callback clears the field meanwhile. Without a proxy nothing is submitted and the
        // callback is not called here.
        final IPackageManager packageManager = this.packageManager;
        if (null != packageManager) {
            Logger.d(TAG, "installViaPm ThreadPoolUtil.submit");
            ThreadPoolUtil.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        packageManager.installPackage(
                            packageName,
                            filePath,
                            new IPackageInstalledCallback.Stub() {
                                @Override
                                public void packageInstalled(String packageName, int returnCode)
                                    throws RemoteException {
                                    Logger.i(TAG, "packageInstalled " + packageName
                                        + " code: " + returnCode);
                                    // Example: a returnCode of 1 reports success, while 0 or any
                                    // negative code reports failure.
                                    if (returnCode == INSTALL_SUCCEEDED) {
                                        notifyInstallSuccess(callback);
                                    } else {
                                        notifyInstallFailed(callback);
                                    }
                                }
                            },
                            INSTALL_REPLACE_EXISTING);
                    } catch (final Exception e) { // NOSONAR
                        // Covers RemoteException and any other error from the remote call. Only
                        // the exception type is logged, and the caller gets a plain failure.
                        Logger.w(TAG, "installPackage " + e.getClass().getSimpleName());
                        notifyInstallFailed(callback);
                    }
                }
            });
        }
    }

    @Override
    public void onConnected() {
        // The lookup is repeated on each connection, so a proxy from an earlier connection is
        // replaced.
        packageManager = acquirePackageManager();
        // CopyOnWriteArrayList iterates over a snapshot, so adds during the loop do not disturb
        // it. Each handled task is removed from the list on its own.
        for (AidlInstallTask task : installPendingTaskQueue) {
            if (null == packageManager) {
                notifyInstallFailed(task.callback);
            } else {
                installViaPm(task.packageName, task.filePath, task.callback);
            }
            installPendingTaskQueue.remove(task);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.i(TAG, "onConnectionSuspended cause: "+ cause);
        // Clearing the proxy makes later installPackage calls look the service up again or queue,
        // instead of using the old binder.
        packageManager = null;
        notifyAllTaskFailed();
    }

    @Override
    public void onConnectionFailed(int result) {
        Logger.i(TAG, "onConnectionFailed result: "+ result);
        packageManager = null;
        // Result codes 1 and 5 reach queued callers through onServiceBindFail instead of
        // onInstallFailed. Every other code fails them as ordinary install failures.
        if (result != 5 && result != 1) {
            notifyAllTaskFailed();
        } else {
            for (AidlInstallTask task : installPendingTaskQueue) {
                HsfInstallCallback c = task.callback;
                if (null != c) {
                    c.onServiceBindFail();
                }
                installPendingTaskQueue.remove(task);
            }
        }
    }

    /**
     * Fails and removes every queued task. Requests already handed to installViaPm are not in the
     * queue and report through their own result.
     */
    private void notifyAllTaskFailed() {
        for (AidlInstallTask task : installPendingTaskQueue) {
            notifyInstallFailed(task.callback);
            installPendingTaskQueue.remove(task);
        }
    }

    /**
     * Holds the arguments of one deferred installPackage call until the connection outcome is
     * known.
     */
    private static class AidlInstallTask {
        public String packageName;
        public String filePath;
        public HsfInstallCallback callback;

        AidlInstallTask(String pkgName, String path, HsfInstallCallback cb) {
            packageName = pkgName;
            filePath = path;
            callback = cb;
        }
    }
}
