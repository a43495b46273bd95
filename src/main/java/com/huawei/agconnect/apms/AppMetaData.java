/*
 * Holds one shared copy of the app's manifest meta-data Bundle, read through the PackageManager
 * with GET_META_DATA; metaData stays an empty Bundle until loadMetaData runs.
 */
package com.huawei.agconnect.apms;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;

/**
 * 读取应用meta-data
 */
public class AppMetaData {

    public static final AgentLogger LOGGER = LoggerFactory.DEFAULT_LOGGER;

    public static volatile AppMetaData instance;

    public Bundle metaData = new Bundle();

    public static synchronized AppMetaData getInstance() {
        if (instance == null) {
            instance = new AppMetaData();
        }
        return instance;
    }

    /**
     * load the application meta data
     *
     * @param context Context
     */
    public void loadMetaData(final Context context) {
        // Starts empty so a null context or a failed lookup leaves an empty Bundle; info.metaData
        // itself can be null when the manifest declares none.
        Bundle metaData = new Bundle();
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (Throwable e) {
                LOGGER.warn(String.format(Locale.ENGLISH, "failed to load meta data: %s", e.getMessage()));
            }
        }
        // Assigned after the try, so a failed lookup also replaces earlier data.
        this.metaData = metaData;
    }

    /**
     * 判断是否大于0
     *
     * @param code 数字
     * @return true：大于0
     */
    public final boolean isPositive(int code) {
        return code > 0;
    }
}
