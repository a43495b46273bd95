package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.MediaItem;

/**
 * Progressive media sources under a short name; a is the factory: a(drm) sets the DRM session
 * manager, a(item) creates the source.
 */
public final class yu {
    private yu() {
    }

    /**
     * Hands on to ExoPlayer's ProgressiveMediaSource.Factory.
     */
    public static class a {
        private final ProgressiveMediaSource.Factory delegate;

        public a(Xw.a dataSourceFactory) {
            delegate = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public a a(Hp drmSessionManager) {
            delegate.setDrmSessionManager(drmSessionManager.manager);
            return this;
        }

        public ru a(MediaItem mediaItem) {
            return new ru(delegate.createMediaSource(mediaItem));
        }
    }
}
