/*
 * Shows one community video on a detail page. It reads the CommunityVideo passed in the arguments,
 * fills in the template or relay label, author, description and like counters, and plays the video
 * in a TextureView through ExoPlayer, with the stream sent through a local proxy cache. The player
 * is built and prepared when the surface becomes available. A MESSAGE_PLAY posted by lazyLoad
 * starts it only if preparation has already happened. CommunityVideoModel supplies the relay
 * properties and template resources used by the relay button, and CommentsCommonModel loads and
 * toggles likes, whose state is kept per template id in SPManager. A "play-pause" broadcast,
 * registered in initEvent and unregistered in onDestroyView, pauses playback and makes the next
 * ready state stay paused.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.community;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.bean.TemplateResourceData;
import com.huawei.hms.ml.mediacreative.model.CommunityTemplateActivity;
import com.huawei.hms.ml.mediacreative.model.ShareConmonFragment;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateEditActivity;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ModuleComposeDialog;
import com.huawei.hms.ml.mediacreative.viewmodel.CommentsCommonModel;
import com.huawei.hms.ml.mediacreative.viewmodel.CommunityVideoModel;
import com.bumptech.glide.load.MultiTransformation;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.apk.support.ProxyCacheServer;
import com.huawei.hms.videoeditor.apk.support.ImageRequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.bumptech.glide.request.target.CustomTarget;
import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.google.android.exoplayer2.source.MediaSource;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hms.videoeditor.apk.support.FileNameGenerator;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.Player;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.StringUtil;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.mediaeditor.fragment.PreviewLazyFragment;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

/**
 * Lazy preview page that also listens to its own TextureView's surface, so the surface callbacks
 * below drive player creation and video sizing.
 */
@SuppressLint("LongLogTag")
public class CommunityRecommendedDetailsFragment extends PreviewLazyFragment implements TextureView.SurfaceTextureListener {
    public static final String TAG = "VideoModuleDetail";
    /**
     * Message code posted by sendToPlay and the only code PlayHandler acts on.
     */
    public static final int MESSAGE_PLAY = 102;
    /**
     * Proxy cache limit of 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int.
     */
    public static final int MAX_CACHE_SIZE = 1024 * 1024 * 1024;
    /**
     * Subfolder created under the chosen cache directory to hold the proxied video files.
     */
    public static final String INDIVIDUAL_DIR_NAME = "video-cache";
    /**
     * Request code 1002 used when launching TemplateEditActivity from the relay button.
     */
    public static final int GOTO_TEMPLATE_EDIT_REQUEST_CODE = 0x3EA;
    /**
     * Resource type argument sent with every like or unlike upload.
     */
    public static final int RESOURCETYPE = 0;
    /**
     * SPManager store name under which like state is saved, keyed by template id.
     */
    public static final String LIKESTATE = "LIKESTATE";
    /**
     * Operation sent when the video is not yet liked; the "1" below is sent to cancel an existing
     * like.
     */
    public static final String OPERATETYPE = "0";
    public static final String OPERATETYPE_CACEL = "1";
    public static final String TYPE = "0";
    public ImageView ivHead;
    public ImageView ivLike;
    public TextView numLike;
    public ImageView ivDiscuss;
    public ImageView ivShare;
    public TextView templateCommunityRecommendDetail;
    public TextView solitaireCommunityRecommendDetail;
    public TextView authorCommunityRecommendDetail;
    public TextView descCommunityRecommendDetail;
    public TextView numDiscuss;
    public TextureView mTextureView;
    public ImageView mIvPreviewImage;
    /**
     * Video shown by this page, read from the "CommunityContent" argument in initView.
     */
    public CommunityVideo mHVETemplateVideo;
    public TemplateResourceData templateResourceData;
    /**
     * Relay settings parsed from the video's config JSON, later replaced by the value from the
     * relay observer.
     */
    public HVEDataTemplateRelaysProperty hveDataTemplateRelaysProperty;
    public RelativeLayout mPlayLayout;
    /**
     * Video size in pixels read from the player at STATE_READY and used, with the view size below,
     * to build the display matrix.
     */
    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * Current TextureView size, set when the surface appears or resizes.
     */
    public float mTextureViewWidth;
    public float mTextureViewHeight;
    public FrameLayout mLoadingLayout;
    public LoadingIndicatorView mIndicatorView;
    /**
     * True once a media source has been prepared; PlayHandler only calls play() while it is set,
     * and onDestroyView clears it.
     */
    public volatile boolean playInitialed;
    /**
     * Video kind from the server, where -1 is treated as 0; it picks which label the template
     * button shows.
     */
    public int type = -1;
    /**
     * Remote video URL; when empty, lazyLoad never asks for playback.
     */
    public String mDestAbsolutePath;
    public SimpleExoPlayer mExoPlayer;
    public PlayHandler mHandler;
    public ModuleComposeDialog mComposeDialog;
    /**
     * Set when the surface is available. Together with the path flag below, it lets PlayHandler
     * build the player.
     */
    public volatile boolean isTextureViewInvalidate;
    public volatile boolean isVideoPathInvalidate;
    public PlayReceiver mPlayReceiver;
    /**
     * Set by the play-pause broadcast and cleared at the next STATE_READY that finds the player
     * playing, so that one start is paused straight away.
     */
    public boolean isStartBottom;
    public boolean isPause;
    public boolean isVisible;
    /**
     * Upper bounds for the cover image size: full screen width and screen height minus 107dp.
     */
    public int mImageViewMaxWidth;
    public int mImageViewMaxHeight;
    public CommentsCommonModel commentsCommonModel;
    /**
     * Local like state, loaded from SPManager and flipped only when the server reports a like
     * change.
     */
    public boolean isLike;
    public CommunityVideoModel communityVideoModel;

