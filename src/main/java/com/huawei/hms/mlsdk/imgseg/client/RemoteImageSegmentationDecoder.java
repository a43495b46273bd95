/*
 * Runs image segmentation through a remote delegate that the dynamic initializer supplies, using
 * one shared instance. prepare initialises the dynamic loader and may prompt for downloads. detect
 * checks availability through AvailableAdapterManager, calls initial on the delegate on first use,
 * converts the MLFrame into a frame parcel and forwards it. release destroys the delegate if it
 * was initialised, then releases the adapter manager and the initializer. The initialed flag is
 * shared across these synchronized methods, and a failure at any step yields an empty
 * ImageSegmentationDetectorParcel rather than an exception.
 */
package com.huawei.hms.mlsdk.imgseg.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;

import com.huawei.hms.common.Preconditions;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.imgseg.IRemoteImageSegmentationDecoderDelegate;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorFrameParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationOptionsParcel;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.dynamic.DynamicInitializerProvider;
import com.huawei.hms.mlsdk.internal.client.adapter.AbstractAdapter;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;

/**
 * Retrieve CV resources
 */
public class RemoteImageSegmentationDecoder {
    public static final String TAG = "RemoteImageSegmentationDecoder";

    /**
     * Set once the delegate has been initialised and cleared by release after destroy; detect
     * reads it to decide whether initial must run again.
     */
    public boolean initialed = false;

    public static volatile Object lock = new Object();

    private RemoteImageSegmentationDecoder() {
        // do nothing
    }

    /**
     * Holder is loaded, and the instance built, on the first call here, which the JVM does once
     * and thread-safely.
     */
    public static RemoteImageSegmentationDecoder getInstance() {
        return Holder.INSTANCE;
    }

    private boolean isAvailable(Context context) {
        AbstractAdapter availableAdapterManager = AvailableAdapterManager.getInstance();
        if (availableAdapterManager != null) {
            availableAdapterManager.isAvailable(context, DynamicInitializerProvider.getInitializer());
        }

        // The result is the manager's cached availability check, which can also launch the module
        // download prompt as a side effect.
        return AvailableAdapterManager.getInstance().isAvailable(context, DynamicInitializerProvider.getInitializer());
    }

    private void notifyDownloadIfNeeded(Context context) {
        AvailableAdapterManager.getInstance().notifyDownloadIfNeeded(context, DynamicInitializerProvider.getInitializer());
    }

    /**
     * The frame must carry a bitmap or a byte buffer, or the state check fails; a buffer's backing
     * array is passed as is, and a buffer without one makes array() throw.
     */
    public static ImageSegmentationDetectorFrameParcel convert(MLFrame mlFrame) {
        ImageSegmentationDetectorFrameParcel imageSegmentationDetectorFrameParcel;
        Preconditions.checkState(mlFrame.readBitmap() != null || mlFrame.getByteBuffer() != null,
                "bitmap and byteBuffer can't be empty at the same time");
        // Width and height fill both size slots; with no buffer the byte array is null and the
        // bitmap carries the pixels.
        imageSegmentationDetectorFrameParcel = new ImageSegmentationDetectorFrameParcel(
                mlFrame.getByteBuffer() == null ? null : mlFrame.getByteBuffer().array(),
                mlFrame.acquireProperty().getWidth(),
                mlFrame.acquireProperty().getHeight(),
                mlFrame.acquireProperty().getQuadrant(),
                mlFrame.acquireProperty().getFormatType(),
                mlFrame.acquireProperty().getWidth(),
                mlFrame.acquireProperty().getHeight(),
                mlFrame.readBitmap(),
                mlFrame.acquireProperty().getItemIdentity()
        );
        return imageSegmentationDetectorFrameParcel;
    }

    /**
     * prepare the resources to inference
     *
     * @param context context
     */
    public synchronized void prepare(Context context) {
        // Initialize the dynamic loading class library essential information
        DynamicInitializerProvider.getInitializer().initial(context);
        // Also clears the prompt flags in the adapters, so a later availability check may show its
        // prompts again.
        notifyDownloadIfNeeded(context);
    }

