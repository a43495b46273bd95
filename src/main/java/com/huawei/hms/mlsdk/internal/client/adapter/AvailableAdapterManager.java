/*
 * Supplies a fixed minimum HMS apk version to the inherited availability and prompt logic, through
 * a single instance that Holder creates lazily on first use.
 */
package com.huawei.hms.mlsdk.internal.client.adapter;

public class AvailableAdapterManager extends AbstractAdapter {

    public static final int MIN_HMS_APK_VERSION = 40002300;

    private AvailableAdapterManager() {
        // do nothing
    }

    public static AvailableAdapterManager getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public int getMinHmsApkVersion() {
        return MIN_HMS_APK_VERSION;
    }

    private static final class Holder {
        public static final AvailableAdapterManager INSTANCE = new AvailableAdapterManager();
    }
}
