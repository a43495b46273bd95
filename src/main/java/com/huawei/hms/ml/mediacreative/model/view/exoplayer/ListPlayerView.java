/*
 * Shows one feed item's video: a cover image sized to a bounding box, a play button and a loading
 * overlay, with the category's shared PlayerView moved into this view while it plays. bindData
 * stores the box limits, URL and category, then setSize fits the cover to the source aspect ratio.
 * onActive takes the PlayerView from the category's PageListPlay, pulls it out of any other
 * ListPlayerView and pauses that one, prepares the URL only if it differs from the last one
 * played, and registers as a listener. onPlayerStateChanged then swaps the cover and loading
 * overlay for the video and updates isPlaying, and inActive pauses and unregisters.
 */
package com.huawei.hms.ml.mediacreative.model.view.exoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.PlayerView;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.Player;
import com.bumptech.glide.load.MultiTransformation;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.huawei.hms.videoeditor.ui.common.view.image.RoundImage;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;

public class ListPlayerView extends FrameLayout implements IPlayTarget, Player.EventListener {
    public RelativeLayout playLayout;
    public RoundImage cover;
    public FrameLayout bufferLayout;
    public LoadingIndicatorView mIndicatorView;
    public String mVideoUrl;
    public String mCategory;
    /**
     * Set only by onPlayerStateChanged (true once playback is ready with buffered data) and
     * cleared when the view detaches from the window.
     */
    public boolean isPlaying;
    public Context mContext;
    /**
     * Bounding box used by setSize; bindData assigns these before calling setSize, so a direct
     * setSize call needs them set first.
     */
    public int maxWidth;
    public int maxHeight;
    public int mWidthPx;
    public int mHeightPx;

