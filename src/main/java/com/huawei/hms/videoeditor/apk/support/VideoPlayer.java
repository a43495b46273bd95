package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * ExoPlayer's SimpleExoPlayer for video previews, built by either nested builder.
 */
public class VideoPlayer extends SimpleExoPlayer {
    public VideoPlayer(SimpleExoPlayer.Builder builder) {
        super(builder);
    }

    /**
     * Builds a player with the default renderers, track selector and load control.
     */
    public static class Builder {
        private final SimpleExoPlayer.Builder builder;

        public Builder(Context context) {
            builder = new SimpleExoPlayer.Builder(context);
        }

        public VideoPlayer build() {
            return new VideoPlayer(builder);
        }
    }
}
