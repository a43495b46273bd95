/*
 * Builds a SimpleExoPlayer from the context and renderers factory through ExoPlayer's builder,
 * setting the given track selector and load control. A new builder is made on each call, so each
 * call returns a separate player.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Builds a video player from given renderers, track selector and load control.
 */
public final class PlayerFactory {
    private PlayerFactory() {
    }

    public static SimpleExoPlayer createPlayer(Context context, RenderersFactory renderers,
        TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer.Builder(context, renderers)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build();
    }
}
