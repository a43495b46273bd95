/*
 * Shows one community video on a detail screen. The video record comes either from a parcelable
 * extra of the launching intent or, when the activity is opened with a URI carrying a videoId
 * query, from CommunityVideoModel. The record fills the author, description, like count and a
 * type-specific apply bar, then the video plays on a TextureView through ExoPlayer, fed by a local
 * proxy cache server. Every playback attempt is a MESSAGE_PLAY message to a main-thread Handler:
 * the player is built only once the surface is ready and a non-empty video path is set, and later
 * messages just resume it. Likes toggle through CommentsCommonModel, with the liked state stored
 * per template id, and a permission-gated menu can delete the video and return its list position
 * to the caller.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.gson.Gson;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.Menu;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.MenuShower;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.PopMenuView;
import com.huawei.hms.ml.mediacreative.viewmodel.CommentsCommonModel;
import com.huawei.hms.ml.mediacreative.viewmodel.CommunityVideoModel;
import com.huawei.hms.videoeditor.apk.support.FileNameGenerator;
import com.huawei.hms.videoeditor.apk.support.ProxyCacheServer;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.StringUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/**
 *
 * show detail of one video product
 *
 */
@SuppressLint("LongLogTag")
public class CommunityRecommendedDetailActivity extends BaseActivity
        implements TextureView.SurfaceTextureListener, View.OnClickListener {

    public static final String TAG = "CommunityBrowseDetailActivity";

    /**
     * Subdirectory of the app cache directory that the proxy cache server writes downloaded video
     * data into.
     */
    public static final String INDIVIDUAL_DIR_NAME = "video-cache";
    /**
     * 1024 * 1024 * 1024 = 1073741824 bytes (1 GiB), which still fits in an int, passed to the
     * proxy cache as its size limit.
     */
    public static final int MAX_CACHE_SIZE = 1024 * 1024 * 1024;
    /**
     * The only message code PlayHandler acts on; any other code is ignored.
     */
    public static final int MESSAGE_PLAY = 102;
    public static final int RESOURCETYPE = 0;
    public static final String OPERATETYPE = "0";
    /**
     * Sent as the third argument of uploadingLikeNumbers when the video is already liked; "0" is
     * sent when it is not.
     */
    public static final String OPERATETYPE_CACEL = "1";
    public static final String TYPE = "0";
    /**
     * Name of the SPManager store that holds one boolean liked flag per template id.
     */
    public static final String LIKESTATE = "LIKESTATE";

    public TextureView mTextureView;
    public ImageView mIvPreviewImage;
    public RelativeLayout mPlayLayout;
    public FrameLayout mLoadingLayout;
    /**
     * Registered only in initEvent, so it stays null when no template was found; onDestroy then
     * skips unregistering.
     */
    public PlayReceiver mPlayReceiver;
    /**
     * Start as the screen width and the screen height minus 107dp; the cover callback may shrink
     * the height to match the cover's aspect ratio.
     */
    public int mImageViewMaxWidth;
    public int mImageViewMaxHeight;
    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * Current TextureView size in pixels, set when the surface appears or resizes and read by the
     * centering matrix.
     */
    public float mTextureViewWidth;
    public float mTextureViewHeight;
    /**
     * Playback readiness flags: a surface has been reported, and a video path has been accepted.
     * Both must be true, with a non-empty path, before the player is built.
     */
    public volatile boolean isTextureViewInvalidate;
    public volatile boolean isVideoPathInvalidate;
    /**
     * Set once the player has a prepared source. From then on, MESSAGE_PLAY only resumes playback.
     */
    public volatile boolean playInitialed;
    public PlayHandler mHandler;
    public boolean isPause;
    /**
     * Set by the play-pause broadcast; the next ready state that finds the player playing pauses
     * it and clears the flag.
     */
    public boolean isStartBottom;
    public SimpleExoPlayer mExoPlayer;
    /**
     * Video URL taken from the record; initializePlayer turns it into a proxy URL.
     */
    public String mDestAbsolutePath;
    public CommunityVideo mHVETemplate;
    public CommentsCommonModel commentsCommonModel;
    public HVEDataTemplateRelaysProperty hveDataTemplateRelaysProperty;
    public ImageView ivDiscuss;
    public ImageView ivHead;
    public ImageView ivLike;
    public TextView numLike;
    public TextView numDiscuss;
    public CommunityVideoModel mCommunityVideoModel;
    public ImageFilterView mMoreFv;
    public ImageView ivShare;
    public PopupWindow popupWindow;
    public TextView authorCommunityBrowseDetail;
    public TextView descCommunityBrowseDetail;
    public TextView solitaireCommunityBrowseDetail;
    public Button applyCommunityBrowseDetail;
    public TextView nameCommunityBrowseDetail;
    public ConstraintLayout constraintLayout;
    /**
     * Current liked state, loaded from the LIKESTATE store and flipped each time the like-state
     * LiveData emits.
     */
    public boolean isLike;
    /**
     * List position from the launching intent (-1 when absent); it is sent back in the result
     * after a successful delete.
     */
    public int mPosition;
    /**
     * Video type from the record, with -1 mapped to 0. It chooses how the apply bar looks and what
     * onClick does.
     */
    public int type = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_community_detail);
        initView();
        initData();
        // In the link case, and when no record exists, initData returns without a record, so
        // listeners are not wired here; for a link, the template observer calls initEvent later.
        if (mHVETemplate == null) {
            return;
        }
        initEvent();
    }

    private void initView() {
        mIvPreviewImage = findViewById(R.id.imageView_community_detail);
        mTextureView = findViewById(R.id.texture_view_community_detail);
        ivHead = findViewById(R.id.iv_head_community_detail);
        ivLike = findViewById(R.id.iv_like_community_detail);
        numLike = findViewById(R.id.num_like_community_detail);
        ivDiscuss = findViewById(R.id.iv_discuss_community_detail);
        numDiscuss = findViewById(R.id.num_discuss_community_detail);
        ivShare = findViewById(R.id.iv_share_community_detail);
        mIvPreviewImage = findViewById(R.id.imageView_community_detail);
        mPlayLayout = findViewById(R.id.play_layout_community_detail);
        mLoadingLayout = findViewById(R.id.loading_layout_community_detail);
        ivHead = findViewById(R.id.iv_head_community_detail);
        ivLike = findViewById(R.id.iv_like_community_detail);
        ivDiscuss = findViewById(R.id.iv_discuss_community_detail);
        ivShare = findViewById(R.id.iv_share_community_detail);
        authorCommunityBrowseDetail = findViewById(R.id.tv_user_name_community_detail);
        descCommunityBrowseDetail = findViewById(R.id.desc_community_detail);
        solitaireCommunityBrowseDetail = findViewById(R.id.solitaire_community_detail);
        constraintLayout = findViewById(R.id.layout_community_detail);
        nameCommunityBrowseDetail = findViewById(R.id.name_community_detail);
        applyCommunityBrowseDetail = findViewById(R.id.apply_community_detail);
        // Created on the UI thread, so the handler is bound to the main looper and all play
        // messages run there in order.
        mHandler = new PlayHandler();
        mMoreFv = findViewById(R.id.normal_more);
        // The more menu stays hidden unless this stored permission flag is true; it defaults to
        // false.
        boolean isAllow = SPManager.get("HW_Template_permission").getBoolean("Petals clip modules delete is allowed!", false);
        if (isAllow) {
            mMoreFv.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        commentsCommonModel = new ViewModelProvider(this, mFactory).get(CommentsCommonModel.class);
        mCommunityVideoModel = new ViewModelProvider(this, mFactory).get(CommunityVideoModel.class);
        Intent intent = getIntent();
        Uri uri = getIntent().getData();
        if (uri != null) {
            // A missing or non-numeric videoId makes Long.parseLong below throw
            // NumberFormatException.
            String templateId = uri.getQueryParameter("videoId");
            Log.i(TAG, "initData: videoId==" + templateId);
            // The template arrives after onResume, through the observer: it runs initData again
            // with it (this branch then only logs), then initEvent, and asks for playback.
            if (!mCommunityVideoModel.getHVETemplate().hasObservers()) {
                mCommunityVideoModel.getHVETemplate()
                    .observe(this, HVETemplate -> {
                        if (mHVETemplate == null) {
                            mHVETemplate = HVETemplate;
                            initData();
                            if (mHVETemplate != null) {
                                initEvent();
                                if (mTextureView.isAvailable()) {
                                    onSurfaceTextureAvailable(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
                                }
                                isVideoPathInvalidate = !StringUtil.isEmpty(mDestAbsolutePath);
                                sendToPlay();
                            }
                        }
                    });
                // Requests the record by id; the return skips all view setup until the observer
                // delivers it.
                mCommunityVideoModel.initCommunityVideoDataByVideoId(RESOURCETYPE, Long.parseLong(templateId), true);
                return;
            }
        } else {
            // Intent extras must be non-null here, or this call throws NullPointerException; a
            // missing position defaults to -1.
            mHVETemplate = intent.getExtras().getParcelable("CommunityContent");
            mPosition = intent.getIntExtra("position", -1);
        }
        // finish is posted through runOnUiThread and the return stops view setup, so onCreate also
        // skips initEvent for a missing record.
        if (mHVETemplate == null) {
            ToastWrapper.makeText(this, R.string.community_error_no_template, Toast.LENGTH_LONG).show();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        Log.i(TAG, "initData: videoId==" + mHVETemplate.getId());
        type = mHVETemplate.getVideoType();
        if (type == -1) {
            type = 0;
        }
        // Type 0 hides the apply bar; type 1 shows it with the template name; type 2 reads its
        // relay settings from the record's JSON config.
        switch (type) {
            case 0:
                solitaireCommunityBrowseDetail.setVisibility(View.GONE);
                constraintLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
                solitaireCommunityBrowseDetail.setVisibility(View.GONE);
                constraintLayout.setVisibility(View.VISIBLE);
                applyCommunityBrowseDetail.setText(getText(R.string.community_apply_template));
                nameCommunityBrowseDetail.setText(getText(R.string.community_apply_template_text) + mHVETemplate.getName());
                break;
            case 2:
                // Gson turns the config JSON into HVEDataTemplateRelaysProperty. With no config,
                // finish is posted, but the rest of this method still fills the views.
                if (mHVETemplate.getConfig() != null && !StringUtil.isEmpty(mHVETemplate.getConfig())) {
                    Log.i(TAG, "initData: mHVETemplate.getConfig()" + mHVETemplate.getConfig());
                    hveDataTemplateRelaysProperty = new Gson().fromJson(mHVETemplate.getConfig(), HVEDataTemplateRelaysProperty.class);
                } else {
                    ToastWrapper.makeText(this, R.string.community_error_no_template2, Toast.LENGTH_LONG).show();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }

                constraintLayout.setVisibility(View.VISIBLE);
                applyCommunityBrowseDetail.setText(getText(R.string.community_relay));
                break;
            default:
                break;
        }
        // Both counters start from the play count; the like-count observer in initEvent later
        // overwrites numLike.
        numLike.setText(String.valueOf(mHVETemplate.getPlayCount()));
        numDiscuss.setText(String.valueOf(mHVETemplate.getPlayCount()));
        String seriesName = getString(R.string.app_user);
        Map<String, String> authorMap = mHVETemplate.getAuthor();
        // Without an author map the label keeps the app_user string; a map without "countName"
        // gives null to setText.
        if (authorMap != null) {
            seriesName = authorMap.get("countName");
        }
        authorCommunityBrowseDetail.setText(seriesName);
        String desc = mHVETemplate.getDescription();
        if (!TextUtils.isEmpty(desc)) {
            descCommunityBrowseDetail.setText(desc);
        }
        mDestAbsolutePath = mHVETemplate.getVideoUrl();
        mImageViewMaxWidth = SizeUtils.screenWidth(this);
        // The preview may use the full screen width but at most the screen height minus 107dp.
        mImageViewMaxHeight = SizeUtils.screenHeight(this) - SizeUtils.dp2Px(this, 107);
        RequestBuilder<Bitmap> BitmapBuilder = Glide.with(this).asBitmap();
        BitmapBuilder.load(mHVETemplate.getCoverUrl());
        BitmapBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int bitmapWidth = resource.getWidth();
                int bitmapHeight = resource.getHeight();
                if (bitmapWidth != 0 && bitmapHeight != 0) {
                    // The height needed to show the cover at full screen width. Example: width
                    // 1080 and a 720x1280 cover give 1080*1280/720 = 1920. That value replaces the
                    // limit only if it fits under the current maximum height; a zero-sized bitmap
                    // leaves the limits as they are.
                    int newHeight = mImageViewMaxWidth * bitmapHeight / bitmapWidth;
                    if (newHeight <= mImageViewMaxHeight) {
                        mImageViewMaxHeight = newHeight;
                    }
                }
                // The preview is centered in its parent at the computed size, so a short cover
                // sits mid-screen.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mImageViewMaxWidth, mImageViewMaxHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mIvPreviewImage.setLayoutParams(layoutParams);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        commentsCommonModel.getLikeVideoState()
            .observe(this, integer -> {
            });
    }

    /**
     * Needs a non-null mHVETemplate, because the like setup below reads its template id; both
     * callers check this first.
     */
    private void initEvent() {
        mMoreFv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows three menu entries; only the delete entry triggers an action.
                popupWindow = MenuShower.show(v, Arrays.asList(new Menu[] {
                    new Menu(R.drawable.ic_delete, R.string.menu_delete),
                    new Menu(R.drawable.ic_noshow, R.string.menu_noshow),
                    new Menu(R.drawable.ic_other, R.string.menu_other)
                }), new PopMenuView.PopMenuOnClickListener() {
                    @Override
                    public void onClick(Menu menu) {
                        if (menu.titleRes == R.string.menu_delete) {
                            deleteTemplate();
                        }
                    }
                });
            }
        });
        // Listens for "play-pause" broadcasts until onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("play-pause");
        mPlayReceiver = new PlayReceiver();
        registerReceiver(mPlayReceiver, filter);
        // From here on, surface callbacks feed playback readiness; a surface that is already
        // available is handled by the template observer instead.
        mTextureView.setSurfaceTextureListener(this);
        // Tapping the video pauses it and shows the play overlay; tapping the overlay resumes it
        // and hides the loading view.
        mTextureView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mExoPlayer != null) {
                mExoPlayer.pause();
                mPlayLayout.setVisibility(View.VISIBLE);
            }
        }));
        mPlayLayout.setOnClickListener(v -> {
            if (mExoPlayer != null) {
                mExoPlayer.play();
                mPlayLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.INVISIBLE);
            }
        });
        solitaireCommunityBrowseDetail.setOnClickListener(this::onClick);
        applyCommunityBrowseDetail.setOnClickListener(this::onClick);
        ivDiscuss.setOnClickListener(new OnClickRepeatedListener(v -> {
        }));
        // The liked flag is kept per template id and defaults to false for a video never liked on
        // this device.
        boolean templateId = SPManager.get(LIKESTATE).getBoolean(mHVETemplate.getTemplateId(), false);
        isLike = templateId;
        // The template id must parse as a long, or Long.parseLong throws; the returned count
        // reaches the observer below.
        commentsCommonModel.getLikeNumber(Long.parseLong(mHVETemplate.getTemplateId()), 3, 1);
        commentsCommonModel.getBrowseLikeNumber()
            .observe(this, value -> {
                numLike.setText("" + value);
                ivLike.setBackgroundResource(isLike ? R.drawable.icolike : R.drawable.icolike_normal);
            });
        ivLike.setBackgroundResource(isLike ? R.drawable.icolike : R.drawable.icolike_normal);
        // Each emission is taken as confirmation of a like or unlike: it shows the new count,
        // flips isLike and saves it under the template id.
        commentsCommonModel.getBrowseLikeVideoState()
            .observe(this, integer -> {
                numLike.setText(integer.toString());
                isLike = !isLike;
                SPManager.get(LIKESTATE).put(mHVETemplate.getTemplateId(), isLike);
                ivLike.setBackgroundResource(isLike ? R.drawable.icolike : R.drawable.icolike_normal);
            });
        // Sends an unlike ("1") when the video is currently liked and a like ("0") otherwise;
        // isLike changes only when the server state LiveData emits.
        ivLike.setOnClickListener(new OnClickRepeatedListener(v -> {
            String likeId = mHVETemplate.getTemplateId();
            Log.e("templateId", likeId);
            if (isLike) {
                commentsCommonModel.uploadingLikeNumbers(Long.parseLong(mHVETemplate.getTemplateId()), OPERATETYPE, OPERATETYPE_CACEL, RESOURCETYPE, 3);
            } else if (!isLike) {
                commentsCommonModel.uploadingLikeNumbers(Long.parseLong(mHVETemplate.getTemplateId()), OPERATETYPE, "0", RESOURCETYPE, 3);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Shared by the apply and relay buttons; types 1 and 2 only write a log entry and type 0
        // does nothing.
        switch (type) {
            case 0:
                break;
            case 1:

                Log.i(TAG, "onClick: 使用模板");
                break;
            case 2:
                Log.i(TAG, "onClick: 发起接龙");

                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: " + mDestAbsolutePath);
        // An empty path never triggers playback; isVideoPathInvalidate is set only here and in the
        // observer of a template that a link names.
        if (!StringUtil.isEmpty(mDestAbsolutePath)) {
            isVideoPathInvalidate = true;
            sendToPlay();
        }
    }

    /**
     * Releases the player and drops the receiver registration, so neither outlives the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mExoPlayer != null) {
            mExoPlayer.release();
            mExoPlayer = null;
        }
        if (mPlayReceiver != null) {
            unregisterReceiver(mPlayReceiver);
            mPlayReceiver = null;
        }
    }

    /**
     * Only pauses; onResume later sends MESSAGE_PLAY, which resumes the already initialized
     * player.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mExoPlayer != null) {
            mExoPlayer.pause();
        }
    }

    /**
     * Message.obtain takes a message from the shared pool. The message is queued rather than
     * handled at once, so calls from lifecycle, surface and player code are processed one after
     * another.
     */
    private void sendToPlay() {
        Message msg = Message.obtain();
        msg.what = MESSAGE_PLAY;
        mHandler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_PLAY:
                    // MESSAGE_PLAY arrives from onResume (or the observer of a linked template),
                    // from onSurfaceTextureAvailable and from initializePlayer; before the player
                    // is set up, it only proceeds once both the surface and a non-empty path are
                    // ready, whichever comes last.
                    if (playInitialed) {
                        // After initialization, a missing player (for example after onDestroy)
                        // makes the message a no-op.
                        if (mExoPlayer == null) {
                            return;
                        }
                        // Playing hides the overlay, so a pending tap-to-play button disappears
                        // when playback resumes.
                        if (mExoPlayer != null && !mExoPlayer.isPlaying()) {
                            mExoPlayer.play();
                            mPlayLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (isTextureViewInvalidate && isVideoPathInvalidate && !TextUtils.isEmpty(mDestAbsolutePath)) {
                            initializePlayer();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Centers the video in the texture view and scales it depending on its orientation
    private void updateTextureViewSizeCenter() {
        // Scale factors that would make the video exactly fill the view's width (sx) or height
        // (sy).
        float sx = mTextureViewWidth / mVideoWidth;
        float sy = mTextureViewHeight / mVideoHeight;
        Matrix matrix = new Matrix();
        // By default a TextureView stretches the frame to the whole view. The pre-scale shrinks it
        // back to the video's pixel size, and the pre-translate centers it, so the steps start
        // from an unscaled, centered frame.
        matrix.preTranslate((mTextureViewWidth - mVideoWidth) / 2, (mTextureViewHeight - mVideoHeight) / 2);
        matrix.preScale(mVideoWidth / mTextureViewWidth, mVideoHeight / mTextureViewHeight);
        // Portrait or square video takes the larger factor and fills the view, cropping. Example:
        // video 1080x2400 in a 1080x1920 view gives sx=1, sy=0.8, so the scale is 1 and the top
        // and bottom are cut. Landscape video takes the smaller factor and fits inside. Example:
        // 1920x1080 in 1080x1920 gives sx=0.5625, so the frame shows at 1080x607.5 with bands
        // above and below.
        if (mVideoWidth <= mVideoHeight) {
            if (sx >= sy) {
                matrix.postScale(sx, sx, mTextureViewWidth / 2, mTextureViewHeight / 2);
            } else {
                matrix.postScale(sy, sy, mTextureViewWidth / 2, mTextureViewHeight / 2);
            }
        } else {
            if (sx >= sy) {
                matrix.postScale(sy, sy, mTextureViewWidth / 2, mTextureViewHeight / 2);
            } else {
                matrix.postScale(sx, sx, mTextureViewWidth / 2, mTextureViewHeight / 2);
            }
        }
        if (mTextureView != null) {
            mTextureView.setTransform(matrix);
            mTextureView.postInvalidate();
        }
    }

    /**
     * Shows the loading view and the center-cropped cover until the first ready state, records the
     * surface size and marks the surface as ready before asking for playback.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        if (mIvPreviewImage != null) {
            mIvPreviewImage.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> builder = Glide.with(this)
                .load(mHVETemplate.getCoverUrl());
            RequestOptions options = new RequestOptions().transform(new MultiTransformation<Bitmap>(
                new CenterCrop()));
            builder.apply(options).into(mIvPreviewImage);
        }
        mTextureViewWidth = width;
        mTextureViewHeight = height;
        Log.i(TAG, "onSurfaceTextureAvailable: width：" + width + "height:" + height);
        isTextureViewInvalidate = true;
        sendToPlay();
    }

    /**
     * Keeps the stored size current; the matrix is recomputed only at the next ready state.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mTextureViewWidth = width;
        mTextureViewHeight = height;
    }

    /**
     * Returning false tells the TextureView not to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Called from PlayHandler only after both readiness flags are set; the player itself is
     * created once, on the first call.
     */
    private void initializePlayer() {
        if (mExoPlayer == null) {
            mExoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).build();
            // Repeat mode 2 is ExoPlayer's repeat-all mode, so the single video loops.
            mExoPlayer.setRepeatMode(2);
            mExoPlayer.addListener(new Player.EventListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onPlaybackStateChanged(int state) {
                    // 4, 3 and 2 are ExoPlayer's ended, ready and buffering states; only the ready
                    // state changes views.
                    if (state == 4) {
                        Log.d(TAG, "play end");
                    } else if (state == 3) {
                        // A pending pause request from the broadcast pauses the playing video once
                        // it becomes ready; the view updates below still run afterwards.
                        if (isStartBottom) {
                            if (mExoPlayer != null && mExoPlayer.isPlaying()) {
                                mExoPlayer.pause();
                                if (mLoadingLayout != null) {
                                    mLoadingLayout.setVisibility(View.INVISIBLE);
                                }
                                if (mPlayLayout != null) {
                                    mPlayLayout.setVisibility(View.VISIBLE);
                                }
                                isStartBottom = false;
                            }
                        }
                        if (mLoadingLayout != null) {
                            mLoadingLayout.setVisibility(View.INVISIBLE);
                        }
                        if (mTextureView != null) {
                            mTextureView.setVisibility(View.VISIBLE);
                        }
                        if (mIvPreviewImage != null) {
                            mIvPreviewImage.setVisibility(View.INVISIBLE);
                        }
                        if (mPlayLayout != null) {
                            mPlayLayout.setVisibility(View.GONE);
                        }
                        // Reads the decoded video size and re-centers the frame with it each time
                        // the player becomes ready.
                        mVideoWidth = mExoPlayer.getVideoSize().width;
                        mVideoHeight = mExoPlayer.getVideoSize().height;
                        updateTextureViewSizeCenter();
                    } else if (state == 2) {
                        Log.d(TAG, "play buffering");
                    }
                }
            });
        }
        // A new proxy server builder is set up on each call: it is pointed at the video-cache
        // directory, given a 1 GiB limit and a file name generator, and then maps the remote URL
        // to a proxy URL.
        File proxyCacheDir = getIndividualCacheDirectory(this);
        ProxyCacheServer.Builder proxyCacheServerBuilder = new ProxyCacheServer.Builder(
            this);
        proxyCacheServerBuilder.setCacheDirectory(proxyCacheDir);
        proxyCacheServerBuilder.setMaxCacheSize(MAX_CACHE_SIZE);
        proxyCacheServerBuilder.setFileNameGenerator(new FileNameGenerator());
        ProxyCacheServer proxy = proxyCacheServerBuilder.build();
        String proxyUrl = proxy.getProxyUrl(mDestAbsolutePath);
        // The progressive source uses the default data source and no DRM, which is enough for a
        // plain video file served by the proxy.
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this);
        ProgressiveMediaSource.Factory progressiveMediaSourceFactory = new ProgressiveMediaSource.Factory(
            dataSourceFactory);
        progressiveMediaSourceFactory.setDrmSessionManager(drmSessionManager);
        MediaSource mediaSource = progressiveMediaSourceFactory.createMediaSource(MediaItem.fromUri(proxyUrl));
        // Marking the player as initialized before sendToPlay makes the next handler pass call
        // play instead of building the player again.
        if (mExoPlayer != null) {
            mExoPlayer.setMediaSource(mediaSource);
            mExoPlayer.prepare();
            mExoPlayer.setVideoTextureView(mTextureView);
            playInitialed = true;
            sendToPlay();
        }
    }

    private File getIndividualCacheDirectory(Context context) {
        File cacheDir = getCacheDirectory(context);
        return new File(cacheDir, INDIVIDUAL_DIR_NAME);
    }

    /**
     * Prefers the external cache directory when external storage is mounted, then the internal
     * cache directory, and finally a path built from the package name.
     */
    @SuppressLint("LongLogTag")
    private File getCacheDirectory(Context context) {
        File appCacheDir = null;
        String externalStorageState = "";
        try {
            // If the state lookup throws NullPointerException, the state stays empty and the
            // external directory is skipped.
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            appCacheDir = context.getExternalCacheDir();
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.w(TAG, "Can't define system cache directory! '" + cacheDirPath + "%s' will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * Starts a delete request when the record has an id. The result observer is attached on the
     * first call only, so later taps just send the request again.
     */
    private void deleteTemplate() {
        if (mHVETemplate != null && !String.valueOf(mHVETemplate.getId()).isEmpty()) {
            commentsCommonModel.initCommunityDeleteLiveData(String.valueOf(mHVETemplate.getId()));
        }
        if (commentsCommonModel.getCommunityDelete().hasObservers()) {
            return;
        }
        commentsCommonModel.getCommunityDelete()
            .observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    // On success, the menu is dismissed and RESULT_OK is returned with the stored
                    // list position before the screen finishes; on failure, a toast is shown and
                    // the menu closes.
                    if (aBoolean) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("position", mPosition);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        Toast.makeText(getApplication(), getString(R.string.deletetemplatefailed), Toast.LENGTH_SHORT)
                            .show();
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                }
            });
    }

    /**
     * Handles "play-pause" broadcasts by pausing a playing video and marking a pause for the next
     * ready state.
     */
    private class PlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("play-pause".equals(intent.getAction())) {
                isStartBottom = true;
                // The play overlay is shown even when the player does not exist yet or is not
                // playing.
                mPlayLayout.setVisibility(View.VISIBLE);
                if (mExoPlayer != null && mExoPlayer.isPlaying()) {
                    mExoPlayer.pause();
                }
            }
        }
    }
}
