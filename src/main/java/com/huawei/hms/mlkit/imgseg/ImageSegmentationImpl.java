/*
 * Serves segmentation calls over Binder as one shared instance. initial unwraps the caller's
 * Context, replaces any earlier segmenter and executor, loads the model chosen by the options, and
 * returns 0 or -1. detect checks its arguments, records an analytics log, runs segment, and on
 * success queues a LogEndRunnable on the single-thread executor to finish pending logs. destroy
 * ends the timer, releases the model and stops the executor. detect and destroy throw when no
 * segmenter exists.
 */
package com.huawei.hms.mlkit.imgseg;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.imgseg.IRemoteImageSegmentationDecoderDelegate;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorFrameParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationOptionsParcel;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageSegmentationImpl extends IRemoteImageSegmentationDecoderDelegate.Stub {

    /**
     * Created eagerly; getInstance and Creator return this same object.
     */
    public static volatile ImageSegmentationImpl instance = new ImageSegmentationImpl();

    public static String errorPrefix = "ProcessImage failed ";

    public Context context;

    public ThreadPoolExecutor executor;

    /**
     * Records whether the last detect call had byte input (1) or not (0); it is used only in a log
     * line.
     */
    public int timeType = 0;

    public HMSNativateImageSegmentation segmenter;

    /**
     * Synchronized because detect adds entries on the calling thread while LogEndRunnable removes
     * them on the executor thread.
     */
    public List<HianalyticsLog> logs = Collections.synchronizedList(new ArrayList());

    public ImageSegmentationImpl() {}

    /**
     * Static accessors that give LogEndRunnable access to the log list and the executor.
     */
    public static List<HianalyticsLog> getLogs(ImageSegmentationImpl impl) {
        return impl.logs;
    }

    public static ThreadPoolExecutor getExecutor(ImageSegmentationImpl impl) {
        return impl.executor;
    }

    /**
     * Description:初始化函数
     *
     * @return int : 0 给客户端返回0，表示初始化成功，-1则表示初始化失败
     */
    @Override
    public int initial(IObjectWrapper objectWrapper, ImageSegmentationOptionsParcel options) throws RemoteException {
        boolean result;
        // Replaced on every call; detect later passes it to the analytics log.
        context = (Context) ObjectWrapper.unwrap(objectWrapper);
        HianalyticsLogProvider.getInstance().initTimer("MLKitImgSeg");
        try {
            // 提前加载模型文件，并调用C底层接口加载模型到内存
            if (segmenter != null) {
                segmenter.release();
                segmenter.reset();
                segmenter = null;
            }
            // shutdown lets tasks already queued on the old executor still run, but they see it as
            // shut down and drop their logs.
            if (executor != null) {
                executor.shutdown();
            }
            segmenter = new HMSNativateImageSegmentation(context);
            int modelType = options.detectorMode;
            boolean isFineDefinitionModel = options.isFineDetection;
            // detectorMode becomes fineLocation in initModel, which selects the model file.
            result = segmenter.initModel(context.getAssets(), modelType, isFineDefinitionModel);
            // One thread and an unbounded queue, so log tasks run one at a time in submission
            // order.
            executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
        } catch (RuntimeException e) {
            SmartLog.e("ImageSegImpl", "Initialize failed " + e.getMessage());
            throw new RemoteException("Initialize failed: " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e("ImageSegImpl", "Initialize failed " + e.getMessage());
            throw new RemoteException("Initialize failed: " + e.getMessage());
        }
        // initModel returns false only when the main model asset could not be read; that case
        // returns -1.
        if (!result) {
            // 模型加载失败
            return -1;
        }
        // 模型加载成功
        return 0;
    }

    @Override
    public int destroy() throws RemoteException {
        try {
            // The timer is reported before the check, so this happens even when the call then
            // throws for a missing segmenter.
            HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitImgSeg");
            if (this.segmenter == null) {
                throw new RemoteException("Argument:HMSNativateImageSegmentation must be mandatory");
            }

            this.segmenter.release();
            this.segmenter.reset();
            this.segmenter = null;
            this.context = null;
            if (this.executor != null) {
                // shutdownNow interrupts the worker, and a running LogEndRunnable that sees
                // isShutdown clears the remaining logs.
                this.executor.shutdownNow();
            }
            // 释放模型和线程池后返回0

            return 0;
        } catch (RuntimeException e) {
            // The RemoteException thrown above is also caught here and rethrown with only its
            // message.
            throw new RemoteException(e.getMessage());
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }

    }

    /**
     * Description:推理函数
     *
     * @return ImageSegmentationDetectorParcel : 在调用 segment 方法之后，将结果封装成 ImageSegmentationDetectorParcel 并返回客户端
     */
    @Override
    public ImageSegmentationDetectorParcel detect(
            Bundle bundle,
            ImageSegmentationDetectorFrameParcel frame,
            ImageSegmentationOptionsParcel options) throws RemoteException {
        try {
            if (bundle == null) {
                throw new RemoteException("Argument:bundle must be mandatory");
            }
            if (frame == null) {
                throw new RemoteException("Argument:frame must be mandatory");
            }
            // The log is begun and stored before segmenter is checked, so it stays in logs even if
            // the call then fails.
            HianalyticsLog log = HianalyticsLogProvider.getInstance().logBegin(context, bundle)
                    .setApiName("MLKitImgSeg").setModuleName("MLKitImgSeg").setApkVersion("2.3.0.201");
            this.logs.add(log);
            // options is used without a null check; a fine-detection request maps to accuracy 1.
            int accuracy = options.isFineDetection ? 1 : 0;
            int modelKey = options.detectorMode;
            int scene = options.scene;
            int openSource = options.updateVer;
            int isVedio = 0;
            // Byte input counts as video (1) and bitmap-only input as 0; segment uses this to
            // decide whether to replace frame.bitmap.
            if (null != frame.bytes) {
                isVedio = 1;
            } else {
                isVedio = 0;
            }
            this.timeType = isVedio;
            SmartLog.i("ImgSeg_ImageSegImpl", "accuracy:" + accuracy + ",model:" + modelKey + ",timeType:" + this.timeType);

            if (this.segmenter == null) {
                throw new RemoteException("Argument:HMSNativateImageSegmentation must be mandatory");
            } else {
                // 将图像传入segmenter，获取推理结果
                ImageSegmentationDetectorParcel parcel = this.segmenter.segment(frame, accuracy, modelKey, scene,
                        isVedio, openSource);
                if (parcel == null) {
                    // 推理结果为空，则抛出异常
                    throw new RemoteException("imageSliceDecteorParcel is null");
                }
                // 推理结果不为空，则上报数据
                if (this.executor != null) {
                    // A task is queued only after a successful result; logs from failed calls wait
                    // in the list until a later task drains them.
                    this.executor.execute(new LogEndRunnable(this));
                }
                // 返回封装过的ImageSegmentationDetectorParcel
                return parcel;
            }
        } catch (Exception e) {
            // Every failure, including the argument checks above, reaches the caller with the
            // prefix, for example "ProcessImage failed Argument:bundle must be mandatory".
            SmartLog.e("ImageSegImpl", errorPrefix + e.getMessage());
            throw new RemoteException(errorPrefix + e.getMessage());
        }
    }

    public static ImageSegmentationImpl getInstance() {
        return instance;
    }

}
