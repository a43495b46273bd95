package com.huawei.hms.videoeditor.apk.support;

/**
 * ExoPlayer's Player, with the event listener also under the name PlayerEventListener.
 */
public interface Player extends com.google.android.exoplayer2.Player {
    /**
     * ExoPlayer's player event listener.
     */
    interface PlayerEventListener extends EventListener {
    }
}
