/*
 * Shows a template's cover image and then loops its preview video on a TextureView. Playback waits
 * for two conditions: lazyLoad must find a non-empty preview path, and the texture surface must
 * become available. Each of these sets a volatile flag and posts MESSAGE_PLAY to PlayHandler,
 * which creates and prepares the player on the first message where both flags hold, then resumes
 * playback on later messages once playInitialed is set. The video is fetched through the URL that
 * ProxyCacheServer returns for the preview URL, with its cache under the app's cache directory. A
 * "play-pause" broadcast pauses playback and sets isStartBottom, which also holds the player
 * paused when it next reports ready.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ModuleComposeDialog;
import com.bumptech.glide.request.target.CustomTarget;
import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.huawei.hms.videoeditor.apk.support.FileNameGenerator;
import com.huawei.hms.videoeditor.apk.support.ImageRequestBuilder;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.Player;
import com.bumptech.glide.load.MultiTransformation;
import com.huawei.hms.videoeditor.apk.support.ProxyCacheServer;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.StringUtil;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.mediaeditor.fragment.PreviewLazyFragment;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;

import java.io.File;

/**
 * 详情界面
 * 模版详情的视频预览播放
 */

public class VideoModuleDetailFragment extends PreviewLazyFragment implements TextureView.SurfaceTextureListener {
    public static final String TAG = "VideoModuleDetail";
    /**
     * Argument key under which newInstance stores the template; initView reads it back and casts
     * it to TemplateCutContent.
     */
    public static final String TEMPLATES = "TemplateCutContent";
    public static final String JSON_VALUE = "dataProjectValue";
    public static final String TEXTURE_VIEW_WIDTH = "TextureViewWidth";
    public static final String TEXTURE_VIEW_HEIGHT = "TextureViewHeight";

    /**
     * The only Message.what value PlayHandler acts on; every trigger (lazyLoad, surface available,
     * player prepared) posts this same code.
     */
    public static final int MESSAGE_PLAY = 102;
    public TextureView mTextureView;
    public RelativeLayout mTranLayout;
    public RelativeLayout mPlayLayout;
    public FrameLayout mLoadingLayout;
    public ImageView mIvPreviewImage;
    public LoadingIndicatorView mIndicatorView;

    /**
     * Cache cap handed to ProxyCacheServer: 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still
     * fits in an int.
     */
    public static final int MAX_CACHE_SIZE = 1024 * 1024 * 1024;
    /**
     * Name of the subdirectory under the chosen cache directory that holds the proxied video
     * files.
     */
    public static final String INDIVIDUAL_DIR_NAME = "video-cache";

    public String mDestAbsolutePath;
    /**
     * Set by lazyLoad only when the preview path is non-empty; it is one of the two gates
     * PlayHandler checks before building the player.
     */
    public volatile boolean isVideoPathInvalidate;
    /**
     * Set when the texture surface becomes available; it is the second gate for building the
     * player.
     */
    public volatile boolean isTextureViewInvalidate;
    /**
     * False until initializePlayer has prepared the player; it switches PlayHandler from "build
     * the player" to "resume playback", and onDestroyView resets it.
     */
    public volatile boolean playInitialed;

    public SimpleExoPlayer mExoPlayer;

    public PlayHandler mHandler;
    /**
     * View size from the surface callbacks, used by updateTextureViewSizeCenter to fit the video.
     */
    public float mTextureViewWidth;
    public float mTextureViewHeight;
    /**
     * Native video size, read from the player each time it reports ready.
     */
    public int mVideoWidth;
    public int mVideoHeight;
    public TemplateCutContent mHVETemplate;
    public boolean isPause;
    public PlayReceiver mPlayReceiver;
    /**
     * Set by the broadcast receiver; the ready-state listener reads it, pauses a playing player
     * once and clears it.
     */
    public boolean isStartBottom;
    public ModuleComposeDialog mComposeDialog;

    /**
     * Cover image bounds: full screen width, and screen height minus 107dp; the cover callback may
     * lower the height to match the image's aspect ratio.
     */
    public int mImageViewMaxWidth;
    public int mImageViewMaxHeight;

    public VideoModuleDetailFragment() {
    }

    /**
     * The template is the fragment's only argument; initView calls getPreviewUrl on it, so a null
     * template fails there.
     */
    public static VideoModuleDetailFragment newInstance(TemplateCutContent hveTemplate) {
        // Instantiate arguments.
        BundleArgs args = new BundleArgs();
        args.put(TEMPLATES, hveTemplate);

        // Instantiate fragment.
        VideoModuleDetailFragment fragment = new VideoModuleDetailFragment();
        fragment.setArguments(args.build());
        return fragment;
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_video_module_detail;
    }

