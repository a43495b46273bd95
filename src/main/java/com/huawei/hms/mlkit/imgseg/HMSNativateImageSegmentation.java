/*
 * Wraps a native segmentation library that a static block loads. initModel reads model files from
 * the assets into direct ByteBuffers and hands them to loadModel, whose result is kept in
 * nativeHandle. segment checks the frame, allocates the mask array and output bitmaps, and passes
 * them with that handle to runnet; when runnet returns 0 they are wrapped in an
 * ImageSegmentationDetectorParcel. release passes the same handle to unloadModel, so segment and
 * release rely on the handle set by an earlier initModel.
 */
package com.huawei.hms.mlkit.imgseg;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.os.SystemClock;

import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorFrameParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorParcel;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.common.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Description:NDK工具类，调用Native侧代码
 */
public class HMSNativateImageSegmentation {
    static {
        // A load failure is only logged, so the class still loads and the error appears later as
        // UnsatisfiedLinkError when a native method is called.
        try {
            System.loadLibrary("mlkit-segmentation");
        } catch (UnsatisfiedLinkError e) {
            SmartLog.e("HMSNativate", "load model failed: ");
        }
    }

    public final Context context;

    /**
     * Passed to loadModel as key1; nothing in this class changes it.
     */
    public int modelType = 2;

    /**
     * Zero until initModel stores the value that loadModel returns.
     */
    public long nativeHandle = 0;

    public HMSNativateImageSegmentation(Context context) {
        this.context = context;
    }

    // 模型配置初始化
    public boolean initModel(AssetManager manager, int fineLocation, boolean isFineDetection) throws RemoteException {
        // fineLocation picks the model. Values 1 and 2 use their own files and force matting off;
        // any other value uses the 1c file and keeps isFineDetection as the flag. For example,
        // fineLocation 2 with isFineDetection true still sends openMatting 0.
        boolean coarseDetectionArm = isFineDetection;
        // 模型路径配置
        String path;
        if (fineLocation == 1) {
            path = "model/ml_imgseg_10c.om";
            coarseDetectionArm = false;
        } else if (fineLocation == 2) {
            path = "model/ml_imgseg_hair.om";
            coarseDetectionArm = false;
        } else {
            path = "model/ml_imgseg_1c.om";
        }
        ByteBuffer model = readAssetFile(this.context, path);
        String mattingModelPath = "model/ml_imgseg_matting.om";
        // The matting file is read on every call and passed to loadModel whether or not it was
        // found; only the main model decides the result.
        ByteBuffer mattingModel = readAssetFile(this.context, mattingModelPath);
        boolean result = false;
        if (model != null) {
            result = true;
        } else {
            // Returns false without calling loadModel, so nativeHandle keeps its previous value.
            return result;
        }
        SmartLog.i("HMSNativate", "isMatting = " + coarseDetectionArm);
        // The result stays true once the main model was read; it does not depend on the value
        // loadModel returns.
        this.nativeHandle = loadModel(manager, model, mattingModel, this.modelType, fineLocation,
                coarseDetectionArm ? 1 : 0);
        return result;
    }

    public boolean release() {
        // Returns what unloadModel reports; nativeHandle keeps its old value afterwards.
        return unloadModel(this.nativeHandle);
    }

