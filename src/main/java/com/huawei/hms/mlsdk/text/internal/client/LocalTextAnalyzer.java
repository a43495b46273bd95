/*
 * Gives asynchronous on-device text recognition, with one shared analyzer per MLLocalTextSetting.
 * getInstance caches analyzers in a static map, and each analyzer wraps an OcrModuleClient that
 * binds the module and runs recognition. processImage runs a background task that checks
 * availability, collects the client's blocks and joins their strings into one MLText.
 */
package com.huawei.hms.mlsdk.text.internal.client;

import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.text.MLLocalTextSetting;
import com.huawei.hms.mlsdk.text.MLText;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * On-device text recognition for one setting (one instance per setting).
 */
public final class LocalTextAnalyzer {
    /**
     * Keyed by the setting's equals and hashCode. Entries are never removed, so a released
     * analyzer is handed out again and its client initializes anew on its next use.
     */
    private static final Map<MLLocalTextSetting, LocalTextAnalyzer> INSTANCES = new HashMap<>();

    private final MLApplication application;

    private final OcrModuleClient client;

    private LocalTextAnalyzer(MLApplication application, MLLocalTextSetting setting) {
        this.application = application;
        this.client = new OcrModuleClient(application.getAppContext(), setting);
    }

    /**
     * Synchronized so that two threads asking for the same setting get one analyzer; for a setting
     * already cached, the application passed in is ignored.
     */
    public static synchronized LocalTextAnalyzer getInstance(MLApplication application, MLLocalTextSetting setting) {
        LocalTextAnalyzer analyzer = INSTANCES.get(setting);
        if (analyzer == null) {
            analyzer = new LocalTextAnalyzer(application, setting);
            INSTANCES.put(setting, analyzer);
        }
        return analyzer;
    }

    /**
     * Recognizes the frame in the background; fails with MLException when the text module is not
     * available.
     */
    public Task<MLText> processImage(MLFrame frame) {
        return Tasks.callInBackground(() -> {
            if (!client.isAvailable(application.getAppContext())) {
                throw new MLException("text recognition module is not available", MLException.INTERNAL);
            }
            List<MLText.Block> blocks = client.recognize(application.getAppContext(), frame);
            SparseArray<MLText.Block> array = new SparseArray<>();
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < blocks.size(); i++) {
                array.put(i, blocks.get(i));
                // Block strings are joined with newlines: blocks "A" and "B" give "A\nB". No
                // blocks give an empty text and an empty array; keys run from 0 to n-1 in block
                // order.
                text.append(i == 0 ? "" : "\n").append(blocks.get(i).getStringValue());
            }
            return new MLText(text.toString(), array);
        });
    }

    public boolean isAvailable() {
        return client.isAvailable(application.getAppContext());
    }

    public void release() {
        client.release();
    }
}
