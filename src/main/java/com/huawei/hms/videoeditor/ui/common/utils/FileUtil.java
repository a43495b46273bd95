package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers of the app: asset copies, the app's external folder, bitmaps to files, video check.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /**
     * Copies an asset file or folder (recursively) to destPath; a missing asset copies nothing.
     */
    public static void copyFilesFromAssets(Context context, String assetsPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetsPath);
            if (names != null && names.length > 0) {
                File dir = new File(destPath);
                if (!dir.exists() && !dir.mkdirs()) {
                    SmartLog.e(TAG, "mkdirs failed: " + destPath);
                    return;
                }
                for (String name : names) {
                    copyFilesFromAssets(context, assetsPath + "/" + name, destPath + "/" + name);
                }
                return;
            }
            try (InputStream in = assets.open(assetsPath); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            SmartLog.w(TAG, "copy assets " + assetsPath + ": " + e.getMessage());
        }
    }

    /**
     * The root of the shared external storage, where the SDK puts its MediaExport folder (the exported drafts
     * zip); the app's files dir when no external storage is mounted.
     */
    public static String getExternalPath(Context context) {
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            return android.os.Environment.getExternalStorageDirectory().getPath();
        }
        return context.getFilesDir().getPath();
    }

    public static boolean isVideo(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String mime = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mime != null && mime.startsWith("video/");
    }

    /**
     * Makes the folder at relativePath in the app's private files folder.
     */
    public static void createPrivateDir(Context context, String relativePath) {
        File dir = new File(context.getFilesDir(), relativePath);
        if (!dir.exists() && !dir.mkdirs()) {
            SmartLog.e(TAG, "createPrivateDir failed: " + relativePath);
        }
    }

    /**
     * Writes the bitmap as JPEG to relativePath in the app's private files folder and returns the file's path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String relativePath) throws IOException {
        File file = new File(context.getFilesDir(), relativePath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }
}
