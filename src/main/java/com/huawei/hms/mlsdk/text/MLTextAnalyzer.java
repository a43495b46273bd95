/*
 * Front end for text recognition, running in one of three modes. A native on-device analyzer comes
 * from the nested Factory and is driven synchronously through analyseFrame. An on-device or a
 * cloud analyzer comes from the static create method and is driven through asyncAnalyseFrame,
 * which returns a Task. create caches one wrapper per underlying analyzer in two static maps, so
 * calls yielding an equal analyzer return the same MLTextAnalyzer. release frees the native and
 * on-device analyzers and clears their fields but keeps the cloud one; close and stop both
 * delegate to it.
 */
package com.huawei.hms.mlsdk.text;

import android.content.Context;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.text.internal.client.CloudTextAnalyzer;
import com.huawei.hms.mlsdk.text.internal.client.LocalTextAnalyzer;
import com.huawei.hms.mlsdk.text.internal.client.NativeTextAnalyzer;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.Tasks;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * MLTextAnalyzer
 *
 *
 */
public class MLTextAnalyzer extends MLAnalyzer<MLText.Block> implements Closeable {
    /**
     * OCR_LOCAL_TYPE
     */
    public static final int OCR_LOCAL_TYPE = 0;

    /**
     * OCR_REMOTE_TYPE
     */
    public static final int OCR_REMOTE_TYPE = 1;

    /**
     * Static caches keyed by the underlying analyzer. create adds entries, and no code here
     * removes them, not even release.
     */
    public static Map<LocalTextAnalyzer, MLTextAnalyzer> localTextRecognizer = new HashMap<>();

    public static Map<CloudTextAnalyzer, MLTextAnalyzer> cloudTextRecognizer = new HashMap<>();

    /**
     * OCR_LOCAL_TYPE for both the native and the on-device modes, OCR_REMOTE_TYPE for the cloud
     * mode.
     */
    public final int analyseType;
    public NativeTextAnalyzer nativeTextAnalyzer;
    public LocalTextAnalyzer localTextAnalyzer;
    public final CloudTextAnalyzer cloudTextAnalyzer;

    /**
     * create
     *
     * @param application application
     * @param localTextSetting localTextSetting
     * @param remoteTextSetting remoteTextSetting
     * @param isLocalOcr isLocalOcr
     * @return MLTextAnalyzer
     */
    public static synchronized MLTextAnalyzer create(MLApplication application, MLLocalTextSetting localTextSetting,
            MLRemoteTextSetting remoteTextSetting, boolean isLocalOcr) {
        // isLocalOcr alone picks the mode. Only the setting for that mode gets a default; the
        // other one may stay null and is not used.
        if (!isLocalOcr && remoteTextSetting == null) {
            remoteTextSetting = new MLRemoteTextSetting.Factory().create();
        }
        if (isLocalOcr && localTextSetting == null) {
            localTextSetting = new MLLocalTextSetting.Factory().create();
        }
        if (isLocalOcr) {
            LocalTextAnalyzer localTextAnalyzer = LocalTextAnalyzer.getInstance(application, localTextSetting);
            MLTextAnalyzer textAnalyzer = localTextRecognizer.get(localTextAnalyzer);
            if (textAnalyzer == null) {
                textAnalyzer = new MLTextAnalyzer(localTextAnalyzer, null, OCR_LOCAL_TYPE);
                localTextRecognizer.put(localTextAnalyzer, textAnalyzer);
            }
            // When release has cleared the on-device analyzer of a cached wrapper, the current one
            // is attached again, so the same wrapper can be reused after release.
            if (textAnalyzer.localTextAnalyzer == null) {
                textAnalyzer.localTextAnalyzer = localTextAnalyzer;
            }
            return textAnalyzer;
        } else {
            // The cloud field is final and release leaves it untouched, so a cached cloud wrapper
            // needs no reattaching.
            CloudTextAnalyzer cloudTextAnalyzer = CloudTextAnalyzer.create(application, remoteTextSetting);
            MLTextAnalyzer textAnalyzer = cloudTextRecognizer.get(cloudTextAnalyzer);
            if (textAnalyzer == null) {
                textAnalyzer = new MLTextAnalyzer(null, cloudTextAnalyzer, OCR_REMOTE_TYPE);
                cloudTextRecognizer.put(cloudTextAnalyzer, textAnalyzer);
            }
            return textAnalyzer;
        }
    }

