package com.huawei.hvi.ability.component.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.AppContext;

/**
 * This class can add specific installation package monitoring, and notify listener if installation is completed.
 *
 */
public final class InstallReceiver extends BroadcastReceiver {
    public static final String TAG = "APLG_InstallReceiver";

    public static final String SCHEME = "package";

    public InstallListener mInstallListener;

    public boolean isRegistered;

    public String mInstallPackageName;

    private InstallReceiver() {}

    /**
     * Get instance
     *
     * @return instance
     */
    public static InstallReceiver getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The holder creates the single instance on first getInstance call, with thread safety from
     * class initialization.
     */
    private static class InstanceHolder {
        public static final InstallReceiver INSTANCE = new InstallReceiver();

        public static InstallReceiver get() {
            return INSTANCE;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        Logger.d(TAG, "onReceive action: " + action);
        if (action == null || !action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            return;
        }

        // Obtain the installed package name, and then execute onInstallSuccess provided by the user
        String dataString = intent.getDataString();
        Logger.d(TAG, "onReceive dataString: " + dataString);
        if (TextUtils.isEmpty(dataString)) {
            return;
        }

        // The data string has the form "package:<name>", so skipping SCHEME.length() + 1 = 8
        // characters drops the scheme and colon, e.g. "package:a.b" gives "a.b".
        String installedPackageName = dataString.substring(SCHEME.length() + 1);
        if (TextUtils.isEmpty(installedPackageName)) {
            return;
        }

        // If the package names of installation and listening are the same, execution will be performed.
        if (installedPackageName.equals(mInstallPackageName)) {
            // Unregister before calling the listener so it can call register again from
            // onInstallSuccess, since register is ignored while registered.
            unregister();
            if (mInstallListener != null) {
                Logger.d(TAG, "onReceive, do onInstallSuccess");
                mInstallListener.onInstallSuccess();
            }
        }
    }

    /**
     * Registered dynamic listening
     *
     * @param packageName packageName
     * @param installListener installListener
     */
    public void register(String packageName, InstallListener installListener) {
        Context context = AppContext.getContext();
        // With no context nothing is registered and isRegistered stays false.
        if (context == null) {
            Logger.e(TAG, "AppContext is null");
            return;
        }

        // While registered, later calls are ignored and keep the first package name and listener.
        if (!isRegistered) {
            mInstallPackageName = packageName;
            mInstallListener = installListener;

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a package: data URI, and a filter without a data scheme
            // would not match them.
            filter.addDataScheme(SCHEME);
            context.registerReceiver(this, filter);
            isRegistered = true;
        }
    }

    /**
     * Unregistration, removal of dynamic monitoring
     */
    public void unregister() {
        Context context = AppContext.getContext();
        if (context == null) {
            Logger.e(TAG, "AppContext is null");
            return;
        }

        if (isRegistered) {
            context.unregisterReceiver(this);
            isRegistered = false;
        }
    }

    /**
     * The judgement is whether it is registered
     *
     * @return boolean
     */
    public boolean isRegistered() {
        return isRegistered;
    }
}
