/*
 * Drives the image-edit module on the device through the remote delegate that
 * RemoteImageEditInitializer supplies, as one shared instance whose synchronized methods guard the
 * isInitialed flag and imageParameter. prepare loads the module and asks for a download when
 * needed. detectFromRemote checks availability, initializes lazily, converts the MLFrame plus any
 * stored filter parameters into an ImageEditFrameParcel, and returns the delegate's results, or an
 * empty list when a step fails. release destroys the remote side only if initialization succeeded,
 * then clears the flag and releases the adapter manager and initializer.
 */
package com.huawei.hms.mlsdk.imageedit.client;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.imageedit.common.IRemoteImageEditDelegate;
import com.huawei.hms.mlkit.imageedit.common.ImageEditFrameParcel;
import com.huawei.hms.mlkit.imageedit.common.ImageEditOptionsParcel;
import com.huawei.hms.mlkit.imageedit.common.ImageEditParcel;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.imageedit.MLImageParameter;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 端侧图像编辑代理类
 *
 */
public class RemoteOnDeviceImageEdit {

    public static final String TAG = "ImageEdit_SDK_RemoteOnDeviceImageEdit";

    public static final int DEFAULT_ERROR_CODE = -1;

    /**
     * Filter settings copied into every converted frame; stays null until setImageParameter gets a
     * non-null value, and a null argument later leaves the previous value in place.
     */
    public MLImageParameter imageParameter = null;

    /**
     * Set only when the delegate's initialize returns 0; cleared by release so the next detection
     * initializes again.
     */
    public boolean isInitialed;

    /**
     * 静态内部类，保证实例唯一
     *
     */
    private static final class Holder {
        private static final RemoteOnDeviceImageEdit INSTANCE = new RemoteOnDeviceImageEdit();
    }

    /**
     * 对外提供统一接口
     *
     * @return 实例
     */
    public static RemoteOnDeviceImageEdit getInstance() {
        return Holder.INSTANCE;
    }

    private RemoteOnDeviceImageEdit() {
        isInitialed = false;
    }

