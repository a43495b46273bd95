/*
 * Holds one ExoPlayer and one PlayerView bound to it, both built from the application context. It
 * also keeps playUrl, the last URL a ListPlayerView prepared, which lets a later onActive skip
 * preparing again. ListPlayerView gets one instance per category from PageListPlayManager and
 * moves playerView between items. After release both fields are null, which ListPlayerView's null
 * checks treat as nothing to play.
 */
package com.huawei.hms.ml.mediacreative.model.view.exoplayer;

import android.app.Application;
import android.view.LayoutInflater;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.PlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Feed flow
 */
public class PageListPlay {
    public SimpleExoPlayer exoPlayer;

    public PlayerView playerView;

    public String playUrl;

    public PageListPlay() {
        Application application = HuaweiVideoEditorApplication.getInstance();
        exoPlayer = PlayerFactory.createPlayer(application, new DefaultRenderersFactory(application), new DefaultTrackSelector(),
            new DefaultLoadControl());

        // Inflated without a parent, so it has no layout params until a ListPlayerView adds it
        // with the cover's params.
        playerView =
            (PlayerView) LayoutInflater.from(application).inflate(R.layout.layout_exo_player_view, null, false);
        playerView.setPlayer(exoPlayer);
    }

    /**
     * Release resources
     */
    public void release() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            // stop(true) also resets the player's state before release; the nulled fields are what
            // later callers check.
            exoPlayer.stop(true);
            exoPlayer.release();
            exoPlayer = null;
        }

        if (playerView != null) {
            playerView.setPlayer(null);
            playerView = null;
        }
    }

    /**
     * Moves the player between the shared player view and the given one.
     *
     * @param playerView PlayerView.
     * @param isBindToLocal boolean.
     */
    public void switchPlayerView(PlayerView playerView, boolean isBindToLocal) {
        // Unbinds the shared view before binding the given one. When both are the same view, as in
        // ListPlayerView.onActive, the second call leaves it bound to exoPlayer; with
        // isBindToLocal false, the given view loses the player and the shared view gets it.
        this.playerView.setPlayer((isBindToLocal) ? null : exoPlayer);
        playerView.setPlayer((isBindToLocal) ? exoPlayer : null);
    }
}
