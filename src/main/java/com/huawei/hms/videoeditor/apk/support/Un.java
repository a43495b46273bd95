package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.view.TextureView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * Video player under its short name: B() is playing, C() pause, D() play, L() release, I() video
 * size, a(listener) adds a listener, b(source) sets the media, b(view) the texture view.
 */
public class Un extends VideoPlayer {
    public Un(SimpleExoPlayer.Builder builder) {
        super(builder);
    }

    public boolean B() {
        return isPlaying();
    }

    public void C() {
        pause();
    }

    public void D() {
        play();
    }

    public void L() {
        release();
    }

    public Dimensions I() {
        return new Dimensions(getVideoSize());
    }

    public void a(In.c listener) {
        addListener(listener);
    }

    public void b(ru mediaSource) {
        setMediaSource(mediaSource.source);
    }

    public void b(TextureView textureView) {
        setVideoTextureView(textureView);
    }

    /**
     * Video width (q) and height (r) in pixels.
     */
    public static final class Dimensions {
        public final int q;

        public final int r;

        Dimensions(VideoSize size) {
            q = size.width;
            r = size.height;
        }
    }

    /**
     * Builder under its short name; a() builds.
     */
    public static class a {
        private final SimpleExoPlayer.Builder builder;

        public a(Context context) {
            builder = new SimpleExoPlayer.Builder(context);
        }

        public Un a() {
            return new Un(builder);
        }
    }
}
