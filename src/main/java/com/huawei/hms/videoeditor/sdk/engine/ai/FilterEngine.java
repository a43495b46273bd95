/*
 * Creates and applies AI filters through the image edit analyzer and stores each filter under the
 * app's files directory. generateFilter and imitateFilter produce filter bytes from one or two
 * bitmaps and hand them to storageFilterFile, which saves the bytes and a JPEG of a bitmap under a
 * new id and returns that id. isFilterAvailable and applyFilter later read the bytes back by that
 * id, and applyFilter passes them to the analyzer with a texture id and size. The analyzer is
 * created in the constructor and shut down by stop.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hms.mlsdk.imageedit.MLImageEditAnalyzer;
import com.huawei.hms.mlsdk.imageedit.MLImageEditAnalyzerFactory;
import com.huawei.hms.mlsdk.imageedit.MLImageEditAnalyzerSetting;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.IdUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;

/**
 *  filter engine
 *
 */
@KeepOriginal
public class FilterEngine {
    public Context context = HuaweiVideoEditor.getContext();
    public final MLImageEditAnalyzer analyzer;
    public static final String TAG = "filterEngine";

    public FilterEngine() {
        SmartLog.i(TAG, "FilterEngine inital");
        //1.create MLImageEditAnalyzerSetting
        MLImageEditAnalyzerSetting setting = new MLImageEditAnalyzerSetting.Factory().create();
        //2.Create an image edit analyzer to perform detection.
        analyzer = MLImageEditAnalyzerFactory.getInstance().getImageEditAnalyzer(setting);
    }

    /**
     * generate a filter from the bitmap; store filter file and bitmap file
     * @param bitmap source bitmap
     * @return bitmapId
     */
    public String generateFilter(final Bitmap bitmap) {
        // The filter is derived from this bitmap, and the same bitmap is saved as a JPEG beside
        // it.
        byte[] filterBytes = analyzer.generateFilter(bitmap);
        SmartLog.i(TAG, "generateFilter success");
        return storageFilterFile(filterBytes, bitmap);
    }


    /**
     * @param oriBitmap input img identify figure
     * @param effectBitmap out of bitmap effect
     * @return bitmapId
     */
    public String imitateFilter(final Bitmap oriBitmap, final Bitmap effectBitmap) {
        // The filter is derived from the pair, and only effectBitmap is saved as the JPEG.
        byte[] filterBytes = analyzer.imitateFilter(oriBitmap, effectBitmap);
        SmartLog.i(TAG, "imitateFilter success");
        return storageFilterFile(filterBytes, effectBitmap);
    }

    public Boolean isFilterAvailable(String bitmapId) {

        try {
            // Availability means the filter file at <filesDir>/content/aifilter/<id>/<id> can be
            // read; the bytes are read in full and then discarded.
            String filterPath = context.getFilesDir() + "/content/aifilter/" + bitmapId + "/" + bitmapId;
            FileUtil.fileToByteArray(filterPath);
            SmartLog.i(TAG, "read filterBytes success");
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * apply filter
     * @return result
     */

    public Boolean applyFilter(String bitmapId, int inTexId, int width, int hight, float ratio) {
        SmartLog.i(TAG, "enter applyFilter");
        byte[] filterBytes = null;
        try {
            String filterPath = context.getFilesDir() + "/content/aifilter/" + bitmapId + "/" + bitmapId;
            // If the read fails, the error is logged, null filter bytes reach the analyzer, and
            // the analyzer's result is still returned.
            filterBytes = FileUtil.fileToByteArray(filterPath);
            SmartLog.i(TAG, "read filterBytes success");
        } catch (IOException e) {
            SmartLog.e(TAG, "" + e.getMessage());
        }
        Boolean result = analyzer.applyTextIdFilter(inTexId, filterBytes, width, hight, ratio);
        SmartLog.i(TAG, "applyFilter result"+result);

        return result;
    }

    /**
     * storage Filter and Bitmap File
     * @return bitmapId
     */
    public String storageFilterFile(byte[] filterBytes, Bitmap bitmap) {
        SmartLog.i(TAG, "enter storageFilterFile");
        // Each call gets a fresh id, so each stored filter gets its own folder.
        String bitmapId = IdUtil.genId();
        try {
            File filterfile = FileUtil.createFile(context, true, "/content/aifilter/" + bitmapId, bitmapId, 1000);
            File bitmapfile = FileUtil.createFile(context, true, "/content/aifilter/" + bitmapId, bitmapId + ".JPEG", 1000);
            FileUtil.saveImageByte(context, filterBytes, filterfile);
            FileUtil.saveBitmap(bitmap, bitmapfile);
        } catch (FileUtil.NoExternalStoragePermissionException | FileUtil.NoExternalStorageMountedException | FileUtil.DirHasNoFreeSpaceException | IOException e) {
            SmartLog.e(TAG, "" + e.getMessage());
        }
        SmartLog.i(TAG, "storageFilterFile success");
        return bitmapId;
    }

    /**
     * Stops the analyzer; an IOException is logged, not thrown.
     */
    public void stop() {
        try {
            analyzer.stop();
        } catch (IOException e) {
            SmartLog.e(TAG, "Exception thrown while trying to close the analyzer!", e);
        }
    }

}
