package com.huawei.hms.mlkit.label;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate;
import com.huawei.hms.ml.common.label.IRemoteLabelCreator;
import com.huawei.hms.ml.common.label.ImageLabelParcel;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;

import stubserver.ImageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the on-device image labelling module (its entry class, loaded by the dynamic
 * module initializer). It has no classification model: like the cloud classification stand-in,
 * it names the colours covering the frame's picture, each with its share of the pixels as
 * confidence, keeping those at or above the options' threshold.
 */
public class LabelCreator extends IRemoteLabelCreator.Stub {
    @Override
    public IRemoteImageLabelerDelegate newRemoteImageLabelerDelegate() {
        return new ColourLabeler();
    }

    private static final class ColourLabeler implements IRemoteImageLabelerDelegate {
        @Override
        public int initialize(IObjectWrapper context, ImageLabelerOptionsParcel options) {
            return 0;
        }

        @Override
        public List<ImageLabelParcel> detect(Bundle bundle, ImageLabelerFrameParcel frame,
            ImageLabelerOptionsParcel options) {
            List<ImageLabelParcel> labels = new ArrayList<>();
            Bitmap bitmap = frame == null ? null : frame.bitmap;
            if (bitmap == null) {
                return labels;
            }
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            for (Map.Entry<String, Double> colour : ImageContent.colours(pixels)) {
                if (options == null || colour.getValue() >= options.confidenceThreshold) {
                    labels.add(new ImageLabelParcel(colour.getKey(), colour.getKey(), colour.getValue().floatValue()));
                }
            }
            return labels;
        }

        @Override
        public int release() {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
