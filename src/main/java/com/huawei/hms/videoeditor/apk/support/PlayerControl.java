package com.huawei.hms.videoeditor.apk.support;

/**
 * Playback controls of an ExoPlayer player (play, pause, ...).
 */
public interface PlayerControl extends com.google.android.exoplayer2.Player {
}
