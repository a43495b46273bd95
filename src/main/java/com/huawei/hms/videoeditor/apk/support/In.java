package com.huawei.hms.videoeditor.apk.support;

/**
 * ExoPlayer's Player under its short name; c is its event listener.
 */
public interface In extends com.google.android.exoplayer2.Player {
    /**
     * ExoPlayer's player event listener.
     */
    interface c extends EventListener {
    }
}
