/*
 * Synchronous text recognition over an OcrModuleClient: analyse returns the client's blocks in a
 * SparseArray keyed 0 to n-1 in block order.
 */
package com.huawei.hms.mlsdk.text.internal.client;

import android.content.Context;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.text.MLLocalTextSetting;
import com.huawei.hms.mlsdk.text.MLText;

import java.util.List;

/**
 * Synchronous on-device text recognition of the deprecated MLTextAnalyzer.Factory.
 */
public class NativeTextAnalyzer {
    private final Context context;

    private final OcrModuleClient client;

    public NativeTextAnalyzer(Context context, MLLocalTextSetting setting) {
        this.context = context;
        this.client = new OcrModuleClient(context, setting);
    }

    public SparseArray<MLText.Block> analyse(MLFrame frame) {
        // When the module is not available this yields an empty array rather than an error; a
        // remote failure surfaces as the client's IllegalStateException.
        List<MLText.Block> blocks = client.recognize(context, frame);
        SparseArray<MLText.Block> array = new SparseArray<>();
        for (int i = 0; i < blocks.size(); i++) {
            array.put(i, blocks.get(i));
        }
        return array;
    }

    public boolean isAvailable() {
        return client.isAvailable(context);
    }

    public void release() {
        client.release();
    }
}
