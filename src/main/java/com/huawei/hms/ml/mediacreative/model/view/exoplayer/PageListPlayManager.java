/*
 * Keeps one PageListPlay per page name in a static map, and builds progressive media sources from
 * URLs with one lazily created factory. All methods are synchronized on the class, so the map and
 * the factory are used under the same lock. A page's player lives until release is called for that
 * name; get after release makes a new one.
 */
package com.huawei.hms.ml.mediacreative.model.view.exoplayer;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared list player per page (keyed by its category), and the media sources they play.
 */
public class PageListPlayManager {
    private static final Map<String, PageListPlay> PAGE_LIST_PLAYS = new HashMap<>();

    /**
     * Created on the first createMediaSource call from the application instance, then reused for
     * every URL.
     */
    private static ProgressiveMediaSource.Factory mediaSourceFactory;

    private PageListPlayManager() {
    }

    public static synchronized MediaSource createMediaSource(String url) {
        if (mediaSourceFactory == null) {
            Application application = HuaweiVideoEditorApplication.getInstance();
            mediaSourceFactory = new ProgressiveMediaSource.Factory(
                new DefaultDataSourceFactory(application, Util.getUserAgent(application, application.getPackageName())));
        }
        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse(url)));
    }

    /**
     * The page's player, made on first use.
     */
    public static synchronized PageListPlay get(String pageName) {
        // Repeated calls with the same name return the same player.
        PageListPlay pageListPlay = PAGE_LIST_PLAYS.get(pageName);
        if (pageListPlay == null) {
            pageListPlay = new PageListPlay();
            PAGE_LIST_PLAYS.put(pageName, pageListPlay);
        }
        return pageListPlay;
    }

    public static synchronized void release(String pageName) {
        // Removing before releasing means a later get for this page makes a fresh player; an
        // unknown name does nothing.
        PageListPlay pageListPlay = PAGE_LIST_PLAYS.remove(pageName);
        if (pageListPlay != null) {
            pageListPlay.release();
        }
    }
}
