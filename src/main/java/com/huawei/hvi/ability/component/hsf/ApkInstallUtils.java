/*
 * Installs an APK file by one of three routes: streaming it into a PackageInstaller session on a
 * pool thread, handing a URI to the HSF package through HsfPackageInstallerBySdk, or launching an
 * installer activity. Each route registers the listener with the InstallReceiver singleton before
 * it starts. The class itself only ever calls onInstallFailed, with a numeric code; the HSF
 * success callback leaves the listener to InstallReceiver. Failure paths call unregisterReceiver,
 * which undoes both the receiver registration and the static sessionCallback. installApkSilently
 * must set pendingSessionId immediately before registerSessionCallback, which captures that value
 * and resets it.
 */
package com.huawei.hvi.ability.component.hsf;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.huawei.hvi.ability.component.install.InstallListener;
import com.huawei.hvi.ability.component.install.InstallReceiver;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ActivityUtils;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.hvi.ability.util.CloseUtils;
import com.huawei.hvi.ability.util.EmuiUtils;
import com.huawei.hvi.ability.util.FileUtils;
import com.huawei.hvi.ability.util.PackageUtils;
import com.huawei.hvi.ability.util.PermissionUtil;
import com.huawei.hvi.ability.util.concurrent.ThreadPoolUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 应用自应用安装
 *
 */
public class ApkInstallUtils {
    public static final String TAG = "APLG_ApkInstallUtils";
    public static final String INSTALLER_TYPE = "application/vnd.android.package-archive";
    public static final String HSF_FILEPROVIDER = ".apk.fileProvider";
    public static final String SYSTEM_PKG_INSTALLER = "com.android.packageinstaller";

    /**
     * Holds the callback from the most recent registerSessionCallback; unregisterSessionCallback
     * removes it from the installer and nulls it.
     */
    public static PackageInstaller.SessionCallback sessionCallback = null;

    /**
     * Session id that the next registered callback reacts to; -1 means any session.
     */
    private static int pendingSessionId = -1;

    /**
     * 判断是否支持软件安装包方式安装
     *
     * @return true: 支持软件安装包安装方式 false：不支持软件安装包安装方式
     */
    public static boolean isSupportInstallPackage() {
        // Returns the inverse of the EmuiUtils version check.
        return !EmuiUtils.isEMUI10xorHigher();
    }