    /**
     * ML的画质选项初始化
     *
     * @param parcel ML的画质选项
     * @return 0表示成功，-1表示失败
     */
    public synchronized int initialize(ImageEditOptionsParcel parcel) {
        // A second call after success is a no-op returning 0, even when a different parcel is
        // passed.
        if (isInitialed) {
            return 0;
        }
        SmartLog.i(TAG, "initialize|[1.0.2.300]");
        IInitializer initializer = RemoteImageEditInitializer.getInstance();
        IInterface delegate = initializer.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "initialize|delegate is null!");
            return DEFAULT_ERROR_CODE;
        }
        try {
            IObjectWrapper remoteApkContext = ObjectWrapper.wrap(initializer.getDynamicContext());
            int errCode = DEFAULT_ERROR_CODE;
            // A delegate of another type leaves errCode at -1, so initialization counts as failed.
            if (delegate instanceof IRemoteImageEditDelegate) {
                errCode = ((IRemoteImageEditDelegate) delegate).initialize(remoteApkContext, parcel);
            }
            if (errCode == 0) {
                isInitialed = true;
                SmartLog.i(TAG, "initialize|success!");
            } else {
                SmartLog.e(TAG, "initialize|failure " + errCode);
                // Any non-zero remote code, e.g. 3, is folded into -1, so callers of this method
                // see only 0 or -1.
                errCode = DEFAULT_ERROR_CODE;
            }
            return errCode;
        } catch (Exception e) {
            SmartLog.e(TAG, "initialize|has exception: " + e);
            return DEFAULT_ERROR_CODE;
        }
    }

    /**
     * <设置滤镜参数>
     */
    public synchronized void setImageParameter(MLImageParameter imageParameter) {
        if (imageParameter == null) {
            SmartLog.e(TAG, "RemoteOnDeviceImageEdit|imageParameter is null!");
            return;
        }
        this.imageParameter = imageParameter;
    }

    /**
     * 调用SDK，处理获取结果
     *
     * @param mlFrame 输入图片
     * @param parcel  ML的画质选项
     * @return 端侧识别结果
     */
    public synchronized List<ImageEditParcel> detectFromRemote(final Context context, MLFrame mlFrame,
                                                               final ImageEditOptionsParcel parcel) {
        SmartLog.d(TAG, "detectFromRemote|Enter!");
        // Availability is checked on every call, so when the adapter manager reports the module
        // unavailable nothing is initialized.
        if (!isAvailable(context)) {
            SmartLog.e(TAG, "detectFromRemote|APK is not available, return!");
            return new ArrayList<>();
        }
        if (!isInitialed) {
            // initialize returns only 0 or -1 and already sets the flag on success, so this check
            // passes exactly when it succeeded.
            if (initialize(parcel) >= 0) {
                isInitialed = true;
            }
        }
        if (!isInitialed) {
            SmartLog.e(TAG, "detectFromRemote|is not initialed, return!");
            return new ArrayList<>();
        }
        IInitializer initializer = RemoteImageEditInitializer.getInstance();
        IInterface delegate = initializer.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "detectFromRemote|delegate is null, return!");
            return new ArrayList<>();
        }
        try {
            if (delegate instanceof IRemoteImageEditDelegate) {
                // With filterMode 7 in the options no frame is converted and null is sent in its
                // place, so mlFrame is not read.
                if (parcel.filterMode == 7) {
                    return ((IRemoteImageEditDelegate) delegate).detect(null, parcel);
                }
                // convert copies the stored imageParameter fields, so setImageParameter must be
                // called before this to affect the result.
                return ((IRemoteImageEditDelegate) delegate).detect(convert(mlFrame), parcel);
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "detectFromRemote|has exception: " + e);
        }
        // Reached on an exception or a delegate of another type; this path returns an empty list,
        // not null.
        return new ArrayList<>();
    }

    /**
     * mlFrame转换成ImageEditFrameParcel
     *
     * @param mlFrame 输入图片
     * @return ImageEditFrameParcel
     */
    private ImageEditFrameParcel convert(MLFrame mlFrame) {
        MLFrame.Property property = mlFrame.acquireProperty();
        ImageEditFrameParcel parcel = new ImageEditFrameParcel();
        parcel.width = property.getWidth();
        parcel.height = property.getHeight();
        parcel.format = property.getFormatType();
        parcel.rotation = property.getQuadrant();

        ByteBuffer byteBuffer = mlFrame.getByteBuffer();
        if (byteBuffer != null) {
            // array() hands over the buffer's backing array rather than a copy, ignoring position
            // and limit.
            parcel.bytes = byteBuffer.array();
        }
        if (mlFrame.readBitmap() == null) {
            parcel.bitmap = null;
        } else {
            parcel.bitmap = mlFrame.readBitmap();
        }
        // Without stored parameters the four filter fields keep the parcel's defaults.
        if (imageParameter != null) {
            parcel.contentBitmap = imageParameter.getContentBitmap();
            parcel.degree = imageParameter.getDegree();
            parcel.filterBytes = imageParameter.getFilterBytes();
            parcel.filterMode = imageParameter.getFilterMode();
        }
        return parcel;
    }

    /**
     * 释放识别端sdk资源
     */
    public synchronized void destroy() {
        // Looks up the delegate again instead of caching it, and catches remote exceptions so
        // release goes on to its remaining steps.
        SmartLog.i(TAG, "destroy|Enter!");
        IInitializer initializer = RemoteImageEditInitializer.getInstance();
        IInterface delegate = initializer.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "destroy|delegate is null, return!");
            return;
        }
        try {
            if (delegate instanceof IRemoteImageEditDelegate) {
                ((IRemoteImageEditDelegate) delegate).destroy();
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "destroy|has exception: " + e);
        }
    }

    /**
     * Loads the module through the initializer before checking whether a download prompt is
     * needed.
     */
    public synchronized void prepare(final Context context) {
        RemoteImageEditInitializer.getInstance().initial(context);
        notifyDownloadIfNeeded(context);
    }

    public boolean isAvailable(Context context) {
        AvailableAdapterManager adapterManager = AvailableAdapterManager.getInstance();
        return adapterManager.isAvailable(context, RemoteImageEditInitializer.getInstance());
    }

    private void notifyDownloadIfNeeded(Context context) {
        AvailableAdapterManager.getInstance().notifyDownloadIfNeeded(context, RemoteImageEditInitializer.getInstance());
    }

    /**
     * 释放模块资源
     *
     * @param context 上下文
     */
    public synchronized void release(final Context context) {
        SmartLog.i(TAG, "release|Enter!");
        // Destroy runs only after a successful initialization, and the flag is cleared afterwards
        // so a later detectFromRemote initializes again.
        if (isInitialed) {
            destroy();
            isInitialed = false;
        }
        AvailableAdapterManager.getInstance().release(context);
        RemoteImageEditInitializer.getInstance().release();
    }
}
