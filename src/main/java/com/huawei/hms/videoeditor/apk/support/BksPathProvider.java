package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import java.io.File;

/**
 * Locates an updated CA key store kept in the app's files; an empty path means there is none and
 * the default trust applies.
 */
public final class BksPathProvider {
    /**
     * File name of the updated CA key store in the app's files directory.
     */
    public static final String BKS_FILE_NAME = "hmsrootcas.bks";

    private static volatile BksPathProvider instance;

    private final Context context;

    private BksPathProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BksPathProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (BksPathProvider.class) {
                if (instance == null) {
                    instance = new BksPathProvider(context);
                }
            }
        }
        return instance;
    }

    public String getBksPath() {
        File file = new File(context.getFilesDir(), BKS_FILE_NAME);
        return file.isFile() ? file.getAbsolutePath() : "";
    }
}