    /**
     * Description:这里是推理接口
     *
     * @return ImageSegmentationDetectorParcel:推理结果
     */
    public ImageSegmentationDetectorParcel segment(ImageSegmentationDetectorFrameParcel frame, int accuracy,
            int modelKey, int scene, int isVedio, int openSource) throws RemoteException {
        // 判空
        if (frame.bytes == null && frame.bitmap == null) {
            throw new RemoteException("Argument:img must be mandatory");
        }
        // Width and height are widened to long before multiplying, so a product above
        // Integer.MAX_VALUE is caught rather than wrapping: 50000 x 50000 = 2,500,000,000 fails
        // here.
        long pixelCount = (long) frame.width * (long) frame.height;
        if (frame.width <= 0 || frame.height <= 0 || pixelCount > Integer.MAX_VALUE) {
            throw new RemoteException("Argument:width and height are invalid");
        }
        // Byte input must hold at least one byte per pixel; a 640 x 480 frame needs 307,200 bytes.
        if (frame.bytes != null && frame.bytes.length < pixelCount) {
            throw new RemoteException("Argument:img size does not match width and height");
        }
        // When there are no bytes, the bitmap must have at least width x height pixels.
        if (frame.bytes == null
                && (long) frame.bitmap.getWidth() * (long) frame.bitmap.getHeight() < pixelCount) {
            throw new RemoteException("Argument:img size does not match width and height");
        }
        // masks holds one mask byte per pixel. The size check above keeps height * width within
        // int range.
        try {
            // 数组准备，存放分割后的mask

            byte[] masks = new byte[frame.height * frame.width];
            int type;
            Bitmap foreground;
            Bitmap grayscale;
            // Rotations other than 0 and 2 swap the output dimensions: a 640 x 480 frame with
            // rotation 1 gets 480 x 640 bitmaps, while masks stays 307,200 bytes either way.
            if (frame.rotation != 0 && frame.rotation != 2) {
                foreground = Bitmap.createBitmap(frame.height, frame.width, Bitmap.Config.ARGB_8888);
                grayscale = Bitmap.createBitmap(frame.height, frame.width, Bitmap.Config.ARGB_8888);
                // With openSource 1 and byte input (isVedio 1), frame.bitmap is replaced by a
                // blank bitmap; runnet receives it and it ends up in the returned parcel.
                if (openSource == 1 && isVedio == 1) {
                    frame.bitmap = Bitmap.createBitmap(frame.height, frame.width, Bitmap.Config.ARGB_8888);
                }
            } else {
                foreground = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
                grayscale = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
                if (openSource == 1 && isVedio == 1) {
                    frame.bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
                }
            }

            SmartLog.i("HMSNativate", "accuracy:" + accuracy + ",modelKey:" + modelKey + ",isVedio:" + isVedio + ",scene:" + scene);
            final long start = SystemClock.elapsedRealtime();
            // frame.rotation is passed in the cameraFacing position, and the elapsed time is
            // measured around this call alone.
            type = runnet(this.nativeHandle, frame.bitmap, frame.bytes, masks, foreground, grayscale, frame.width,
                    frame.height, frame.rotation, accuracy, modelKey, isVedio, scene, openSource);

            SmartLog.i("HMSNativate", "---> mindSporeRunnet time = " + (SystemClock.elapsedRealtime() - start));
            // 如果通过native侧推理成功

            if (0 == type) {
                // 返回封装好的分割结果类：ImageSegmentationDetectorParcel
                return new ImageSegmentationDetectorParcel(masks, foreground, grayscale, frame.bitmap);
            } else {
                SmartLog.e("HMSNativate", "runnet fail");
                // 如果推理失败
                return null;
            }
        } catch (Exception e) {
            // Any Exception inside the try is logged and rethrown as RemoteException carrying only
            // its message.
            SmartLog.e("HMSNativate", "MindSpore_runnet Exception e:  " + e.getMessage());
            throw new RemoteException(e.getMessage());
        }
    }

    public native long loadModel(AssetManager manager, ByteBuffer model, ByteBuffer mattingModel, int key1,
            int fineLocation, int openMatting);

    /**
     * Does nothing; callers still invoke it after release.
     */
    public void reset() {}

    public native int runnet(long nativeHandle, Bitmap bitmap, byte[] data, byte[] masks, Bitmap foreground,
            Bitmap grayscale, int width, int height, int cameraFacing, int accuracy, int modelKey, int isVedio,
            int scene, int openSource);

    public native boolean unloadModel(long nativeHandle);

    /**
     * Returns a direct ByteBuffer holding the asset's bytes, or null when the asset cannot be
     * opened or read, or when the read returns no bytes. Errors are logged, not thrown, and the
     * stream is closed in finally.
     */
    public ByteBuffer readAssetFile(Context context, String path) {
        ByteBuffer byteBuffer = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            // The array is sized from available(), and count is what a single read call returned.
            byte[] bytes = new byte[is.available()];
            int count = is.read(bytes);
            if (count > 0) {
                ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
                byteBuffer = buffer.put(bytes);
            }
        } catch (IOException e) {
            SmartLog.e("HMSNativate", "load model failed: " + e.getMessage());
        } finally {
            if (is != null) {
                StreamUtils.closeStreams(is);
            }
        }
        return byteBuffer;
    }
}
