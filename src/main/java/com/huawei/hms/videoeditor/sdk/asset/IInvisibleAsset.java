/*
 * Lifecycle contract for non-visual assets: prepare, seek, pause and release, then fetch
 * AudioPackage data by timestamp, size and loop flag.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.sdk.engine.audio.AudioPackage;

public interface IInvisibleAsset {
    void prepareInvisible();

    void releaseInvisible();

    void pauseInvisible();

    void seekInvisible(long currentPlayTime);

    boolean isInvisiblePrepare();

    boolean unLoadInvisible();

    AudioPackage updateInvisible(long timestamp, long size, boolean isLooping);
}
