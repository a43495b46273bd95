/*
 * Runs ML Kit face detection on a bitmap or an image file. Each entry point builds an analyzer
 * with the same settings, analyses one frame and stops the analyzer once a result or an error
 * arrives. The two bitmap methods crop every detected face border into a square bitmap and return
 * the crops in a FaceDetectionData: one through a callback, the other by blocking. The path method
 * decodes the file on a worker thread and reports only the number of faces. FaceDetectionCallback
 * carries both kinds of result.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzer;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting;
import com.huawei.hms.videoeditor.apk.support.OnFailureListener;
import com.huawei.hms.videoeditor.apk.support.OnSuccessListener;
import com.huawei.hms.videoeditor.apk.support.Task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceDetectUtils {
    /**
     * The callback receives a FaceDetectionData on success or the analyzer's exception on failure.
     * The analyzer is stopped in both cases before the callback is called.
     */
    public static void getFaceAnalyzerResult(final Bitmap bitmap, final FaceDetectionCallback callback) {
        MLFaceAnalyzerSetting setting = new MLFaceAnalyzerSetting.Factory()
                .setPerformanceType(2)//执行人脸检测的模式（快速模式或精准模式）
                .setFeatureType(2)
                .setKeyPointType(0)
                .setShapeType(3)//是否检测对象轮廓。
                .setPoseDisabled(false)
                .create();
        final MLFaceAnalyzer analyzer = MLAnalyzerFactory.getInstance().getFaceAnalyzer(setting);
        MLFrame frame = MLFrame.fromBitmap(bitmap);
        Task<List<MLFace>> task = analyzer.asyncAnalyseFrame(frame);
        task.addOnSuccessListener(new OnSuccessListener<List<MLFace>>() {
            @Override
            public void onSuccess(List<MLFace> mlFaces) {
                stopAnalyzer(analyzer);
                FaceDetectUtils.FaceDetectionData data = new FaceDetectUtils.FaceDetectionData();
                List<Bitmap> bitmaps = new ArrayList<>();
                for (int i = 0; i < mlFaces.size(); i++) {
                    Rect fa = mlFaces.get(i).getBorder();
                    // Each border is grown by 30 px on every side and clamped to the bitmap edges.
                    int xResetSize = 30;
                    int yResetSize = 30;
                    fa.left = fa.left - xResetSize < 0 ? 0 : fa.left - xResetSize;
                    fa.top = fa.top - yResetSize < 0 ? 0 : fa.top - yResetSize;
                    fa.right = fa.right + xResetSize > bitmap.getWidth() ? bitmap.getWidth() : fa.right + xResetSize;
                    fa.bottom = fa.bottom + yResetSize > bitmap.getHeight() ? bitmap.getHeight() : fa.bottom + yResetSize;
                    // The square side is the smaller of the two dimensions, so the crop stays
                    // inside the grown border. For example, border (100,100,300,250) in a
                    // 1000×1000 bitmap grows to (70,70,330,280), which is 260 wide and 210 high,
                    // giving a 210×210 crop at (70,70).
                    int width = fa.width() < fa.height() ? fa.width() : fa.height();
                    Bitmap creBitmap = Bitmap.createBitmap(bitmap, fa.left, fa.top, width, width, null, false);
                    bitmaps.add(creBitmap);
                }
                data.setBitmaps(bitmaps);
                callback.onSuccess(data);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                stopAnalyzer(analyzer);
                callback.onFailed(e);
            }
        });
    }

    /**
     * Blocks the calling thread until analyseFrame returns. Crops are squares of the larger border
     * side with no padding, cut short where the bitmap ends.
     */
    public static synchronized FaceDetectionData getFaceAnalyzerResult(final Bitmap bitmap) {
        MLFaceAnalyzerSetting setting = new MLFaceAnalyzerSetting.Factory()
                .setPerformanceType(2)//执行人脸检测的模式（快速模式或精准模式）
                .setFeatureType(2)
                .setKeyPointType(0)
                .setShapeType(3)//是否检测对象轮廓。
                .setPoseDisabled(false)
                .create();
        MLFaceAnalyzer analyzer = MLAnalyzerFactory.getInstance().getFaceAnalyzer(setting);
        MLFrame frame = MLFrame.fromBitmap(bitmap);
        SparseArray<MLFace> mlFaceSparseArray = analyzer.analyseFrame(frame);
        // Only the face borders are needed after analysis, so the analyzer is released before
        // cropping.
        stopAnalyzer(analyzer);
        FaceDetectUtils.FaceDetectionData data = new FaceDetectUtils.FaceDetectionData();
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < mlFaceSparseArray.size(); i++) {
            Rect fa = mlFaceSparseArray.get(i).getBorder();
            // For example, border left 800, top 100, 300 wide and 200 high, in a 1000×1000 bitmap:
            // the side starts at 300, then min(300, min(200, 900)) gives 200.
            int width = fa.width() > fa.height() ? fa.width() : fa.height();
            width = Math.min(width, Math.min(bitmap.getWidth() - fa.left, bitmap.getHeight() - fa.top));
            Bitmap creBitmap = Bitmap.createBitmap(bitmap, fa.left, fa.top, width, width, null, false);
            bitmaps.add(creBitmap);
        }
        data.setBitmaps(bitmaps);
        return data;
    }

    /**
     * The synchronized lock is held only while the task is submitted, not while detection runs. On
     * success the callback receives the face count as an int.
     */
    public static synchronized void asyncGetFaceAnalyzerResult(final String bitmapPath, final FaceDetectionCallback callback) {
        File file = new File(bitmapPath);
        // A path that is not a regular file fails at once on the caller's thread with a plain
        // Exception.
        if (!file.isFile()) {
            callback.onFailed(new Exception());
            return;
        }
        // A new pool is made for each call. shutdown below lets the one submitted task finish and
        // then ends the pool's threads.
        ExecutorService FIXED_EXECUTE_POOL = Executors.newFixedThreadPool(10);
        FIXED_EXECUTE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
                MLFaceAnalyzerSetting setting = new MLFaceAnalyzerSetting.Factory()
                        .setPerformanceType(2)//执行人脸检测的模式（快速模式或精准模式）
                        .setFeatureType(2)
                        .setKeyPointType(0)
                        .setShapeType(3)//是否检测对象轮廓。
                        .setPoseDisabled(false)
                        .create();
                final MLFaceAnalyzer analyzer = MLAnalyzerFactory.getInstance().getFaceAnalyzer(setting);
                MLFrame frame = MLFrame.fromBitmap(bitmap);
                Task<List<MLFace>> task = analyzer.asyncAnalyseFrame(frame);
                task.addOnSuccessListener(new OnSuccessListener<List<MLFace>>() {
                    @Override
                    public void onSuccess(List<MLFace> mlFaces) {
                        stopAnalyzer(analyzer);
                        int size = mlFaces.size();
                        callback.onSuccess(size);
                        // The bitmap is recycled only after detection has finished and the
                        // callback has returned.
                        bitmap.recycle();
                    }
                });
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        stopAnalyzer(analyzer);
                        callback.onFailed(e);
                        bitmap.recycle();
                    }
                });
            }
        });
        FIXED_EXECUTE_POOL.shutdown();


    }


    private static void stopAnalyzer(MLFaceAnalyzer analyzer) {
        try {
            analyzer.stop();
        } catch (IOException e) {
            // nothing more can be released here
        }
    }

    /**
     * Holds the square face crops, in the order the analyzer returned the faces.
     */
    public static class FaceDetectionData {
        public List<Bitmap> bitmaps;

        public List<Bitmap> getBitmaps() {
            return bitmaps;
        }

        public void setBitmaps(List<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
        }
    }

    /**
     * T is FaceDetectionData for the bitmap method and the face count for the path method.
     */
    public interface FaceDetectionCallback<T> {
        void onSuccess(T data);

        void onFailed(Exception e);
    }

}