    @Override
    public SparseArray<MLText.Block> analyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        } else {
            frame.initialize();
            MLFrame uprightFrame = frame.getFrame(false, true);
            // Requires an instance built by Factory that has not been released, since only that
            // path sets nativeTextAnalyzer.
            return this.nativeTextAnalyzer.analyse(uprightFrame);
        }
    }

    public Task<MLText> asyncAnalyseFrame(MLFrame frame) {
        // With neither analyzer set, for example on a Factory-built instance or after release
        // cleared the on-device one, the task yields an empty MLText.
        if (this.localTextAnalyzer == null && this.cloudTextAnalyzer == null) {
            return Tasks.fromCallable(new HmsMLVisionTextTask());
        } else {
            frame.initialize();
            MLFrame uprightFrame = frame.getFrame(false, true);
            // The on-device analyzer is used when both are set, but create only ever sets one of
            // them.
            return this.localTextAnalyzer != null ? this.localTextAnalyzer.processImage(uprightFrame)
                    : this.cloudTextAnalyzer.processImage(uprightFrame);
        }
    }

    @Override
    public void close() throws IOException {
        this.release();
    }

    public int getAnalyseType() {
        return this.analyseType;
    }

    @Override
    public boolean isAvailable() {
        // The native analyzer is checked first. A cloud-only wrapper reports false, because only
        // the native and on-device analyzers are consulted.
        if (this.nativeTextAnalyzer != null) {
            return this.nativeTextAnalyzer.isAvailable();
        }
        return localTextAnalyzer != null ? this.localTextAnalyzer.isAvailable() : false;
    }

    /**
     * release
     */
    public void release() {
        // Base cleanup runs first. Each analyzer field is cleared after its release, so a second
        // release call does not release it again.
        super.destroy();
        if (this.nativeTextAnalyzer != null) {
            this.nativeTextAnalyzer.release();
            this.nativeTextAnalyzer = null;
        }
        if (this.localTextAnalyzer != null) {
            this.localTextAnalyzer.release();
            this.localTextAnalyzer = null;
        }
    }

    public void stop() throws IOException {
        this.release();
    }

    /**
     * create passes exactly one non-null analyzer and the matching type constant.
     */
    public MLTextAnalyzer(LocalTextAnalyzer localTextAnalyzer, CloudTextAnalyzer cloudTextAnalyzer, int analyseType) {
        this.analyseType = analyseType;
        this.localTextAnalyzer = localTextAnalyzer;
        this.cloudTextAnalyzer = cloudTextAnalyzer;
        this.nativeTextAnalyzer = null;
    }

    /**
     * Used only by Factory; this mode reports OCR_LOCAL_TYPE.
     */
    private MLTextAnalyzer(NativeTextAnalyzer nativeTextAnalyzer) {
        this.nativeTextAnalyzer = nativeTextAnalyzer;
        this.localTextAnalyzer = null;
        this.cloudTextAnalyzer = null;
        this.analyseType = OCR_LOCAL_TYPE;
    }

    public static class Factory {
        public MLLocalTextSetting.Factory localTextSettingFactory = new MLLocalTextSetting.Factory();
        public Context mContext;

        public Factory(Context context) {
            this.mContext = context;
        }

        /**
         * Each call builds a new NativeTextAnalyzer from the factory's current language and mode.
         * These instances are not cached in the static maps.
         */
        public MLTextAnalyzer create() {
            NativeTextAnalyzer nativeTextAnalyzer = new NativeTextAnalyzer(this.mContext,
                    this.localTextSettingFactory.create());
            return new MLTextAnalyzer(nativeTextAnalyzer);
        }

        /**
         * setLanguage
         *
         * @param language language
         * @return Factory
         */
        public Factory setLanguage(String language) {
            // A null language is ignored, so the previous or default language is kept.
            this.localTextSettingFactory.setLanguage(language);
            return this;
        }

        /**
         * setLocalOCRMode
         *
         * @param ocrMode ocrMode
         * @return Factory
         */
        public Factory setLocalOCRMode(int ocrMode) {
            // Values other than OCR_DETECT_MODE and OCR_TRACKING_MODE become OCR_DETECT_MODE.
            this.localTextSettingFactory.setOCRMode(ocrMode);
            return this;
        }
    }

    private static class HmsMLVisionTextTask implements Callable<MLText> {
        public HmsMLVisionTextTask() {
        }

        @Override
        public MLText call() throws Exception {
            // Produces the empty result used when no analyzer is attached.
            return new MLText();
        }
    }
}