    public ListPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public ListPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ListPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_player_view, this, true);
        bufferLayout = findViewById(R.id.loading_layout);
        mIndicatorView = findViewById(R.id.indicator);
        cover = findViewById(R.id.imageView);
        playLayout = findViewById(R.id.play_layout);
        // The play button toggles: pausing shows it again, and starting hides it while onActive's
        // callbacks take over the overlays.
        playLayout.setOnClickListener(v -> {
            if (isPlaying()) {
                playLayout.setVisibility(View.VISIBLE);
                inActive();
            } else {
                playLayout.setVisibility(View.GONE);
                onActive();
            }
        });

        // Tapping anywhere else on the view can only pause, never start playback.
        setOnClickListener(new OnClickRepeatedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    playLayout.setVisibility(View.VISIBLE);
                    inActive();
                }
            }
        }));
        setTransitionName("listPlayerView");
    }

    public void bindData(int maxWidth, int maxHeight, int widthPx, int heightPx, String category, String coverImage,
        String videoUrl) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        mWidthPx = widthPx;
        mHeightPx = heightPx;
        mCategory = category;
        mVideoUrl = videoUrl;

        ImageRequestManager.with(mContext).load(coverImage)
            .apply(new RequestOptions().transform(new MultiTransformation(new CenterCrop())))
            .into(cover);
        setSize(widthPx, heightPx);
    }

    public void setSize(int width, int height) {
        int w;
        int h;
        // Fits the source into maxWidth for landscape or square sources and into maxHeight for
        // portrait ones, keeping the aspect ratio. For example, 1920x1080 with maxWidth 1000 gives
        // h = 1080 / 1.92 = 562, and 1080x1920 with maxHeight 800 gives w = 1080 / 2.4 = 450. A
        // 0x0 source takes the first branch, where 0/0 is NaN, which the int cast turns into 0.
        if (width >= height) {
            w = maxWidth;
            h = (int) ((float) height / ((float) width * 1.0f / w));
        } else {
            h = maxHeight;
            w = (int) ((float) width / ((float) height * 1.0f / h));
        }

        // The view itself and the loading layout take the full maxWidth with the fitted height,
        // while only the cover gets the fitted width. Each cast requires FrameLayout params
        // already set on that view.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = maxWidth;
        layoutParams.height = h;
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);

        // bufferLayout
        LayoutParams blurImagParams = (LayoutParams) bufferLayout.getLayoutParams();
        blurImagParams.width = maxWidth;
        blurImagParams.height = h;
        layoutParams.gravity = Gravity.CENTER;
        bufferLayout.setLayoutParams(blurImagParams);

        // preview
        LayoutParams imageParams = (LayoutParams) cover.getLayoutParams();
        imageParams.width = w;
        imageParams.height = h;
        imageParams.gravity = Gravity.CENTER;
        cover.setLayoutParams(imageParams);

        LayoutParams playParams = (LayoutParams) playLayout.getLayoutParams();
        playParams.gravity = Gravity.CENTER;
        playLayout.setLayoutParams(playParams);
    }

    @Override
    public ViewGroup getOwner() {
        return this;
    }

    @Override
    public void onActive() {
        // Obtain videoPlayer from PageListPlayManager based on the category of each layout.
        PageListPlay pageListPlay = PageListPlayManager.get(mCategory);
        PlayerView playerView = pageListPlay.playerView;
        SimpleExoPlayer exoPlayer = pageListPlay.exoPlayer;
        // After PageListPlay.release the view is null, so nothing happens.
        if (playerView == null) {
            return;
        }
        // Passing the shared view itself unbinds it and then rebinds it, so it ends up attached to
        // exoPlayer.
        pageListPlay.switchPlayerView(playerView, true);
        ViewParent viewParent = playerView.getParent();
        if (viewParent != this) {
            if (viewParent != null) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(playerView);
                // Assumes any previous parent is another ListPlayerView; that item is paused, so
                // only one target in a category plays at a time.
                ListPlayerView playTarget = (ListPlayerView) viewParent;
                playTarget.inActive();
            }

            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            // Index 1 places the video above the first child, and reusing the cover's params gives
            // the video the cover's fitted size.
            addView(playerView, 1, layoutParams);
        }

        // When the same URL is already prepared, the player is not prepared again; a ready
        // callback is simulated instead so the overlays update.
        if (TextUtils.equals(pageListPlay.playUrl, mVideoUrl)) {
            // The status is automatically refreshed only when both playURLs are equal.
            // 3: ready state
            onPlayerStateChanged(true, 3);
        } else {
            MediaSource mediaSource = PageListPlayManager.createMediaSource(mVideoUrl);
            exoPlayer.prepare(mediaSource);
            // 1: repeat all
            exoPlayer.setRepeatMode(1);
            pageListPlay.playUrl = mVideoUrl;
        }
        // The listener added here is removed in inActive; without it, onPlayerStateChanged would
        // never fire for this item.
        exoPlayer.addListener(this);
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the item to its cover, for example when it scrolls off screen; the player itself
        // is not paused here.
        isPlaying = false;
        bufferLayout.setVisibility(GONE);
        mIndicatorView.hide();
        cover.setVisibility(View.VISIBLE);
    }

    @Override
    public void inActive() {
        // Obtain videoPlayer from PageListPlayManager based on the category of each layout.
        PageListPlay pageListPlay = PageListPlayManager.get(mCategory);
        SimpleExoPlayer exoPlayer = pageListPlay.exoPlayer;
        if (exoPlayer == null) {
            return;
        }
        // isPlaying is not cleared here.
        exoPlayer.setPlayWhenReady(false);
        pageListPlay.exoPlayer.removeListener(this);
        cover.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Obtain videoPlayer from PageListPlayManager based on the category of each layout.
        PageListPlay pageListPlay = PageListPlayManager.get(mCategory);
        SimpleExoPlayer exoPlayer = pageListPlay.exoPlayer;
        // 3: ready state, 2: buffering state
        if (playbackState == 3 && exoPlayer.getBufferedPosition() != 0 && playWhenReady) {
            cover.setVisibility(GONE);
            bufferLayout.setVisibility(GONE);
            mIndicatorView.hide();
            playLayout.setVisibility(GONE);
        } else if (playbackState == 2) {
            bufferLayout.setVisibility(View.VISIBLE);
            mIndicatorView.show();
        }
        isPlaying = playbackState == 3 && exoPlayer.getBufferedPosition() != 0 && playWhenReady;
    }
}
