package com.huawei.hms.videoeditor.sdk.hve;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Video reverse callback.
 */
@KeepOriginal
public interface HVEVideoReverseCallback {
    /**
     * Video reverse progress callback.
     *
     * @param progress Current video reverse progress.
     * @param total Total video reverse data.
     */
    void onProgress(long progress, long total);

    /**
     * Video reverse success callback.
     */
    void onSuccess();

    /**
     * Video reverse fail callback.
     *
     * @param errCode Error code.
     * @param errMessage Error description.
     */
    void onFail(String errCode, String errMessage);

    /**
     * Video reverse cancel callback.
     */
    void onCancel();
}
