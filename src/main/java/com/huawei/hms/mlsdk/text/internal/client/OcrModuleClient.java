/*
 * Binds to the dynamically loaded text recognition module and turns its parcels into MLText
 * blocks. The constructor starts the initializer and fixes the detector options. isAvailable
 * obtains and initializes the remote delegate on first use, caching only success. recognize fills
 * a frame parcel, calls detect and maps the result. release frees the delegate and clears the
 * flag, so the next isAvailable initializes again. All three methods share the delegate and the
 * flag under the instance lock.
 */
package com.huawei.hms.mlsdk.text.internal.client;

import android.content.Context;
import android.graphics.Point;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.ocr.ElementParcel;
import com.huawei.hms.ml.common.ocr.IRemoteTextRecognizerDelegate;
import com.huawei.hms.ml.common.ocr.LineParcel;
import com.huawei.hms.ml.common.ocr.TextBlockParcel;
import com.huawei.hms.ml.common.ocr.TextDetectorFrameParcel;
import com.huawei.hms.ml.common.ocr.TextDetectorOptionsParcel;
import com.huawei.hms.ml.common.ocr.TextParcel;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;
import com.huawei.hms.mlsdk.text.MLLocalTextSetting;
import com.huawei.hms.mlsdk.text.MLText;
import com.huawei.hms.mlsdk.text.TextLanguage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client of the on-device text recognition module, shared by the local and native text
 * analyzers.
 */
final class OcrModuleClient {
    private static final String TAG = "OcrModuleClient";

    private final IInitializer initializer = com.huawei.hms.mlsdk.dynamic.e.TextInitializer.getInstance();

    /**
     * The setting's language and OCR mode plus the application bundle, built once and sent with
     * initialize and with every detect.
     */
    private final TextDetectorOptionsParcel options;

    private IRemoteTextRecognizerDelegate delegate;

    /**
     * True only after initialize returned 0; a failed attempt leaves it false, so each later
     * isAvailable repeats the whole check.
     */
    private boolean initialized;

    OcrModuleClient(Context context, MLLocalTextSetting setting) {
        initializer.initial(context);
        options = new TextDetectorOptionsParcel(setting.getLanguage(), setting.getOCRMode(),
            MLApplication.getInstance().toBundle());
    }

    synchronized boolean isAvailable(Context context) {
        if (initialized) {
            return true;
        }
        if (!AvailableAdapterManager.getInstance().isAvailable(context, initializer)) {
            return false;
        }
        IInterface remote = initializer.getDynamicDelegate();
        // Also rejects a null delegate, since instanceof is false for null.
        if (!(remote instanceof IRemoteTextRecognizerDelegate)) {
            return false;
        }
        delegate = (IRemoteTextRecognizerDelegate) remote;
        try {
            // Any result other than 0, or a RemoteException, keeps initialized false while
            // delegate stays set.
            initialized = delegate.initialize(ObjectWrapper.wrap(initializer.getDynamicContext()), options) == 0;
        } catch (RemoteException e) {
            SmartLog.e(TAG, "initialize failed: " + e.getMessage());
        }
        return initialized;
    }

    /**
     * Text blocks of the frame; empty when the module is not available.
     */
    synchronized List<MLText.Block> recognize(Context context, MLFrame frame) {
        // Runs under the same lock as isAvailable and release, so no release can slip in between
        // this check and the detect call.
        if (!isAvailable(context)) {
            return Collections.emptyList();
        }
        TextDetectorFrameParcel parcel = new TextDetectorFrameParcel();
        MLFrame.Property property = frame.acquireProperty();
        parcel.width = property.getWidth();
        parcel.height = property.getHeight();
        parcel.format = property.getFormatType();
        parcel.rotation = property.getQuadrant();
        ByteBuffer buffer = frame.getByteBuffer();
        // A frame may carry a byte buffer, a bitmap or both; each one present is set on the
        // parcel.
        if (buffer != null) {
            parcel.bytes = buffer.array();
        }
        parcel.bitmap = frame.readBitmap();
        try {
            return toBlocks(delegate.detect(MLApplication.getInstance().toBundle(), parcel, options));
        } catch (RemoteException e) {
            SmartLog.e(TAG, "detect failed: " + e.getMessage());
            // Wrapped in an unchecked exception so callers need no RemoteException handling; the
            // failure leaves recognize as an exception instead of an empty list.
            throw new IllegalStateException("detect failed", e);
        }
    }

    synchronized void release() {
        if (delegate != null) {
            try {
                delegate.release();
            } catch (RemoteException e) {
                SmartLog.e(TAG, "release failed: " + e.getMessage());
            }
        }
        // Cleared even when the remote release failed, so the next isAvailable fetches and
        // initializes a delegate from the initializer again.
        delegate = null;
        initialized = false;
    }

    /**
     * Maps the nested block, line and element parcels to Block, TextLine and Word. A null result
     * or null block list gives an empty list, and a null line or element list gives empty lines or
     * words. Blocks take the language of the whole result, while lines and words take their own.
     */
    private static List<MLText.Block> toBlocks(TextParcel text) {
        List<MLText.Block> blocks = new ArrayList<>();
        if (text == null || text.blocks == null) {
            return blocks;
        }
        for (TextBlockParcel block : text.blocks) {
            List<MLText.TextLine> lines = new ArrayList<>();
            if (block.lines != null) {
                for (LineParcel line : block.lines) {
                    List<MLText.Word> words = new ArrayList<>();
                    if (line.elements != null) {
                        for (ElementParcel element : line.elements) {
                            words.add(new MLText.Word(element.text, element.elementRect, languages(element.language),
                                points(element.cornerPoints), element.confidence));
                        }
                    }
                    lines.add(new MLText.TextLine(line.text, line.lineRect, languages(line.language), words,
                        points(line.cornerPoints), line.confidence));
                }
            }
            blocks.add(new MLText.Block(block.text, block.blockRect, languages(text.language), lines,
                points(block.cornerPoints), block.confidence));
        }
        return blocks;
    }

    /**
     * A null or empty code gives an empty list; otherwise the list holds one TextLanguage.
     */
    private static List<TextLanguage> languages(String language) {
        List<TextLanguage> list = new ArrayList<>();
        if (language != null && !language.isEmpty()) {
            list.add(new TextLanguage(language));
        }
        return list;
    }

    private static Point[] points(List<Point> points) {
        // Null becomes a zero-length array, so the built MLText parts get no null corner points.
        return points == null ? new Point[0] : points.toArray(new Point[0]);
    }
}