    /**
     * 静默安装APK
     *
     * @param filePath 文件路径
     * @param packageName 包名
     * @param installListener 安装监听器
     */
    public static void installApkSilently(final String filePath, final String packageName, final InstallListener installListener) {
        // Invalid input returns after a log only, and the listener is not notified.
        if (!FileUtils.isFileExists(filePath) || TextUtils.isEmpty(packageName) || installListener == null) {
            Logger.e(TAG, "installApkSilently param error, filePath: " + filePath + " packageName: " + packageName +
                " installListener: " + installListener);
            return;
        }

        Logger.d(TAG, "installApkSilently, filePath: " + filePath + " packageName: " + packageName);
        Logger.i(TAG, "installApkSilently begin");

        // All file I/O and session work runs on the thread pool, so the caller returns at once.
        ThreadPoolUtil.submit(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void run() {
                final Context context = AppContext.getContext();
                if (context == null) {
                    Logger.w(TAG, "AppContext is null");
                    // A missing context is reported before anything is registered, so there is
                    // nothing to undo here.
                    notifyInstallResultInMain(installListener, 20000021);
                    return;
                }
                // Registering first means every later failure path can undo it through
                // unregisterReceiver.
                InstallReceiver.getInstance().register(packageName, installListener);
                PackageInstaller.Session session = null;
                FileInputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    final File apkFile = new File(filePath);
                    final long size = apkFile.length();
                    Logger.d(TAG, "file size: " + size);
                    PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                    // The declared size is the file length read just above and is also the length
                    // passed to openWrite below.
                    params.setSize(size);
                    PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
                    int sessionId = packageInstaller.createSession(params);
                    session = packageInstaller.openSession(sessionId);
                    // 获取安装监听
                    pendingSessionId = sessionId;
                    // registerSessionCallback reads the pendingSessionId set just above and resets
                    // it to -1, so this callback reacts only to this session's id.
                    registerSessionCallback(packageInstaller, installListener);
                    inputStream = new FileInputStream(apkFile);
                    // The stream is named after the package and starts at offset 0 with the full
                    // file length.
                    outputStream = session.openWrite(packageName, 0, size);
                    // Copies in 65536-byte chunks until read returns -1 at end of file; only the c
                    // bytes actually read are written.
                    byte[] buffer = new byte[65536];
                    int c;
                    while ((c = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, c);
                    }
                    // fsync forces the written bytes to storage before the session is committed.
                    session.fsync(outputStream);
                    Logger.d(TAG, "session.fsync");
                    // Streams are closed before commit because PackageInstaller requires open
                    // session streams to be closed before committing.
                    CloseUtils.close(inputStream);
                    CloseUtils.close(outputStream);
                    // The broadcast uses sessionId as its request code and an empty Intent; commit
                    // runs only when getBroadcast returns non-null.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                    if (null != pendingIntent) {
                        session.commit(pendingIntent.getIntentSender());
                    }
                    Logger.d(TAG, "session.commit");
                } catch (IOException e) {
                    Logger.e(TAG, "silentInstall IOException", e);
                    unregisterReceiver();
                    notifyInstallResultInMain(installListener, 20000015);
                } catch (Exception e) {
                    Logger.e(TAG, "silentInstall Exception", e);
                    unregisterReceiver();
                    notifyInstallResultInMain(installListener, 20000016);
                } finally {
                    CloseUtils.close(inputStream);
                    CloseUtils.close(outputStream);
                    CloseUtils.close(session);
                }
            }
        });
    }

    /**
     * Returns null for an empty name, a null context, a package that is not installed, or any
     * other exception; GET_META_DATA asks for the package's meta-data as well.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager pm;
            if (context != null) {
                pm = context.getPackageManager();
            } else {
                pm = null;
            }
            if (pm != null) {
                return pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getPackageInfo NameNotFoundException", e);
        } catch (Exception e) {
            Logger.e(TAG, "getPackageInfo Exception", e);
        }
        return null;
    }

    /**
     * 使用华为软件服务(HSF)安装APK
     *
     * @param filePath 文件路径
     * @param packageName 包名
     * @param installListener 安装监听器
     */
    public static void installApkViaHsf(final String filePath, final String packageName, final InstallListener installListener) {
        if (!FileUtils.isFileExists(filePath) || TextUtils.isEmpty(packageName) || installListener == null) {
            Logger.e(TAG, "installApkViaHsf param error, filePath: " + filePath + " packageName: " + packageName +
                " installListener: " + installListener);
            return;
        }

        Logger.d(TAG, "installApkViaHsf, filePath: " + filePath + " packageName: " + packageName);
        Logger.i(TAG, "installApkViaHsf begin");
        final Context context = AppContext.getContext();
        // Unlike the silent route, a missing context here returns without notifying the listener.
        if (context == null) {
            Logger.e(TAG, "AppContext is null");
            return;
        }
        InstallReceiver.getInstance().register(packageName, installListener);
        final PackageInfo hsfPackageInfo = getPackageInfo(context, "com.huawei.android.hsf");
        // If the HSF package is missing, the registration just made is undone and 20000010 is
        // reported.
        if (null == hsfPackageInfo) {
            unregisterReceiver();
            notifyInstallResultInMain(installListener, 20000010);
            return;
        }

        Logger.i(TAG, "installApkViaHsf, versionCode: " + hsfPackageInfo.versionCode);
        Uri fileUri;
        // An HSF versionCode at or above 90000300 gets a content URI from HsfFileProvider under
        // the authority "<own package>.apk.fileProvider"; lower versions get a file URI, either of
        // the copy made by copyApk or of the original path.
        if (hsfPackageInfo.versionCode >= 90000300) {
            fileUri = HsfFileProvider.getUriForFile(context, context.getPackageName() + HSF_FILEPROVIDER, new File(filePath));
        } else {
            fileUri = Uri.fromFile(copyApk(context, filePath));
        }
        Logger.d(TAG, "fileUri: " + fileUri);
        // The HSF package is granted read access to the URI so that it can open the APK.
        context.getApplicationContext().grantUriPermission("com.huawei.android.hsf", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A bind failure reports 20000011 and an install failure reports 20000002, both after
        // undoing the registrations; success only logs.
        HsfPackageInstallerBySdk.getInstance(context).installPackage(packageName, fileUri, new HsfInstallCallback() {
            @Override
            public void onServiceBindFail() {
                Logger.e(TAG, "installApkViaHsf onServiceBindFail!");
                unregisterReceiver();
                notifyInstallResultInMain(installListener, 20000011);
            }

            @Override
            public void onInstallSuccess() {
                Logger.i(TAG, "installApkViaHsf onInstallSuccess!");
                // installListener回调由InstallReceiver进行回调
            }

            @Override
            public void onInstallFailed() {
                Logger.e(TAG, "installApkViaHsf onInstallFailed!");
                unregisterReceiver();
                notifyInstallResultInMain(installListener, 20000002);
            }
        });
    }

    /**
     * 在主线程中执行回调
     * @param installListener 回调
     * @param resultCode 结果
     */
    public static void notifyInstallResultInMain(final InstallListener installListener, final int resultCode) {
        // A null listener is ignored after a log.
        if (installListener == null) {
            Logger.w(TAG, "notifyInstallResultInMain installListener is null!");
            return;
        }
        // Off the main thread the callback is posted to the main looper; on it the call is made
        // directly, so the listener always runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    installListener.onInstallFailed(resultCode);
                }
            });
        } else {
            installListener.onInstallFailed(resultCode);
        }
    }

    /**
     * 通过系统安装器手动安装APK
     *
     * @param filePath 文件路径
     * @param packageName 包名
     * @param installListener 安装监听器
     */
    public static void installApkManually(String filePath, String packageName, final InstallListener installListener) {
        if (!FileUtils.isFileExists(filePath) || TextUtils.isEmpty(packageName) || installListener == null) {
            Logger.e(TAG, "installApkManually param error, filePath: " + filePath + " packageName: " + packageName +
                " installListener: " + installListener);
            return;
        }

        Logger.d(TAG, "installApkManually, filePath: " + filePath + " packageName: " + packageName);
        Logger.i(TAG, "installApkManually begin");
        final Context context = AppContext.getContext();
        // A missing context returns without notifying the listener.
        if (context == null) {
            Logger.w(TAG, "AppContext is null");
            return;
        }
        InstallReceiver.getInstance().register(packageName, installListener);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The intent is pinned to the system installer package when that package is installed;
        // otherwise any activity handling ACTION_VIEW for the APK MIME type may open it.
        if (PackageUtils.isPackageInstalled(SYSTEM_PKG_INSTALLER)) {
            intent.setPackage(SYSTEM_PKG_INSTALLER);
        }

        Uri fileUri;
        // From API 24 on, a FileProvider content URI with a read grant is used; older versions get
        // a file URI from copyApk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + HSF_FILEPROVIDER, new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(copyApk(context, filePath));
        }
        Logger.d(TAG, "fileUri: " + fileUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setDataAndType sets the URI and the APK MIME type together, the form installer
        // activities match on.
        intent.setDataAndType(fileUri, INSTALLER_TYPE);
        // On launch failure the listener is called directly on the caller's thread with 20000012,
        // not through notifyInstallResultInMain.
        if (!ActivityUtils.safeStartActivity(context, intent)) {
            Logger.w(TAG, "safeStartActivity failed");
            unregisterReceiver();
            installListener.onInstallFailed(20000012);
        }
    }

    /**
     * 取消安装包广播接收器注册
     */
    public static void unregisterReceiver() {
        Logger.d(TAG, "unregisterReceiver isRegistered: " + InstallReceiver.getInstance().isRegistered() +
            " sessionCallback: " + (null == sessionCallback ? "null" : "not null"));
        // Every failure path in this class calls this, so both the receiver and the session
        // callback are released together.
        InstallReceiver.getInstance().unregister();
        unregisterSessionCallback();
    }

    /**
     * 拷贝
     * @param context 上下文环境
     * @param filePath 文件路径
     * @return 拷贝后的新文件
     */
    public static File copyApk(Context context, String filePath) {
        // Without write permission the original file is returned unchanged.
        if (!PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.w(TAG, "copyApk need request WRITE_EXTERNAL_STORAGE permission");
            return new File(filePath);
        }
        int index = filePath.lastIndexOf("/");
        String srcPath = filePath;
        // The name from the last '/' onward is appended to the external cache dir; for example
        // "/data/a/app.apk" becomes "<cache dir>/app.apk".
        String destPath = FileUtils.getCanonicalPath(context.getExternalCacheDir()) + filePath.substring(index);
        // A failed copy falls back to the original path.
        if (FileUtils.copyFile(srcPath, destPath)) {
            Logger.d(TAG, "copyFile success");
            return new File(destPath);
        } else {
            Logger.d(TAG, "copyFile failed");
            return new File(filePath);
        }
    }

    @TargetApi(21)
    public static void registerSessionCallback(PackageInstaller packageInstaller, final InstallListener installListener) {
        // The id is captured before the reset; a later registration with no fresh id gets -1 and
        // reacts to any session.
        final int ownSessionId = pendingSessionId;
        pendingSessionId = -1;
        // Replaces the static reference; unregisterSessionCallback acts only on the callback held
        // at that moment.
        sessionCallback = new PackageInstaller.SessionCallback() {
            @Override
            public void onCreated(int sessionId) {
                Logger.d(TAG, "SessionCallback onCreated sessionId:" + sessionId);
            }

            @Override
            public void onBadgingChanged(int sessionId) {
                Logger.d(TAG, "SessionCallback onBadgingChanged sessionId:" + sessionId);
            }

            @Override
            public void onActiveChanged(int sessionId, boolean active) {
                Logger.d(TAG, "SessionCallback onActiveChanged sessionId:" + sessionId + " active:" + active);
                // With ownSessionId 42, an event for session 17 is ignored; with -1, every session
                // passes.
                if (ownSessionId != -1 && sessionId != ownSessionId) {
                    return;
                }
                // A session turning inactive counts as a failure, reported as 20000013.
                if (!active) {
                    unregisterReceiver();
                    notifyInstallResultInMain(installListener, 20000013);
                }
            }

            @Override
            public void onProgressChanged(int sessionId, float progress) {
                Logger.d(TAG, "SessionCallback onProgressChanged sessionId:" + sessionId + " progress:" + progress);
            }

            @Override
            public void onFinished(int sessionId, boolean success) {
                Logger.d(TAG, "SessionCallback onFinished sessionId:" + sessionId + " success:" + success);
                if (ownSessionId != -1 && sessionId != ownSessionId) {
                    return;
                }
                // Only a failed finish reports 20000014; a successful one does nothing here.
                if (!success) {
                    unregisterReceiver();
                    notifyInstallResultInMain(installListener, 20000014);
                }
            }
        };
        // Callbacks are delivered on the main looper, so notifyInstallResultInMain calls the
        // listener directly from them.
        packageInstaller.registerSessionCallback(sessionCallback, new Handler(Looper.getMainLooper()));
    }

    @TargetApi(21)
    public static void unregisterSessionCallback() {
        // Does nothing when no callback is held; if the context is null it returns and leaves
        // sessionCallback set.
        if (sessionCallback != null) {
            Context context = AppContext.getContext();
            if (context == null) {
                Logger.w(TAG, "AppContext is null");
                return;
            }
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            packageInstaller.unregisterSessionCallback(sessionCallback);
            sessionCallback = null;
        }
    }

    /**
     * 获取华为软件服务(HSF)版本
     *
     * @return HSF版本
     */
    public static int getHsfVersion() {
        // Returns 0 when there is no context or the HSF package is not installed, otherwise its
        // versionCode.
        Context context = AppContext.getContext();
        if (context == null) {
            Logger.e(TAG, "getHsfVersion AppContext is null");
            return 0;
        }
        PackageInfo hsfPackageInfo = getPackageInfo(context, "com.huawei.android.hsf");
        if (hsfPackageInfo == null) {
            Logger.e(TAG, "getHsfVersion hsfPackageInfo is null");
            return 0;
        }
        return hsfPackageInfo.versionCode;
    }
}