    /**
     * Puts the video under "CommunityContent", the same key initView reads it back from.
     */
    public static CommunityRecommendedDetailsFragment newInstance(CommunityVideo hveTemplate) {
        final BundleArgs Arg = new BundleArgs();
        Arg.put("CommunityContent", hveTemplate);
        final CommunityRecommendedDetailsFragment fragment = new CommunityRecommendedDetailsFragment();
        fragment.setArguments(Arg.build());
        return fragment;
    }

    /**
     * Binds views, reads the arguments, fills in labels and counters, sizes the cover image, then
     * calls initEvent, which needs all views and mHVETemplateVideo to be set first.
     */
    @Override
    public void initView(View view) {
        // Both view models are scoped to this fragment and built with the base class's mFactory.
        commentsCommonModel = new ViewModelProvider(this, mFactory).get(CommentsCommonModel.class);

        communityVideoModel = new ViewModelProvider(this, mFactory).get(CommunityVideoModel.class);

        mTextureView = view.findViewById(R.id.texture_view_community_recommend_detail);
        ivHead = view.findViewById(R.id.iv_head_community_recommend_detail);
        ivLike = view.findViewById(R.id.iv_like_community_recommend_detail);
        numLike = view.findViewById(R.id.num_like_community_recommend_detail);
        ivDiscuss = view.findViewById(R.id.iv_discuss_community_recommend_detail);
        numDiscuss = view.findViewById(R.id.num_discuss_community_recommend_detail);
        ivShare = view.findViewById(R.id.iv_share_community_recommend_detail);
        mIvPreviewImage = view.findViewById(R.id.imageView_community_recommend_detail);
        mPlayLayout = view.findViewById(R.id.play_layout_community_recommend_detail);
        mLoadingLayout = view.findViewById(R.id.loading_layout_community_recommend_detail);
        mIndicatorView = view.findViewById(R.id.indicator_community_detail);
        templateCommunityRecommendDetail = view.findViewById(R.id.tv_make_template_community_recommend_detail);
        authorCommunityRecommendDetail = view.findViewById(R.id.tv_user_name_community_recommend_detail);
        descCommunityRecommendDetail = view.findViewById(R.id.desc_community_recommend_detail);
        solitaireCommunityRecommendDetail = view.findViewById(R.id.solitaire_community_recommend_detail);
        // The relay progress label stays hidden until the template observer in initEvent finds
        // template resources.
        solitaireCommunityRecommendDetail.setVisibility(View.GONE);
        mHandler = new PlayHandler();
        mHVETemplateVideo = (CommunityVideo) new BundleArgs(getArguments()).get("CommunityContent");
        // Relay settings exist only when the video carries a non-empty config JSON.
        if (!StringUtil.isEmpty(mHVETemplateVideo.getConfig())) {
            hveDataTemplateRelaysProperty = new EventDataFormatter().fromJson(mHVETemplateVideo.getConfig(), HVEDataTemplateRelaysProperty.class);
        }
        // Starts loading relay data; the result arrives through getCommunityTemplateRelaysSource,
        // observed in initEvent.
        communityVideoModel.initCommunityRelayTemplateData(mHVETemplateVideo, true);
        type = mHVETemplateVideo.getVideoType();

        if (type == -1) {
            type = 0;
        }

        // Type 0 hides the template button but keeps its space (INVISIBLE), type 1 shows the
        // apply-template text followed by the video name, and type 2 shows the relay text. Any
        // other value leaves the views as the layout set them.
        switch (type) {
            case 0:
                templateCommunityRecommendDetail.setVisibility(View.INVISIBLE);
                solitaireCommunityRecommendDetail.setVisibility(View.GONE);
                break;

            case 1:
                templateCommunityRecommendDetail.setVisibility(View.VISIBLE);
                solitaireCommunityRecommendDetail.setVisibility(View.GONE);
                Drawable mDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ico_template_sq);
                // setCompoundDrawables draws with the bounds as given, so the icon is explicitly
                // sized to 16dp square.
                mDrawable.setBounds(0, 0, SizeUtils.dp2Px(mContext, 16), SizeUtils.dp2Px(mContext, 16));
                templateCommunityRecommendDetail.setCompoundDrawables(mDrawable, null, null, null);
                StringBuilder templateNameText = new StringBuilder();
                templateNameText.append(getText(R.string.community_apply_template_text));
                templateNameText.append(mHVETemplateVideo.getName());
                templateCommunityRecommendDetail.setText(templateNameText);
                break;

            case 2:
                templateCommunityRecommendDetail.setVisibility(View.VISIBLE);
                templateCommunityRecommendDetail.setText(getText(R.string.community_relay_text3));
                Drawable solitaireIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ico_template_solitaire);
                solitaireIcon.setBounds(0, 0, SizeUtils.dp2Px(mContext, 16), SizeUtils.dp2Px(mContext, 16));
                templateCommunityRecommendDetail.setCompoundDrawables(solitaireIcon, null, null, null);
                break;
        }

        numLike.setText(String.valueOf(mHVETemplateVideo.getPlayCount()));
        numDiscuss.setText(String.valueOf(mHVETemplateVideo.getPlayCount()));

        // Falls back to the generic user label, then takes "countName" from the author map when
        // the map exists.
        String cloudUserName = getActivity().getString(R.string.app_user);
        Map<String, String> authorMap = mHVETemplateVideo.getAuthor();
        if (authorMap != null) {
            cloudUserName = authorMap.get("countName");
        }
        String userName = "@" + cloudUserName;
        // With a relay player list, the author line shows every player, such as "@a | @b";
        // otherwise it shows the single "@" author name.
        if (hveDataTemplateRelaysProperty != null) {
            LinkedList<String> players = hveDataTemplateRelaysProperty.getPlayers();
            if (players != null) {
                StringBuilder sb = new StringBuilder();
                String player = getPlayerName(players);

                SmartLog.e(TAG, "userName is " + sb.toString());

                authorCommunityRecommendDetail.setText(player);
            } else {
                authorCommunityRecommendDetail.setText(userName);
            }
        } else {
            authorCommunityRecommendDetail.setText(userName);
        }

        // An empty description is shown as blank text.
        descCommunityRecommendDetail.setText(StringUtil.isEmpty(mHVETemplateVideo.getDescription()) ? "" : mHVETemplateVideo.getDescription());
        mDestAbsolutePath = mHVETemplateVideo.getVideoUrl();
        // The cover is fitted into a box as wide as the screen and as tall as the screen minus
        // 107dp.
        mImageViewMaxWidth = SizeUtils.screenWidth(requireActivity());
        mImageViewMaxHeight = SizeUtils.screenHeight(requireActivity()) - SizeUtils.dp2Px(requireActivity(), 107);
        if (mActivity != null) {
            ImageRequestBuilder<Bitmap> bitmapRequest = ImageRequestManager.with(mActivity).asBitmap();
            bitmapRequest.load(mHVETemplateVideo.getCoverUrl());
            // Once the cover bitmap loads, the preview view is resized to the image's aspect ratio
            // at full width.
            bitmapRequest.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int width;
                    int height;
                    width = resource.getWidth();
                    height = resource.getHeight();
                    // A zero width or height skips scaling, so the view keeps the full maximum
                    // box.
                    if (width != 0 && height != 0) {
                        // With max width 1080 and a 720x1280 image, this gives 1080 * 1280 / 720 =
                        // 1920. If the max height is 2000, the height becomes 1920; a result above
                        // the max keeps the max height. The field is overwritten, so it can only
                        // shrink.
                        int scaleHeight = mImageViewMaxWidth * height / width;
                        if (scaleHeight <= mImageViewMaxHeight) {
                            mImageViewMaxHeight = scaleHeight;
                        }
                    }
                    // Centered layout params sized to the computed box replace the ones from the
                    // layout file.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mImageViewMaxWidth, mImageViewMaxHeight);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mIvPreviewImage.setLayoutParams(layoutParams);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        initEvent();
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_community_recommend_detail;
    }

    /**
     * Called when the page becomes visible to the user. It marks the path as usable and posts
     * MESSAGE_PLAY, so playback starts if the player is already prepared or gets built if the
     * surface is ready.
     */
    @Override
    public void lazyLoad() {
        if (!StringUtil.isEmpty(mDestAbsolutePath)) {
            isVideoPathInvalidate = true;
            sendToPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Wires up the broadcast receiver, the tap handlers and the view model observers. The receiver
     * registered here must be unregistered in onDestroyView.
     */
    public void initEvent() {
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // Only the "play-pause" action reaches PlayReceiver.
        filter.addAction("play-pause");
        mPlayReceiver = new PlayReceiver();
        mActivity.registerReceiver(mPlayReceiver, filter);

        // TextureView
        mTextureView.setSurfaceTextureListener(this);
        // Tapping the video pauses it and shows the play overlay; the overlay's own tap, below,
        // resumes playback and hides the loading spinner.
        mTextureView.setOnClickListener(new OnClickRepeatedListener(v -> {

            Player control = this.mExoPlayer;
            if (control != null) {
                control.pause();
                mPlayLayout.setVisibility(View.VISIBLE);
            }
        }));

        mPlayLayout.setOnClickListener(new OnClickRepeatedListener(v -> {

            Player control = CommunityRecommendedDetailsFragment.this.mExoPlayer;
            if (control != null) {
                control.play();
                mPlayLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.INVISIBLE);
                mIndicatorView.hide();
            }
        }));

        // Each relay result is passed back to the model to load the template data and is stored
        // for the template observer below.
        communityVideoModel.getCommunityTemplateRelaysSource().observe(this, hveDataTemplateRelays -> {
            communityVideoModel.initCommunityTemplateData(mHVETemplateVideo, hveDataTemplateRelays, true);
            this.hveDataTemplateRelaysProperty = hveDataTemplateRelays;
        });

        // Only a template with at least one resource updates the page. The relay label appears
        // when order does not exceed maxNum: for example, order 3 and maxNum 10 give the relay
        // text followed by "3/10)". templateResourceData is stored only in this branch.
        communityVideoModel.getCommunityTemplate().observe(this, hveTemplate -> {
            if (hveTemplate.getTemplateResourceList().size() > 0) {
                if (hveDataTemplateRelaysProperty == null) {
                    solitaireCommunityRecommendDetail.setVisibility(View.GONE);
                } else {
                    if (hveDataTemplateRelaysProperty.getOrder() > hveDataTemplateRelaysProperty.getMaxNum()) {
                        solitaireCommunityRecommendDetail.setVisibility(View.GONE);
                    } else {

                        solitaireCommunityRecommendDetail.setVisibility(View.VISIBLE);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(getText(R.string.community_relay_text));
                        stringBuilder.append(hveDataTemplateRelaysProperty.getOrder());
                        stringBuilder.append("/");
                        stringBuilder.append(hveDataTemplateRelaysProperty.getMaxNum());
                        stringBuilder.append(")");
                        solitaireCommunityRecommendDetail.setText(stringBuilder);
                    }
                }
                templateResourceData = hveTemplate;
            }
        });
        // Opens the community template page for the same video, passed under the same
        // "CommunityContent" key.
        templateCommunityRecommendDetail.setOnClickListener(new OnClickRepeatedListener(v -> {

            Intent intent = new Intent(mActivity, CommunityTemplateActivity.class);
            final Bundle mBundle = new Bundle();
            mBundle.putParcelable("CommunityContent", mHVETemplateVideo);
            intent.putExtras(mBundle);
            mActivity.startActivity(intent);
        }));
        // The relay label only becomes visible once templateResourceData is set. The click sends
        // the first template resource as JSON, plus a size taken from the preview property or, if
        // that is missing or empty, the cover property.
        solitaireCommunityRecommendDetail.setOnClickListener(new OnClickRepeatedListener(v -> {

            Log.i(TAG, "initEvent: 参与接龙");
            Log.i(TAG, "initEvent: 发起接龙");
            Intent intent = new Intent(getActivity(), TemplateEditActivity.class);
            if (templateResourceData.getTemplateResourceList().size() > 0) {
                String mJsonValue = new EventDataFormatter().toJson(templateResourceData.getTemplateResourceList().get(0));
                intent.putExtra("dataProjectValue", mJsonValue);
            } else {
                Log.e(TAG, "template value is null.");
                return;
            }

            // An empty preview map counts as missing, the same as null, so the cover map is used
            // instead.
            Map<String, String> stringMap = mHVETemplateVideo.getPreviewProperty();
            if (stringMap == null || stringMap.size() == 0) {
                stringMap = mHVETemplateVideo.getCoverProperty();
            }

            String mTextureViewWidth = null;
            String mTextureViewHeight = null;
            if (stringMap != null) {
                mTextureViewWidth = stringMap.get("width");
                mTextureViewHeight = stringMap.get("height");
            }

            // Width and height are passed as floats only when present; Float.parseFloat throws on
            // text that is not a number.
            if (!TextUtils.isEmpty(mTextureViewWidth)) {
                intent.putExtra("TextureViewWidth", Float.parseFloat(mTextureViewWidth));
            }
            if (!TextUtils.isEmpty(mTextureViewHeight)) {
                intent.putExtra("TextureViewHeight", Float.parseFloat(mTextureViewHeight));
            }

            if (!TextUtils.isEmpty(templateResourceData.getTemplateId() + "")) {
                intent.putExtra("templateId", templateResourceData.getTemplateId() + "");
            }
            // The result comes back to onActivityResult, which only forwards to the base class.
            startActivityForResult(intent, GOTO_TEMPLATE_EDIT_REQUEST_CODE);
        }));
        ivDiscuss.setOnClickListener(new OnClickRepeatedListener(v -> {
        }));

        // Starts the like counter from getEvaluate; the server count requested below replaces it
        // when it arrives.
        numLike.setText(String.valueOf(mHVETemplateVideo.getEvaluate()));
        SmartLog.d(TAG,"current download count is :" + mHVETemplateVideo.getEvaluate());
        // Saved like state for this template id, false if none was stored.
        isLike = SPManager.get(LIKESTATE).getBoolean(mHVETemplateVideo.getTemplateId(),false);
        ivLike.setBackgroundResource(isLike ? R.drawable.icolike : R.drawable.icolike_normal);

        // The template id must parse as a long, or parseLong throws before the count request is
        // sent.
        commentsCommonModel.getLikeNumber(Long.parseLong(mHVETemplateVideo.getTemplateId()), 2, 1);

        commentsCommonModel.getCommentsLikeNumber().observe(this, commuAllRespense -> {
            numLike.setText("" + commuAllRespense);

        });

        // Reacts only while ivLike is disabled, that is, after a like click is waiting for a
        // reply. It then re-enables the button, shows the new count, flips isLike, saves it and
        // swaps the icon, so any other emission is ignored.
        commentsCommonModel.getCommentsLikeVideoState().observe(getViewLifecycleOwner(), likeinteger -> {
            if (ivLike.isEnabled()) {
                return;
            }
            ivLike.setEnabled(true);
            numLike.setText(likeinteger.toString());
            isLike = !isLike;
            SPManager.get(LIKESTATE).put(mHVETemplateVideo.getTemplateId(), isLike);
            ivLike.setBackgroundResource(isLike ? R.drawable.icolike : R.drawable.icolike_normal);
        });

        // Disables the button until the like-state reply arrives. It sends the cancel operation
        // "1" when already liked and "0" otherwise.
        ivLike.setOnClickListener(new OnClickRepeatedListener(v -> {

            ivLike.setEnabled(false);
            String templateId = mHVETemplateVideo.getTemplateId();
            Log.e("templateId", templateId);
            if (isLike) {
                commentsCommonModel.uploadingLikeNumbers(Long.parseLong(mHVETemplateVideo.getTemplateId()), TYPE, OPERATETYPE_CACEL, RESOURCETYPE, 2);
            } else if (!isLike) {
                commentsCommonModel.uploadingLikeNumbers(Long.parseLong(mHVETemplateVideo.getTemplateId()), TYPE, OPERATETYPE, RESOURCETYPE, 2);
            }
        }));

        // Opens the share dialog for this video as a child fragment.
        ivShare.setOnClickListener(new OnClickRepeatedListener(v -> {

            new ShareConmonFragment(mHVETemplateVideo).show(getChildFragmentManager(), getTag());
        }));
    }

    /**
     * Both onPause and onStop only pause the player; it is released in onDestroyView.
     */
    @Override
    public void onPause() {
        super.onPause();
        sendToPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        sendToPause();
    }

    /**
     * Releasing and nulling the player, and clearing playInitialed, makes the next view creation
     * build a fresh player. The receiver registered in initEvent is removed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mExoPlayer != null) {
            mExoPlayer.release();
            mExoPlayer = null;
        }
        playInitialed = false;
        mActivity.unregisterReceiver(mPlayReceiver);
    }

    /**
     * Posts through PlayHandler, so the play or build decision runs on the looper the handler was
     * created on in initView.
     */
    private void sendToPlay() {
        Message msg = Message.obtain();
        msg.what = MESSAGE_PLAY;
        mHandler.sendMessage(msg);
    }

    private void sendToPause() {
        if (mExoPlayer != null) {
            mExoPlayer.pause();
        }
    }

    /**
     * A TextureView stretches video to fill the view, so this matrix undoes the stretch and then
     * scales uniformly about the view center. Portrait or square video uses the larger of sx and
     * sy and fills the view, cropping if needed; landscape video uses the smaller and fits with
     * bars. For example, a 1920x1080 video in a 1080x1920 view gives sx 0.5625 and sy 1.78, so
     * 0.5625 is used and the video shows at 1080x607.5, centered.
     */
    private void updateTextureViewSizeCenter() {
        float sx = mTextureViewWidth / (float) mVideoWidth;
        float sy = mTextureViewHeight / (float) mVideoHeight;

        Matrix matrix = new Matrix();
        // 第1步:把视频区移动到View区,使两者中心点重合.
        matrix.preTranslate((mTextureViewWidth - mVideoWidth) / 2, (mTextureViewHeight - mVideoHeight) / 2);
        // 第2步:因为默认视频是fitXY的形式显示的,所以首先要缩放还原回来.
        matrix.preScale(mVideoWidth / mTextureViewWidth, mVideoHeight / mTextureViewHeight);
        // 第3步,等比例放大或缩小,直到视频区的一边和View一边相等.如果另一边和view的一边不相等，则留下空隙
        if (mVideoWidth <= mVideoHeight) {
            if (sx >= sy) {
                matrix.postScale(sx, sx, mTextureViewWidth / 2.0f, mTextureViewHeight / 2.0f);
            } else {
                matrix.postScale(sy, sy, mTextureViewWidth / 2.0f, mTextureViewHeight / 2.0f);
            }
        } else {
            if (sx >= sy) {
                matrix.postScale(sy, sy, mTextureViewWidth / 2.0f, mTextureViewHeight / 2.0f);
            } else {
                matrix.postScale(sx, sx, mTextureViewWidth / 2.0f, mTextureViewHeight / 2.0f);
            }
        }
        // Without a view the matrix is built but not applied.
        if (mTextureView != null) {
            mTextureView.setTransform(matrix);
            mTextureView.postInvalidate();
        }
    }

    /**
     * Shows the spinner and the center-cropped cover until STATE_READY, records the surface size,
     * sets the surface flag and builds and prepares the player.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mIndicatorView.show();

        if (mIvPreviewImage != null) {
            mIvPreviewImage.setVisibility(View.VISIBLE);
            ImageRequestManager.with(requireActivity())
                    .load(mHVETemplateVideo.getCoverUrl())
                    .apply(new RequestOptions().transform(
                            new MultiTransformation(new CenterCrop()))).into(mIvPreviewImage);
        }

        mTextureViewWidth = width;
        mTextureViewHeight = height;
        isTextureViewInvalidate = true;
        initializePlayer();
    }

    /**
     * Only records the new size; the matrix is recomputed at the next STATE_READY.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mTextureViewWidth = width;
        mTextureViewHeight = height;
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private String getPlayerName(LinkedList<String> players) {
        StringBuilder sb = new StringBuilder();
        if (players != null) {
            sb.append("@");
            sb.append(players.get(0));
            for (int i = 1; i < players.size(); i++) {
                sb.append(" | ");
                sb.append("@");
                sb.append(players.get(i));
            }
            SmartLog.i(TAG, "userName is " + sb.toString());
        }
        return sb.toString();
    }

    /**
     * 初始化播放器
     */
    private void initializePlayer() {
        // The player is created once per view and loops its single item. Every call builds a new
        // proxy and media source and prepares again.
        if (mExoPlayer == null) {
            mExoPlayer = new SimpleExoPlayer.Builder(mActivity.getApplicationContext()).build();
            mExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            mExoPlayer.addListener(new Player.EventListener() {
                @Override
                @SuppressLint("LongLogTag")
                public void onPlaybackStateChanged(int state) {
                    // STATE_READY hides the spinner and cover, shows the video, reads its size and
                    // applies the centering matrix.
                    if (state == Player.STATE_ENDED) {
                        Log.d(TAG, "play end");
                    } else if (state == Player.STATE_READY) {

                        // If a play-pause broadcast came in and the player is already playing, it
                        // is paused here and the play overlay is kept. The flag is consumed, so
                        // only one start is held back.
                        boolean pausedOnReady = false;
                        if (isStartBottom && mExoPlayer != null && mExoPlayer.isPlaying()) {
                            mExoPlayer.pause();
                            if (mLoadingLayout != null) {
                                mLoadingLayout.setVisibility(View.INVISIBLE);
                                mIndicatorView.hide();
                            }
                            if (mPlayLayout != null) {
                                mPlayLayout.setVisibility(View.VISIBLE);
                            }
                            isStartBottom = false;
                            pausedOnReady = true;
                        }

                        if (mLoadingLayout != null) {
                            mLoadingLayout.setVisibility(View.INVISIBLE);
                            mIndicatorView.hide();
                        }
                        if (mTextureView != null) {
                            mTextureView.setVisibility(View.VISIBLE);
                        }
                        if (mIvPreviewImage != null) {
                            mIvPreviewImage.setVisibility(View.INVISIBLE);
                        }

                        if (mPlayLayout != null && !pausedOnReady) {
                            mPlayLayout.setVisibility(View.GONE);
                        }
                        // The video size is known only once the player is ready, which is why the
                        // matrix is built here.
                        mVideoWidth = mExoPlayer.getVideoSize().width;
                        mVideoHeight = mExoPlayer.getVideoSize().height;

                        updateTextureViewSizeCenter();
                    } else if (state == Player.STATE_BUFFERING) {
                        Log.d(TAG, "play buffering");
                    }
                }
            });
        }

        // The proxy rewrites the remote URL to a local one, so downloaded bytes are cached in the
        // video-cache folder up to MAX_CACHE_SIZE.
        File cacheDir = getIndividualCacheDirectory(mActivity);
        ProxyCacheServer.Builder cacheServerBuilder = new ProxyCacheServer.Builder(mActivity);
        cacheServerBuilder.setCacheDirectory(cacheDir);
        cacheServerBuilder.setMaxCacheSize(MAX_CACHE_SIZE);
        cacheServerBuilder.setFileNameGenerator(new FileNameGenerator());
        ProxyCacheServer proxyServer = cacheServerBuilder.build();
        String proxyURL = proxyServer.getProxyUrl(mDestAbsolutePath);
        // The media is a plain progressive stream with DRM turned off.
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;

        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mActivity);
        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        mediaSourceFactory.setDrmSessionManager(drmSessionManager);
        MediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(proxyURL));

        // Attaching the TextureView and setting playInitialed after prepare() lets later
        // MESSAGE_PLAY calls start playback.
        if (mExoPlayer != null) {
            mExoPlayer.setMediaSource(mediaSource);
            mExoPlayer.prepare();
            mExoPlayer.setVideoTextureView(mTextureView);
            playInitialed = true;
        }
    }

    /**
     * Puts the video-cache subfolder under whichever cache directory getCacheDirectory picks.
     */
    private File getIndividualCacheDirectory(Context context) {
        File cacheDir = getCacheDirectory(context);
        return new File(cacheDir, INDIVIDUAL_DIR_NAME);
    }

    /**
     * Prefers the external cache when storage is mounted, then the internal cache, then a fixed
     * path built from the package name.
     */
    private File getCacheDirectory(Context context) {
        File appCacheDir = null;
        String externalStorageState = "";
        // A NullPointerException here leaves the state empty, which counts as not mounted.
        try {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the "play-pause" broadcast registered in initEvent. It shows the play overlay,
     * pauses if playing and sets isStartBottom, so the next STATE_READY that finds playback
     * running pauses it.
     */
    public class PlayReceiver extends BroadcastReceiver {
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

    /**
     * Handles MESSAGE_PLAY on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // If prepared, a paused player starts and the overlay hides. If not, and the surface
            // and path are both ready, the player is built and prepared but not started, so a
            // later MESSAGE_PLAY or an overlay tap is needed to play.
            if (msg.what == MESSAGE_PLAY) {
                if (playInitialed) {
                    if (mExoPlayer == null) {
                        return;
                    }
                    if (mExoPlayer != null && !mExoPlayer.isPlaying()) {
                        mExoPlayer.play();
                        mPlayLayout.setVisibility(View.GONE);
                    }
                } else if (isTextureViewInvalidate && isVideoPathInvalidate && !TextUtils.isEmpty(mDestAbsolutePath)) {
                    initializePlayer();
                }
            }
        }
    }
}
