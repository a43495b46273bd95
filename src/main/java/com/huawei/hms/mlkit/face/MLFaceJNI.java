/*
 * Loads the native face library, copies bundled model files from raw resources into a folder under
 * the app files directory, and declares the native initialize, execute and unloadModel entry
 * points. loadLibrary decides once per call whether cached copies are stale by comparing version
 * lines. It then copies each listed file and returns the paths for the native initializer. The
 * static isRewrite flag carries that decision into copyFileToCache, so it must be set before
 * copying starts.
 */
package com.huawei.hms.mlkit.face;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.common.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MLFaceJNI {

    public static final String CACHE_FOLDER_NAME = "HMS_MLKIT_FACE";
    public static final int DEFAULT_BYTE_LENGTH = 4096;
    public static final int DEFAULT_ERROR_CODE = -1;
    /**
     * Flags ORed into the config by FaceEngineHelper.initializeEngine.
     */
    public static final int ENABLE_TRACKING = 0x01;
    public static final int ENABLE_CLASSIFICATION = 0x02;
    public static final int ENABLE_FASTMODE = 0x04;
    public static final int ENABLE_CONTOUR = 0x08;
    public static final int ENABLE_POSE = 0x020;
    public static final int ENABLE_ROBUST_TRACKING = 0x040000;
    public static final int ENABLE_FAST_TRACKING = 0x080000;

    public static boolean isRewrite = false;

    public static final String TAG = "mLFaceJNI";

    public static ArrayList<String> loadLibrary(Context context) {
        // A failed load returns an empty list, so initializeEngine returns -1 without calling the
        // native initializer.
        if (loadLibraryWithName("mlface") != 0) {
            return new ArrayList<>();
        }

        String[] configFileNameArray = {"ml_face_mnet.ms", "ml_face_landmark.ms", "ml_face_openclose.ms",
                "ml_face_emotion.ms", "ml_face_pose.ms", "ml_face_tracking.ms", "ml_face_contour.ms",
                "ml_face_age.ms", "ml_face_sex.ms", "ml_face_hat.ms", "ml_face_isface.ms", "ml_face_glasses.ms",
                "ml_face_beard.ms", "version.txt"};

        // Must run before the copy loop, because copying version.txt would make the cached and
        // bundled versions match.
        isRewrite = isNeedRewrite(context);

        ArrayList<String> pathArrayList = new ArrayList<>();
        for (String fileName : configFileNameArray) {
            String filePath = copyFileToCache(context, fileName);
            // Null and empty results are dropped, which shifts later paths down. The None marker
            // for a name without a raw resource is kept; with the R.raw fields shown, eight of the
            // fourteen names give None.
            if (!TextUtils.isEmpty(filePath)) {
                pathArrayList.add(filePath);
            }
        }
        return pathArrayList;
    }

    public static native int initialize(int config, String[] configFileNames);

    public native int execute(JNIFrame frame, List<JNIFace> faces);

    public static native int unloadModel();

    /**
     * Catching Throwable turns an UnsatisfiedLinkError into -1 instead of letting it escape.
     */
    public static int loadLibraryWithName(String stream) {
        try {
            System.loadLibrary(stream);
            return 0;
        } catch (Throwable e) {
            SmartLog.e(TAG, " load fail from " + stream + ", e = " + e.getMessage());
            return DEFAULT_ERROR_CODE;
        }
    }

    /**
     * Returns false only when both first lines exist and are equal. A missing cache file, a null
     * bundled line, a mismatch or an IOException all force a rewrite.
     */
    public static boolean isNeedRewrite(Context context) {
        String cacheFilePath = context.getFilesDir() + File.separator + CACHE_FOLDER_NAME + File.separator + "version.txt";
        File cacheFile = new File(cacheFilePath);
        if (!cacheFile.exists()) {
            return true;
        }
        BufferedReader reader = null;
        BufferedReader cacheReader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.version), "UTF-8"));
            cacheReader = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile), "UTF-8"));
            String version = reader.readLine();
            SmartLog.i(TAG, "version:" + version);
            String cacheVersion = cacheReader.readLine();
            SmartLog.i(TAG, "cachedVersion:" + cacheVersion);
            if (version == null || !version.equals(cacheVersion)) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            SmartLog.e(TAG, "Get version failed:" + e.getMessage());
            return true;
        }finally {
            StreamUtils.closeStreams(reader);
            StreamUtils.closeStreams(cacheReader);
        }
    }

    public static String copyFileToCache(Context context, String fileName) {
        // Strips the extension at the last dot to get the R.raw field name, so version.txt becomes
        // version. A name without a dot makes substring throw StringIndexOutOfBoundsException.
        String resourceName = fileName.substring(0, fileName.lastIndexOf("."));
        String cacheFolderPath = context.getFilesDir() + File.separator + CACHE_FOLDER_NAME;
        File cacheFolder = new File(cacheFolderPath);
        if (!cacheFolder.exists()) {
            boolean mkdir = cacheFolder.mkdir();
            // A failed mkdir returns an empty string, which loadLibrary drops.
            if (!mkdir) {
                SmartLog.e(TAG, "mkdir failed ");
                return "";
            }
        }
        String cacheFilePath = cacheFolderPath + File.separator + fileName;

        File cacheFile = new File(cacheFilePath);
        // An existing copy is reused unless isRewrite is set. If it is set, the copy is deleted,
        // and if deletion fails the old file's path is returned anyway.
        if (cacheFile.exists()) {
            if (!isRewrite) {
                return cacheFilePath;
            } else {
                boolean delRes = cacheFile.delete();
                if (!delRes) {
                    SmartLog.e(TAG, "Failed to delete file: " + fileName);
                    return cacheFilePath;
                }
            }
        }

        InputStream inputStream = null;
        FileOutputStream out = null;
        try {
            int rawResId = getRawResourceId(resourceName);

            // When no raw resource has that name, the None marker replaces the path and nothing is
            // written.
            if (rawResId == 0) {
                return "None";
            }

            inputStream = context.getResources().openRawResource(rawResId);

            if (inputStream == null) {
                SmartLog.e(TAG, "openRawResource failed! fileName = " + fileName);
                return null;
            }
            out = new FileOutputStream(cacheFile);
            byte[] buff = new byte[DEFAULT_BYTE_LENGTH];
            int len;
            // Writes only len bytes per read, so the last partly filled chunk adds no stale bytes.
            while ((len = inputStream.read(buff, 0, DEFAULT_BYTE_LENGTH)) != -1) {
                out.write(buff, 0, len);
            }
            return cacheFilePath;
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "copyFileToCache exception:" + e.getMessage());
            return cacheFilePath;
        } catch (Exception e) {
            SmartLog.e(TAG, "copyFileToCache exception:" + e.getMessage());
            // A checked failure, such as an IOException while copying, removes the partial file so
            // the next call copies again. It then returns null, which loadLibrary drops.
            if (cacheFile.exists() && !cacheFile.delete()) {
                SmartLog.e(TAG, "Failed to delete file: " + fileName);
            }
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "IOException closeStreams");
            }
        }
    }

    /**
     * Reads the static int field of R.raw with that name by reflection, hence getInt(null). A name
     * with no field, such as ml_face_age, yields 0.
     */
    public static int getRawResourceId(String name) {
        try {
            Class<?> clazz = R.raw.class;
            Field entry = clazz.getField(name);
            int value = entry.getInt(null);
            SmartLog.i(TAG, "name = " + name + ", id = " + value);
            return value;
        } catch (IllegalAccessException e) {
            SmartLog.e(TAG, "IllegalAccessException e = " + e.getMessage());
        } catch (NoSuchFieldException e) {
            SmartLog.e(TAG, "NoSuchFieldException e = " + e.getMessage());
        }
        return 0;
    }
}