    /**
     * release the resources at the end of the inference
     *
     * @param context context
     */
    public synchronized void release(Context context) {
        // The remote destroy runs only after a successful initial, so a release without any detect
        // skips it.
        if (initialed) {
            destroy(context);
            initialed = false;
        }
        // The delegate is destroyed before the initializer is released, because destroy fetches
        // the delegate from that initializer.
        AvailableAdapterManager.getInstance().release(context);
        DynamicInitializerProvider.getInitializer().release();
    }

    /**
     * detect segmentation result of the image
     *
     * @param context context
     * @param detectorConfigParcel extra detection options
     * @param mlFrame image data
     * @param settingsParcel settings
     * @return result of the detect
     */
    public synchronized ImageSegmentationDetectorParcel detect(Context context, Bundle detectorConfigParcel,
                                                               MLFrame mlFrame,
                                                               ImageSegmentationOptionsParcel settingsParcel) {
        // When unavailable no initialisation is attempted and the caller gets an empty result.
        if (!isAvailable(context)) {
            return new ImageSegmentationDetectorParcel();
        }
        IInitializer initializer = DynamicInitializerProvider.getInitializer();
        IInterface remoteObj = initializer.getDynamicDelegate();
        // Initialisation happens on the first detect; here any non-negative code marks the decoder
        // initialised, while initial itself sets the flag only when the code is 0.
        if (!initialed) {
            int err = initial(settingsParcel, initializer, remoteObj);
            if (err >= 0) {
                initialed = true;
            }
        }

        if (!initialed) {
            return new ImageSegmentationDetectorParcel();
        }

        // Covers the case where an earlier call set initialed but the initializer now returns no
        // delegate.
        if (remoteObj == null) {
            return new ImageSegmentationDetectorParcel();
        }

        // Anything thrown by convert or by the remote call, such as a frame with neither bitmap
        // nor buffer, is logged at debug level and turned into an empty result.
        try {
            ImageSegmentationDetectorFrameParcel imageSegmentationDetectorFrameParcel = convert(mlFrame);
            return ((IRemoteImageSegmentationDecoderDelegate) remoteObj).detect(
                    detectorConfigParcel, imageSegmentationDetectorFrameParcel, settingsParcel);
        } catch (Exception e) {
            SmartLog.d(TAG, "detect Exception " + " e: " + e);
        }
        return new ImageSegmentationDetectorParcel();
    }

    /**
     * Returns -1 when there is no delegate or anything is thrown, 0 at once if already
     * initialised, otherwise the delegate's own code; the delegate receives the dynamic context
     * wrapped in ObjectWrapper, not the caller's context.
     */
    public synchronized int initial(final ImageSegmentationOptionsParcel settingsParcel, IInitializer initializer,
                                    IInterface remoteObj) {
        if (remoteObj == null) {
            return -1;
        }
        if (initialed) {
            return 0;
        }
        try {
            Context context = initializer.getDynamicContext();
            int err =  ((IRemoteImageSegmentationDecoderDelegate) remoteObj).initial(ObjectWrapper.wrap(context),
                    settingsParcel);
            if (err == 0) {
                initialed = true;
            }
            return err;
        } catch (Exception e) {
            SmartLog.d(TAG, "initial Exception e: " + e);
        } catch (Throwable e) {
            SmartLog.d(TAG, "initial Throwable e: " + e);
        }

        return -1;
    }

    /**
     * Returns -1 when there is no delegate or the call throws, otherwise the delegate's code; it
     * leaves initialed untouched, and release clears it.
     */
    public synchronized int destroy(Context context) {
        IInterface remoteObj = DynamicInitializerProvider.getInitializer().getDynamicDelegate();
        if (remoteObj == null) {
            return -1;
        }

        try {
            return ((IRemoteImageSegmentationDecoderDelegate) remoteObj).destroy();
        } catch (Exception e) {
            SmartLog.d(TAG, "destroy Exception e: " + e);
        } catch (Throwable e) {
            SmartLog.d(TAG, "destroy Throwable e: " + e);
        }
        return -1;
    }

    private static final class Holder {
        public static final RemoteImageSegmentationDecoder INSTANCE = new RemoteImageSegmentationDecoder();
    }
}
