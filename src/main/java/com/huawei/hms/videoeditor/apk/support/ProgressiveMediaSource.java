package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Factories of ExoPlayer's progressive media sources (plain media files), under two names.
 */
public final class ProgressiveMediaSource {
    private ProgressiveMediaSource() {
    }

    /**
     * Hands on to ExoPlayer's ProgressiveMediaSource.Factory.
     */
    public static class Factory {
        private final com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory delegate;

        public Factory(DataSource.Factory dataSourceFactory) {
            delegate = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public Factory setDrmSessionManager(DrmSessionManager drmSessionManager) {
            delegate.setDrmSessionManager(drmSessionManager);
            return this;
        }

        public MediaSource createMediaSource(MediaItem mediaItem) {
            return delegate.createMediaSource(mediaItem);
        }
    }

    /**
     * The factory under its longer name.
     */
    public static class ProgressiveMediaSourceFactory extends Factory {
        public ProgressiveMediaSourceFactory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }
    }
}
