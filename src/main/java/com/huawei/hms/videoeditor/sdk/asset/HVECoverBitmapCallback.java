package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Receives a cover or first-frame picture of an asset.
 */
@KeepOriginal
public interface HVECoverBitmapCallback {
    void onBitmapAvailable(Bitmap bitmap, long timeStamp, String uuid);

    void onFail(String errorCode, String errorMsg);
}