    @Override
    public void initView(View view) {
        mIvPreviewImage = view.findViewById(R.id.imageView);
        mTextureView = view.findViewById(R.id.surface_view);

        mTranLayout = view.findViewById(R.id.rl_video_play_button_page);
        mPlayLayout = view.findViewById(R.id.play_layout);
        mLoadingLayout = view.findViewById(R.id.loading_layout);
        mIndicatorView = view.findViewById(R.id.indicator);

        mHandler = new PlayHandler();

        BundleArgs args = new BundleArgs(getArguments());
        mHVETemplate = (TemplateCutContent) args.get(TEMPLATES);
        // The preview URL serves as the playback path; an empty value keeps lazyLoad from ever
        // enabling playback.
        mDestAbsolutePath = mHVETemplate.getPreviewUrl();

        mImageViewMaxWidth = SizeUtils.screenWidth(requireActivity());
        mImageViewMaxHeight = SizeUtils.screenHeight(requireActivity()) - SizeUtils.dp2Px(requireActivity(), 107f);

        if (mActivity != null) {
            ImageRequestBuilder<Bitmap> requestBuilder = ImageRequestManager.with(mActivity).asBitmap();
            requestBuilder.load(mHVETemplate.getCoverUrl());
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int imageWidth = resource.getWidth();
                    int imageHeight = resource.getHeight();

                    // The zero check avoids a division by zero. Example: screen width 1080 and
                    // cover 720x1280 give 1080 * 1280 / 720 = 1920; this replaces the max height
                    // only if 1920 is not above it, otherwise the taller limit is kept.
                    if (imageWidth != 0 && imageHeight != 0) {
                        int height = mImageViewMaxWidth * imageHeight / imageWidth;
                        if (height <= mImageViewMaxHeight) {
                            mImageViewMaxHeight = height;
                        }
                    }
                    // The view is sized before the bitmap is loaded into it, so CenterCrop crops
                    // against these final bounds.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mImageViewMaxWidth, mImageViewMaxHeight);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mIvPreviewImage.setLayoutParams(layoutParams);

                    ImageRequestManager.with(mActivity)
                            .load(resource)
                            .apply(new RequestOptions()
                                    .transform(new MultiTransformation(new CenterCrop())))
                            .into(mIvPreviewImage);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
        // Listeners are attached only after every view field above has been bound, because
        // initEvent uses them.
        initEvent();
    }

    @Override
    public void lazyLoad() {
        // This only opens the path gate and posts a message; if the surface is not ready yet, the
        // handler does nothing and onSurfaceTextureAvailable posts again later.
        if (!StringUtil.isEmpty(mDestAbsolutePath)) {
            isVideoPathInvalidate = true;
            sendToPlay();
        }
    }

    public void initEvent() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("play-pause");
        mPlayReceiver = new PlayReceiver();
        // The receiver is registered on the activity each time the view is created; onDestroyView
        // must unregister it to balance this call.
        mActivity.registerReceiver(mPlayReceiver, intentFilter);

        mTextureView.setSurfaceTextureListener(this);
        // Tapping the video pauses it and shows the play button; this has no effect before the
        // player exists.
        mTextureView.setOnClickListener((v -> {
            if (mExoPlayer != null) {
                mExoPlayer.pause();
                mPlayLayout.setVisibility(View.VISIBLE);
            }
        }));

        // The play button resumes playback and also clears the loading overlay in case it is still
        // showing.
        mPlayLayout.setOnClickListener((v -> {
            if (mExoPlayer != null) {
                mExoPlayer.play();
                mPlayLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.INVISIBLE);
                mIndicatorView.hide();
            }
        }));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Playback stops when the fragment pauses; in this class only the play button or a later
        // MESSAGE_PLAY starts it again.
        if (mExoPlayer != null) {
            mExoPlayer.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releasing the player and clearing playInitialed means the next qualifying message builds
        // a new player instead of resuming a released one.
        if (mExoPlayer != null) {
            mExoPlayer.release();
            mExoPlayer = null;
        }
        playInitialed = false;
        if (mPlayReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mPlayReceiver);
            mPlayReceiver = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_PLAY) {
                // When the player already exists, the message just resumes it if it is idle and
                // hides the play button.
                if (playInitialed) {
                    if (mExoPlayer == null) {
                        return;
                    }
                    if (mExoPlayer != null && !mExoPlayer.isPlaying()) {
                        mExoPlayer.play();
                        mPlayLayout.setVisibility(View.GONE);
                    }
                } else {
                    /*
                     * 当且仅当mTextureView可用并且文件路径可用时，初始化Player播放器。
                     * 画布可用性：mTextureView可预览作为画布预览，从onSurfaceTextureAvailable为true到onDestroy之间可播放
                     */
                    if (isTextureViewInvalidate && isVideoPathInvalidate && !TextUtils.isEmpty(mDestAbsolutePath)) {
                        // initializePlayer posts MESSAGE_PLAY again when it finishes, so this
                        // build message leads into the resume branch above.
                        initializePlayer();
                    }
                }
            }
        }
    }

    /**
     * Each message is handled in turn on the handler's looper, so flag checks and player creation
     * do not interleave.
     */
    private void sendToPlay() {
        Message msg = Message.obtain();
        msg.what = MESSAGE_PLAY;
        mHandler.sendMessage(msg);
    }

    private void updateTextureViewSizeCenter() {
        float sx = mTextureViewWidth / mVideoWidth;
        float sy = mTextureViewHeight / mVideoHeight;
        // The texture is drawn stretched to the view, and this matrix undoes that stretch.
        // Example: view 1080x1920, video 1920x1080, sx = 0.5625, sy ≈ 1.778. preScale brings the
        // content back to 1920x1080, preTranslate centres it at (-420, 420), and postScale by the
        // smaller factor 0.5625 about (540, 960) leaves a centred 1080x607.5 picture.
        Matrix matrix = new Matrix();

        //1、分别计算出宽高的缩放比例,缩放后的宽高 = 视频宽高*缩放比例
        // 2、先把视频内容移动到控件中心
        matrix.preTranslate((mTextureViewWidth - mVideoWidth) / 2f, (mTextureViewHeight - mVideoHeight) / 2f);

        // 3、再从画面中心进行缩放
        matrix.preScale(mVideoWidth / mTextureViewWidth, mVideoHeight / mTextureViewHeight);

        // 4、再按较小的比例缩放，使画面完整显示在控件内
        if (sx >= sy) {
            matrix.postScale(sy, sy, mTextureViewWidth / 2f, mTextureViewHeight / 2f);
        } else {
            matrix.postScale(sx, sx, mTextureViewWidth / 2f, mTextureViewHeight / 2f);
        }
        if (mTextureView != null) {
            mTextureView.setTransform(matrix);
            mTextureView.postInvalidate();
        }
    }

    //-----------------------------------
    // TextureView Lifecycle
    //-----------------------------------

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The overlay, loading spinner and cover stay visible until the player reports ready and
        // hides them.
        if (mTranLayout != null)
            mTranLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mIndicatorView.show();
        if (mIvPreviewImage != null) {
            mIvPreviewImage.setVisibility(View.VISIBLE);

            // This reloads the cover straight from its URL with CenterCrop into the view already
            // sized by initView.
            ImageRequestManager.with(requireActivity())
                    .load(mHVETemplate.getCoverUrl())
                    .apply(new RequestOptions()
                            .transform(new MultiTransformation(new CenterCrop())))
                    .into(mIvPreviewImage);
        }

        // The size is stored before the flag is set and the message posted, so the fit transform
        // has view dimensions when it runs.
        mTextureViewWidth = width;
        mTextureViewHeight = height;
        isTextureViewInvalidate = true;
        sendToPlay();

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The new size is only stored; it is applied the next time the player reports ready and
        // recomputes the transform.
        mTextureViewWidth = width;
        mTextureViewHeight = height;
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Do nothing.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Do nothing.
    }

    /**
     * The player is built only once per view, but each call creates a new media source and
     * reattaches the texture view.
     */
    private void initializePlayer() {
        if (mExoPlayer == null) {
            SimpleExoPlayer.Builder videoPlayerBuilder = new SimpleExoPlayer.Builder(mActivity.getApplicationContext());
            mExoPlayer = videoPlayerBuilder.build();
            // 2: repeat all
            mExoPlayer.setRepeatMode(2);
            mExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // 4: ended, 2: buffering, 3: ready
                    if (state == 4) {
                        Log.d(TAG, "play end");
                    } else if (state == 2) {
                        Log.d(TAG, "play buffering");
                    } else if (state == 3) {
                        // Tracks whether this ready event paused the player because of the
                        // broadcast, so the play button stays visible below.
                        boolean pausedByBroadcast = false;
                        // This pauses only if the broadcast arrived and the player is actually
                        // playing at this ready event; the flag is cleared only in that case.
                        if (isStartBottom && mExoPlayer != null && mExoPlayer.isPlaying()) {
                            pausedByBroadcast = true;
                            mExoPlayer.pause();
                            if (mLoadingLayout != null) {
                                mLoadingLayout.setVisibility(View.INVISIBLE);
                                mIndicatorView.hide();
                            }
                            if (mPlayLayout != null) {
                                mPlayLayout.setVisibility(View.VISIBLE);
                            }
                            isStartBottom = false;
                        }

                        if (mLoadingLayout != null) {
                            mLoadingLayout.setVisibility(View.INVISIBLE);
                            mIndicatorView.hide();
                        }

                        if (mTranLayout != null) {
                            mTranLayout.setVisibility(View.INVISIBLE);
                        }

                        if (mTextureView != null) {
                            mTextureView.setVisibility(View.VISIBLE);
                        }

                        if (mIvPreviewImage != null) {
                            mIvPreviewImage.setVisibility(View.INVISIBLE);
                        }

                        if (mPlayLayout != null && !pausedByBroadcast) {
                            mPlayLayout.setVisibility(View.GONE);
                        }

                        // Video size is read at every ready event, so the fit transform follows
                        // the current video.
                        mVideoWidth = mExoPlayer.getVideoSize().width;
                        mVideoHeight = mExoPlayer.getVideoSize().height;
                        updateTextureViewSizeCenter();
                    }
                }
            });
        }

        // The directory is passed to the proxy builder as is; this method does not create it.
        final File individualCacheDir = getIndividualCacheDirectory(mActivity);

        ProxyCacheServer.Builder proxyCacheServerBuilder = new ProxyCacheServer.Builder(mActivity);
        proxyCacheServerBuilder.setCacheDirectory(individualCacheDir);
        proxyCacheServerBuilder.setMaxCacheSize(MAX_CACHE_SIZE);
        proxyCacheServerBuilder.setFileNameGenerator(new FileNameGenerator());

        ProxyCacheServer cacheServer = proxyCacheServerBuilder.build();
        // The player gets the proxy's URL, not the preview URL itself.
        String proxyURL = cacheServer.getProxyUrl(mDestAbsolutePath);

        // Plain progressive playback with DRM explicitly disabled.
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        DataSource.Factory defaultDataSourceFactory = new DefaultDataSourceFactory(mActivity);
        ProgressiveMediaSource.Factory progressiveMediaSourceFactory =
                new ProgressiveMediaSource.Factory(defaultDataSourceFactory);
        progressiveMediaSourceFactory.setDrmSessionManager(drmSessionManager);
        MediaSource mediaSource = progressiveMediaSourceFactory
                .createMediaSource(MediaItem.fromUri(proxyURL));

        if (mExoPlayer != null) {
            mExoPlayer.setMediaSource(mediaSource);
            mExoPlayer.prepare();
            // The texture view is attached after prepare; the ready listener later reveals it and
            // hides the cover.
            mExoPlayer.setVideoTextureView(mTextureView);
            playInitialed = true;
            // Setting playInitialed before posting makes the handler take the resume branch and
            // call play().
            sendToPlay();
        }
    }
    /**
     * Returns <cache directory>/video-cache, using the directory chosen by getCacheDirectory.
     */
    private File getIndividualCacheDirectory(Context context) {
        File cacheDir = getCacheDirectory(context);
        return new File(cacheDir, INDIVIDUAL_DIR_NAME);
    }

    /**
     * Order of choice: external cache when storage is mounted, then internal cache, then a path
     * built from the package name.
     */
    private File getCacheDirectory(Context context) {
        File appCacheDir = null;

        String externalStorageState;

        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            // Storage state unavailable; treat external storage as not mounted.
            externalStorageState = "";
        }

        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            // getExternalCacheDir can still return null, which the next check covers.
            appCacheDir = context.getExternalCacheDir();
        }

        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        if (appCacheDir == null) {
            // Last fallback when both Context cache calls return null; the path is built by hand
            // and logged as a warning.
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.w(TAG, "Can't define system cache directory! '" + cacheDirPath + "%s' will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * Reacts only to the "play-pause" action: it shows the play button and pauses a playing
     * player. isStartBottom is set in every case, so a player that is not playing yet is paused at
     * its next ready event if it is playing then.
     */
    private class PlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("play-pause".equals(action)) {
                isStartBottom = true;
                mPlayLayout.setVisibility(View.VISIBLE);
                if (mExoPlayer != null && mExoPlayer.isPlaying()) {
                    mExoPlayer.pause();
                }
            }
        }
    }
}
