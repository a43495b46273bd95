/*
 * Labels an image on the device by turning an MLFrame into an ImageLabelerFrameParcel and passing
 * it, together with a stored options parcel, to the RemoteOnDeviceImageLabeler singleton. The
 * returned label parcels are then mapped to MLImageClassification objects. The options parcel is
 * built once at construction, while every detection sends a fresh bundle from MLApplication.
 * MLImageClassificationAnalyzer.create prepares and initializes the singleton before returning an
 * analyzer, and close releases it for this context.
 */
package com.huawei.hms.mlsdk.classification.internal.client;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.ml.common.label.ImageLabelParcel;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.classification.MLLocalClassificationAnalyzerSetting;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.videoeditor.apk.support.PendingTask;
import com.huawei.hms.videoeditor.apk.support.TaskRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NativeOnDeviceImageLabeler {
    public final Context mContext;

    /**
     * Holds the threshold and bundle captured at construction, so later changes to a Factory do
     * not reach an existing labeler.
     */
    public ImageLabelerOptionsParcel optionsParcel;

    public NativeOnDeviceImageLabeler(Context context, MLLocalClassificationAnalyzerSetting localAnalyzerSetting,
                               Bundle bundle) {
        mContext = context;
        optionsParcel = new ImageLabelerOptionsParcel(
            localAnalyzerSetting.getMinAcceptablePossibility(), bundle);
    }

    /**
     * A null reply becomes an empty list. Each parcel's text and confidence are copied in order
     * with no filtering here, since the threshold travels inside optionsParcel.
     */
    private List<MLImageClassification> getClassifications(final MLFrame mlFrame) {
        Bundle bundle = MLApplication.getInstance().toBundle();
        List<ImageLabelParcel> parcels = RemoteOnDeviceImageLabeler.getInstance().detectWithBitmap(mContext, bundle,
                convert(mlFrame), optionsParcel);
        if (parcels == null) {
            return new ArrayList<>();
        }
        List<MLImageClassification> list = new ArrayList<>();
        for (int imageLabelId = 0; imageLabelId < parcels.size(); imageLabelId++) {
            ImageLabelParcel parcel = parcels.get(imageLabelId);
            String title = parcel.text;
            float possibility = parcel.confidence.floatValue();
            list.add(new MLImageClassification(title, possibility, ""));
        }
        return list;
    }

    public SparseArray<MLImageClassification> analyseFrame(final MLFrame frame) {
        // Keys are 0..n-1 in the order the detector returned the labels; no labels gives a size-0
        // array.
        SparseArray<MLImageClassification> sparseArray = new SparseArray<>();
        List<MLImageClassification> result = getClassifications(frame);
        for (int ruleId = 0; ruleId < result.size(); ruleId++) {
            sparseArray.put(ruleId, result.get(ruleId));
        }
        return sparseArray;
    }

    public PendingTask<List<MLImageClassification>> asyncAnalyseFrame(final MLFrame frame) {
        // The list is returned without SparseArray wrapping, and any exception from detection
        // surfaces through the PendingTask.
        return TaskRunner.execute(new Callable<List<MLImageClassification>>() {
            @Override
            public List<MLImageClassification> call() throws Exception {
                return getClassifications(frame);
            }
        });
    }

    public void close() {
        RemoteOnDeviceImageLabeler.getInstance().release(mContext);
    }

    /**
     * Copies width, height, format and quadrant rotation from the frame properties. Bytes are set
     * only when a byte buffer exists, and array() shares the buffer's backing array rather than
     * copying it. The bitmap is attached as well, so a parcel can carry both.
     */
    public static ImageLabelerFrameParcel convert(MLFrame mlFrame) {
        ImageLabelerFrameParcel frameParcel = new ImageLabelerFrameParcel();
        MLFrame.Property property = mlFrame.acquireProperty();
        frameParcel.width = property.getWidth();
        frameParcel.height = property.getHeight();
        frameParcel.format = property.getFormatType();
        frameParcel.rotation = property.getQuadrant();
        ByteBuffer byteBuffer = mlFrame.getByteBuffer();
        if (byteBuffer != null) {
            frameParcel.bytes = byteBuffer.array();
        }
        frameParcel.bitmap = mlFrame.readBitmap();
        return frameParcel;
    }
}
