/*
 * Shows one community video full screen. It plays the clip through ExoPlayer on a TextureView and
 * shows the cover, author, description, like and comment counts and a scrolling comment barrage. A
 * bottom bar lets the user apply the video's template or join its relay. Playback starts through
 * handler messages: onResume flags the video URL, the surface callback flags the texture, and the
 * handler builds the player once both are set, after which a second message starts playback.
 * CommunityVideoModel LiveData decides which result key initState uses to redraw the bottom bar.
 * Likes, comments, deletion and blacklisting go through CommentsCommonModel, and the like flag is
 * stored per video id in SPManager.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.community;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.bean.TemplateResourceData;
import com.huawei.hms.ml.mediacreative.model.CommentsConmmonFragment;
import com.huawei.hms.ml.mediacreative.model.CommunityTemplateActivity;
import com.huawei.hms.ml.mediacreative.model.ShareConmonFragment;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateEditActivity;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.view.conmments.BarrageTextView;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.Menu;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.MenuShower;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.PopMenuView;
import com.huawei.hms.ml.mediacreative.utils.LogUtil;
import com.huawei.hms.ml.mediacreative.viewmodel.CommentsCommonModel;
import com.huawei.hms.ml.mediacreative.viewmodel.CommunityVideoModel;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateDeleteModel;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.apk.support.ProxyCacheServer;
import com.huawei.hms.videoeditor.apk.support.ImageRequestBuilder;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.bumptech.glide.request.target.CustomTarget;
import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.google.android.exoplayer2.source.MediaSource;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hms.videoeditor.apk.support.FileNameGenerator;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.Player;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.generate.account.AccountManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.StringUtil;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;
import com.huawei.videoeditor.materials.template.operation.response.VisionCommentResp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One instance is created per video through newInstance. It listens to its own TextureView surface
 * and handles clicks on the apply button.
 */
@SuppressLint("LongLogTag")
public class CommunityDetailFragment extends BaseFragment implements TextureView.SurfaceTextureListener, View.OnClickListener {
    public static final String TAG = "CommunityDetailFragment";
    /**
     * The only message code PlayHandler acts on; every sendToPlay call posts it.
     */
    public static final int MESSAGE_PLAY = 102;
    public static final long SPACE_TIME = 1000;
    /**
     * 1024 * 1024 * 1024 bytes, so the proxy video cache is capped at 1 GiB.
     */
    public static final int MAX_CACHE_SIZE = 1024 * 1024 * 1024;
    public static final String INDIVIDUAL_DIR_NAME = "video-cache";
    public static final int RESOURCETYPE = 1;
    /**
     * Keys 100 to 106 are passed to initState, and each selects one layout of the bottom bar.
     */
    public static final int NO_TEMPLATE_RESULT = 100;
    public static final int NO_TEMPLATE_RESOURCE_RESULT = 101;
    public static final int NORMAL_TEMPLATE_RESULT = 102;
    public static final int RELAY_TEMPLATE_RESULT = 103;
    public static final int NO_RELAY_TEMPLATE_RESOURCE_RESULT = 104;
    public static final int NORMAL_VIDEO_RESULT = 105;
    public static final int RELAY_TEMPLATE_COMPLETE_RESULT = 106;
    /**
     * Request code used by both paths that open TemplateEditActivity: the apply button and the
     * relay link.
     */
    public static final int GOTO_TEMPLATE_EDIT_REQUEST_CODE = 1002;

    /**
     * Name of the preference store that holds one like flag per video, keyed by the video id as
     * text.
     */
    public static final String LIKESTATE = "LIKESTATE";
    public static final String TYPE = "0";
    public static final String OPERATETYPE = "0"; //0：点赞
    public static final String OPERATETYPE_CACEL = "1"; //1：取消点赞
    /**
     * Video being shown, read from the arguments in initData. It is replaced by an empty
     * CommunityVideo when the arguments lack it, and set to null on ON_DESTROY.
     */
    public CommunityVideo mHVETemplate;

    /**
     * Set when the surface is available. PlayHandler builds the player only when this and
     * isVideoPathInvalidate are both true.
     */
    public volatile boolean isTextureViewInvalidate;
    /**
     * True once initializePlayer has prepared the player. PlayHandler then plays instead of
     * building. onDestroyView resets it.
     */
    public volatile boolean playInitialed;
    /**
     * Set in onResume when a video URL exists. It is the second condition PlayHandler waits for
     * before building the player.
     */
    public volatile boolean isVideoPathInvalidate;
    public SimpleExoPlayer mExoPlayer;
    /**
     * Video URL taken from mHVETemplate. initializePlayer turns it into a proxy URL.
     */
    public String mDestAbsolutePath;

    public FrameLayout mLoadingLayout;
    public LoadingIndicatorView mIndicatorView;
    /**
     * Receives MESSAGE_PLAY and runs the build-or-play decision on the thread whose Looper it was
     * created with.
     */
    public PlayHandler mHandler;
    public ImageView mIvPreviewImage;
    public TextureView mTextureView;
    public RelativeLayout mPlayLayout;
    /**
     * Current TextureView size from the surface callbacks. updateTextureViewSizeCenter uses it.
     */
    public float mTextureViewWidth;
    public float mTextureViewHeight;
    /**
     * Decoded frame size, read when the player becomes ready. It is used with the view size to fit
     * the frame.
     */
    public int mVideoWidth;
    public int mVideoHeight;
    public PlayReceiver mPlayReceiver;
    public ImageView ivHead;
    public ImageView ivLike;
    public TextView numLike;
    public ImageView ivDiscuss;
    public TextView numDiscuss;
    public ImageView ivShare;
    public TextView templateCommunityDetail;
    /**
     * Video type from the template: 1 takes the template path, 2 takes the relay path, and any
     * other value keeps the normal-video layout. It is reset to -1 on ON_DESTROY.
     */
    public int type = -1;
    public TextView authorCommunityDetail;
    public TextView descCommunityDetail;
    public TextView solitaireCommunityDetail;
    /**
     * Enabled background for the apply button. mUnUseDrawable is the disabled one.
     */
    public Drawable mDrawable;
    public Drawable mUnUseDrawable;
    public ConstraintLayout constraintLayout;
    public TextView nameCommunityDetail;
    public Button applyCommunityDetail;
    public BarrageTextView barrageView;
    /**
     * Relay template resources from getCommunityTemplate. The relay link sends its first entry to
     * the editor.
     */
    public TemplateResourceData templateResourceData;
    /**
     * Original template resources from getCommunityOrgTemplate. The apply button sends its first
     * entry, and its name is shown in the template text.
     */
    public TemplateResourceData templateOrgResourceData;
    /**
     * Relay progress, first parsed from the video config and later replaced by
     * getCommunityTemplateRelaysSource. Its order and max number pick the relay layout.
     */
    public HVEDataTemplateRelaysProperty hveDataTemplateRelaysProperty;
    public CommentsCommonModel commentsCommonModel;
    public CommentsConmmonFragment commentsConmmonFragment;
    /**
     * Shared list handed to the comments sheet. Each comment update refills it in place so the
     * sheet and barrage keep seeing the same object.
     */
    public List<VisionCommentResp.CommentData> commentDataList = new ArrayList<>();
    public ImageView ivBarrageChoice;
    /**
     * Barrage toggle, stored under BARRAGE_CHOICE and defaulting to true. Here it only changes the
     * icon and the stored flag.
     */
    public boolean isOpen;
    /**
     * Whether this user has liked the video. It is read from LIKESTATE and flipped after each
     * successful like request.
     */
    public boolean isLike;
    public CommunityVideoModel mCommunityVideoModel;
    /**
     * Set by a play-pause broadcast so the player pauses itself when it next reaches the ready
     * state while playing.
     */
    public boolean isStartBottom;
    public int likeType = 0;
    public PopupWindow popupWindow;
    /**
     * Union id sent with the comments request. exportData sets it to null in debug builds or when
     * nobody is logged in.
     */
    public String mUserUnionId;
    public SPManager spManager;
    public boolean isDebug;
    /**
     * Position last posted to HVETemplateDeleteModel. It is returned to the calling activity after
     * a delete.
     */
    public int mPosition;
    public HVETemplateDeleteModel mHVETemplateDeleteModel;
    /**
     * Bounds for the cover preview. The height bound can shrink after each cover load.
     */
    public int mImageViewMaxWidth;
    public int mImageViewMaxHeight;
    public ImageFilterView mMoreFv;
    /**
     * Read from the arguments. When true, the page shows the template link text instead of the
     * template bar, and a delete is reported through the shared model instead of by finishing the
     * activity.
     */
    public boolean isRecommended;

    /**
     * Packs the video under "CommunityContent" and the recommended flag under "isRecommended".
     * initData reads back the same keys.
     */
    public static CommunityDetailFragment newInstance(CommunityVideo hVETemplate, boolean isRecommended) {

        BundleArgs args = new BundleArgs();
        args.put("CommunityContent", hVETemplate);
        args.putBoolean("isRecommended", isRecommended);
        CommunityDetailFragment fragment = new CommunityDetailFragment();
        fragment.setArguments(args.build());
        return fragment;

    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_community_detail;
    }

    /**
     * Takes HVETemplateDeleteModel from the activity so all pages share it, and copies each posted
     * position into mPosition for a later delete result.
     */
    @Override
    public void initObject() {
        mHVETemplateDeleteModel = new ViewModelProvider(requireActivity(),mFactory).get(HVETemplateDeleteModel.class);
        mHVETemplateDeleteModel.getDETemplatePosition().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                mPosition = position;
            }
        });
    }

    /**
     * Redraws the bottom bar for one result key. It toggles the template text, relay text,
     * template bar and apply button, and sets their labels.
     */
    private void initState(int key) {
        switch (key){
            // These cases have no break, so NO_TEMPLATE_RESULT logs both errors and then, like
            // NO_TEMPLATE_RESOURCE_RESULT, falls into the normal-video layout, which disables the
            // apply button.
            case NO_TEMPLATE_RESULT:
                SmartLog.e(TAG, "the video template is not exit.");
            case NO_TEMPLATE_RESOURCE_RESULT:
                SmartLog.e(TAG, "the video template's resource is not exit.");
            case NORMAL_VIDEO_RESULT:
                SmartLog.i(TAG, "the video is normal video.");
                templateCommunityDetail.setVisibility(View.GONE);
                solitaireCommunityDetail.setVisibility(View.GONE);
                constraintLayout.setVisibility(View.INVISIBLE);
                applyCommunityDetail.setEnabled(false);
                applyCommunityDetail.setBackground(mUnUseDrawable);
                break;
            case NORMAL_TEMPLATE_RESULT:
                SmartLog.i(TAG, "the video is normal template video.");
                // A recommended page hides the template bar and shows a clickable template text
                // with a 16 dp icon instead.
                if (isRecommended){
                    constraintLayout.setVisibility(View.GONE);
                    templateCommunityDetail.setVisibility(View.VISIBLE);
                    // This local mDrawable exists only inside the block. The setBackground call
                    // after the if/else uses the field, which is the enabled button background.
                    Drawable mDrawable = ContextCompat.getDrawable(requireContext(),
                            R.drawable.ico_template_sq);
                    mDrawable.setBounds(0, 0, SizeUtils.dp2Px(mContext, 16f), SizeUtils.dp2Px(mContext, 16f));
                    templateCommunityDetail.setCompoundDrawables(mDrawable, null, null, null);
                    templateCommunityDetail.setText(R.string.community_apply_template_text2);
                }else {
                    templateCommunityDetail.setVisibility(View.GONE);
                    constraintLayout.setVisibility(View.VISIBLE);
                }
                solitaireCommunityDetail.setVisibility(View.GONE);
                applyCommunityDetail.setEnabled(true);
                applyCommunityDetail.setBackground(mDrawable);
                applyCommunityDetail.setText(getText(R.string.community_apply_template));
                // The label is the resource text followed by the original template's name, or by
                // nothing when templateOrgResourceData is null or has no name.
                StringBuilder templateNameText = new StringBuilder();
                String templateName = "";
                if(templateOrgResourceData != null && !TextUtils.isEmpty(templateOrgResourceData.getTemplateName())){
                    templateName = templateOrgResourceData.getTemplateName();
                }
                templateNameText.append(getText(R.string.community_apply_template_text));
                templateNameText.append(templateName);
                nameCommunityDetail.setText(templateNameText);
                break;
            // The relay has a template but no relay resource yet. The apply button is still
            // enabled and labelled as relay.
            case NO_RELAY_TEMPLATE_RESOURCE_RESULT:
                SmartLog.e(TAG, "the video is relay template video, but the relay resource is not ready.");
                templateCommunityDetail.setVisibility(View.GONE);
                solitaireCommunityDetail.setVisibility(View.GONE);
                constraintLayout.setVisibility(View.VISIBLE);
                nameCommunityDetail.setText(getText(R.string.community_relay_text3));
                applyCommunityDetail.setEnabled(true);
                applyCommunityDetail.setBackground(mDrawable);
                applyCommunityDetail.setText(getText(R.string.community_relay));
                break;
            case RELAY_TEMPLATE_COMPLETE_RESULT:
                SmartLog.i(TAG, "the video is relay template video, relay is completed.");
                // Calls toString on the relay property. Both observers that choose this key check
                // it is non-null first.
                SmartLog.i(TAG, "the RelaysProperty is: "+ hveDataTemplateRelaysProperty.toString());

                if (isRecommended){
                    constraintLayout.setVisibility(View.GONE);
                    templateCommunityDetail.setVisibility(View.VISIBLE);
                    templateCommunityDetail.setVisibility(View.VISIBLE);
                    templateCommunityDetail.setText(getText(R.string.community_relay_text2));
                    Drawable mDrawable = ContextCompat.getDrawable(requireContext(),
                            R.drawable.ico_template_solitaire);
                    mDrawable.setBounds(0, 0, SizeUtils.dp2Px(mContext, 16f), SizeUtils.dp2Px(mContext, 16f));
                    templateCommunityDetail.setCompoundDrawables(mDrawable, null, null, null);
                }else {
                    templateCommunityDetail.setVisibility(View.GONE);
                    constraintLayout.setVisibility(View.VISIBLE);
                }

                solitaireCommunityDetail.setVisibility(View.GONE);
                nameCommunityDetail.setText(getText(R.string.community_relay_over));
                applyCommunityDetail.setEnabled(true);
                applyCommunityDetail.setBackground(mDrawable);
                applyCommunityDetail.setText(getText(R.string.community_relay));
                break;
            // The only layout that shows the relay link. Tapping it sends templateResourceData to
            // the editor.
            case RELAY_TEMPLATE_RESULT:
                SmartLog.i(TAG, "the video is relay template video.");

                if (isRecommended){
                    constraintLayout.setVisibility(View.GONE);
                    templateCommunityDetail.setVisibility(View.VISIBLE);
                    templateCommunityDetail.setVisibility(View.VISIBLE);
                    templateCommunityDetail.setText(getText(R.string.community_relay_text2));
                    Drawable mDrawable = ContextCompat.getDrawable(requireContext(),
                            R.drawable.ico_template_solitaire);
                    mDrawable.setBounds(0, 0, SizeUtils.dp2Px(mContext, 16f), SizeUtils.dp2Px(mContext, 16f));
                    templateCommunityDetail.setCompoundDrawables(mDrawable, null, null, null);
                }else {
                    templateCommunityDetail.setVisibility(View.GONE);
                    constraintLayout.setVisibility(View.VISIBLE);
                }


                applyCommunityDetail.setEnabled(true);
                applyCommunityDetail.setBackground(mDrawable);
                applyCommunityDetail.setText(getText(R.string.community_relay));
                solitaireCommunityDetail.setVisibility(View.VISIBLE);
                // The count shows order minus one over the maximum. For example, order 3 with
                // maxNum 5 gives the resource text followed by "2/5)".
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getText(R.string.community_relay_text));
                stringBuilder.append(hveDataTemplateRelaysProperty.getOrder() - 1);
                stringBuilder.append("/");
                stringBuilder.append(hveDataTemplateRelaysProperty.getMaxNum());
                stringBuilder.append(")");
                solitaireCommunityDetail.setText(stringBuilder);
                nameCommunityDetail.setText(getText(R.string.community_relay_text3));
                break;
        }
    }

    /**
     * Binds the views, loads both button backgrounds, and puts the page in the normal-video layout
     * before any template data arrives.
     */
    @Override
    public void initView(View view) {
        mIvPreviewImage = view.findViewById(R.id.imageView_community_detail);
        mTextureView = view.findViewById(R.id.texture_view_community_detail);
        ivHead = view.findViewById(R.id.iv_head_community_detail);
        ivLike = view.findViewById(R.id.iv_like_community_detail);
        numLike = view.findViewById(R.id.num_like_community_detail);
        ivDiscuss = view.findViewById(R.id.iv_discuss_community_detail);
        numDiscuss = view.findViewById(R.id.num_discuss_community_detail);
        ivShare = view.findViewById(R.id.iv_share_community_detail);
        mPlayLayout = view.findViewById(R.id.play_layout_community_detail);
        mLoadingLayout = view.findViewById(R.id.loading_layout_community_detail);
        mIndicatorView = view.findViewById(R.id.indicator_community_detail);
        templateCommunityDetail = view.findViewById(R.id.tv_make_template_community_detail);
        authorCommunityDetail = view.findViewById(R.id.tv_user_name_community_detail);
        descCommunityDetail = view.findViewById(R.id.desc_community_detail);
        solitaireCommunityDetail = view.findViewById(R.id.solitaire_community_detail);
        solitaireCommunityDetail.setVisibility(View.GONE);
        mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.use_module_btn_bg);
        mUnUseDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.unuse_module_btn_bg);
        constraintLayout = view.findViewById(R.id.layout_community_detail);
        nameCommunityDetail = view.findViewById(R.id.name_community_detail);
        applyCommunityDetail = view.findViewById(R.id.apply_community_detail);
        barrageView = view.findViewById(R.id.barrageView);
        ivBarrageChoice = view.findViewById(R.id.iv_barrage_choice);

        // The apply button starts disabled, and only initState enables it once template data
        // arrives.
        applyCommunityDetail.setEnabled(false);
        applyCommunityDetail.setBackground(mUnUseDrawable);
        // The handler is created here, on the thread running initView, so play messages are
        // handled on that thread's Looper.
        mHandler = new PlayHandler();
        initState(NORMAL_VIDEO_RESULT);
        barrageView.startBarraging();
        mMoreFv = view.findViewById(R.id.normal_more_community_detail);
        // The more button is shown when the delete permission flag is stored as true. Otherwise it
        // keeps its layout visibility.
        boolean isAllow = SPManager.get("HW_Template_permission").getBoolean("Petals clip modules delete is allowed!", false);
        if (isAllow) {
            mMoreFv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Restores the barrage toggle, defaulting to on, and shows the matching icon.
        isOpen = SPManager.get("BARRAGE_CHOICE").getBoolean("BARRAGE_CHOICE_KEY", true);
        ivBarrageChoice.setBackgroundResource(isOpen ? R.drawable.icon_top_danmukai : R.drawable.icon_top_danmubi);

        // Reads the same keys newInstance wrote.
        BundleArgs safeBundle = new BundleArgs(getArguments());
        mHVETemplate = new CommunityVideo();
        mHVETemplate = (CommunityVideo) safeBundle.getParcelable("CommunityContent");
        isRecommended = safeBundle.getBoolean("isRecommended",false);



        // With no video or no URL, finishing is posted to the UI thread and the method carries on.
        // An empty placeholder replaces a null video so the getters below still have a receiver.
        if (mHVETemplate == null || TextUtils.isEmpty(mHVETemplate.getVideoUrl())) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requireActivity().finish();
                }
            });
            if (mHVETemplate == null) {
                mHVETemplate = new CommunityVideo();
            }
        }
        // Keyed by the fragment tag, so each page gets its own model instances inside the
        // activity's ViewModel store.
        commentsCommonModel = new ViewModelProvider(requireActivity(), mFactory).get(getTag(), CommentsCommonModel.class);
        mCommunityVideoModel = new ViewModelProvider(requireActivity(), mFactory).get(getTag(), CommunityVideoModel.class);

        if(mHVETemplate != null){
            type = mHVETemplate.getVideoType();
        }

        // -1 is mapped to 0, and 0 matches neither case below, so such a video keeps the
        // normal-video layout.
        if (type == -1) {
            type = 0;
        }

        switch (type){
            case 1:
                mCommunityVideoModel.initCommunityOrgTemplateData(mHVETemplate, true);
                break;
            case 2:
                // A relay video's config is parsed into the relay property before the model is
                // asked for relay and original template data, so the observers can compare order
                // and maximum.
                if (mHVETemplate.getConfig() != null && !StringUtil.isEmpty(mHVETemplate.getConfig())) {
                    Log.i(TAG, "initData: mHVETemplate.getConfig()" + mHVETemplate.getConfig());
                    EventDataFormatter eventDataFormatter = new EventDataFormatter();
                    hveDataTemplateRelaysProperty = eventDataFormatter.fromJson(mHVETemplate.getConfig(), HVEDataTemplateRelaysProperty.class);
                    SmartLog.i(TAG, "the orgRelaysProperty is: "+ hveDataTemplateRelaysProperty);
                }
                mCommunityVideoModel.initCommunityRelayTemplateData(mHVETemplate, true);
                mCommunityVideoModel.initCommunityOrgTemplateData(mHVETemplate, true);
                break;
        }

        numLike.setText(String.valueOf(mHVETemplate.getPlayCount()));
        numDiscuss.setText(String.valueOf(mHVETemplate.getPlayCount()));
        // The author label defaults to the app_user string and uses the author map's countName
        // when the map is present.
        String cloudUserName = getActivity().getString(R.string.app_user);
        Map<String, String> authorMap = mHVETemplate.getAuthor();
        if (null != authorMap) {
            cloudUserName = authorMap.get("countName");
        }
        String userName = "@" + cloudUserName;
        // When the relay config lists players, their joined names replace the single author.
        if(hveDataTemplateRelaysProperty != null){
            LinkedList<String> players = hveDataTemplateRelaysProperty.getPlayers();
            StringBuilder sb = new StringBuilder();
            if(players != null){
                String playerName = getPlayerName(players);
                SmartLog.e(TAG, "userName is " + sb.toString());
                authorCommunityDetail.setText(playerName);
            }else {
                authorCommunityDetail.setText(userName);
            }
        }else {
            authorCommunityDetail.setText(userName);
        }
        
        descCommunityDetail.setText(mHVETemplate.getDescription());
        // Gives playback its source. onResume flags the path only if this is non-empty.
        mDestAbsolutePath = mHVETemplate.getVideoUrl();

        // The preview may use the full screen width and the screen height minus 107 dp.
        mImageViewMaxWidth = SizeUtils.screenWidth(mContext);
        mImageViewMaxHeight = SizeUtils.screenHeight(mContext) - SizeUtils.dp2Px(mContext, 107f);

        if(!TextUtils.isEmpty(mHVETemplate.getCoverUrl())){
            ImageRequestBuilder<Bitmap> requestBuilder = ImageRequestManager.with(mContext).asBitmap();
            requestBuilder.load(mHVETemplate.getCoverUrl());
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int w = resource.getWidth();
                    int h = resource.getHeight();
                    if (w != 0 && h != 0) {
                        // Height is scaled to the full width with integer division. For example, a
                        // 720x1280 cover on a 1080-wide screen gives 1280*1080/720 = 1920, which
                        // replaces the height bound only if it is not larger.
                        int imageViewH = h * mImageViewMaxWidth / w;
                        if (imageViewH <= mImageViewMaxHeight) {
                            mImageViewMaxHeight = imageViewH;
                        }
                    }
                    RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(mImageViewMaxWidth, mImageViewMaxHeight);
                    previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mIvPreviewImage.setLayoutParams(previewParams);
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }

        // exportData reads isDebug and spManager, so both are set just before it runs.
        isDebug = LogUtil.isDebugVersion();
        spManager = SPManager.get("AccountManager");
        exportData();
    }

    /**
     * Wires every click, registers the play-pause receiver, subscribes to the template, like and
     * comment LiveData, and starts the like-count and comment requests.
     */
    @Override
    public void initEvent() {

        // The popup offers delete, hide and other. Only the first two map to an action here.
        mMoreFv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow = MenuShower.show(v, Arrays.asList(new Menu(R.drawable.ic_delete, R.string.menu_delete),
                        new Menu(R.drawable.ic_noshow, R.string.menu_noshow)
                        , new Menu(R.drawable.ic_other, R.string.menu_other)), new PopMenuView.PopMenuOnClickListener() {
                    @Override
                    public void onClick(Menu menu) {
                        if (menu.titleRes == R.string.menu_delete) {
                            deleteTemplate();
                        } else if (menu.titleRes == R.string.menu_noshow) {
                            addToBlackList();
                        }
                    }
                });
            }
        });
        // Flips the barrage flag, stores it under the same key initData reads, and swaps the icon.
        ivBarrageChoice.setOnClickListener(new OnClickRepeatedListener(v -> {
            isOpen = !isOpen;
            SPManager.get("BARRAGE_CHOICE").put("BARRAGE_CHOICE_KEY", isOpen);
            ivBarrageChoice.setBackgroundResource(isOpen ? R.drawable.icon_top_danmukai : R.drawable.icon_top_danmubi);
        }));

        // Listens for "play-pause" broadcasts on mContext. onDestroyView unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("play-pause");
        mPlayReceiver = new PlayReceiver();
        mContext.registerReceiver(mPlayReceiver, filter);

        mTextureView.setSurfaceTextureListener(this);
        // Tapping the video toggles playback and keeps the play overlay and barrage in step.
        // Resuming also hides the loading spinner.
        mTextureView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mExoPlayer != null) {
                if (mExoPlayer.isPlaying()) {
                    mExoPlayer.pause();
                    mPlayLayout.setVisibility(View.VISIBLE);
                    barrageView.stopBarraging();
                } else {
                    mExoPlayer.play();
                    mPlayLayout.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.INVISIBLE);
                    mIndicatorView.hide();
                    barrageView.onResumeBarraging();
                }
            }
        }));
        // The play overlay only resumes playback. It never pauses.
        mPlayLayout.setOnClickListener(v -> {
            if (mExoPlayer != null) {
                mExoPlayer.play();
                mPlayLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.INVISIBLE);
                mIndicatorView.hide();
                barrageView.onResumeBarraging();
            }
        });

        // Opens the template page with the video under the same "CommunityContent" key used by
        // newInstance.
        templateCommunityDetail.setOnClickListener(new OnClickRepeatedListener(v -> {
            Intent intent = new Intent(mActivity, CommunityTemplateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("CommunityContent", mHVETemplate);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }));

        // The relay link uses templateResourceData, the relay resources. The apply button uses the
        // original template.
        solitaireCommunityDetail.setOnClickListener(new OnClickRepeatedListener(v -> {
            Intent intent = new Intent(getActivity(), TemplateEditActivity.class);
            // Nothing opens until relay resources with at least one entry have arrived. Only the
            // first entry is sent, as JSON.
            if(templateResourceData != null && templateResourceData.getTemplateResourceList().size() > 0){

                EventDataFormatter dataFormatter = new EventDataFormatter();
                String mJsonValue = dataFormatter.toJson(templateResourceData.getTemplateResourceList().get(0));
                intent.putExtra("dataProjectValue",mJsonValue);
                Map<String, String> previewMap = mHVETemplate.getPreviewProperty();
                // Preview width and height come from the preview property, or from the cover
                // property when the preview map is null or empty. They are passed as floats.
                if (previewMap == null || previewMap.size() == 0) {
                    previewMap = mHVETemplate.getCoverProperty();
                }


                String width = null;
                String height = null;
                if(previewMap != null){
                    width = previewMap.get("width");
                    height = previewMap.get("height");
                }

                if (!TextUtils.isEmpty(width)) {
                    intent.putExtra("TextureViewWidth", Float.parseFloat(width));
                }
                if (!TextUtils.isEmpty(height)) {
                    intent.putExtra("TextureViewHeight", Float.parseFloat(height));
                }
                if(!TextUtils.isEmpty(String.valueOf(templateResourceData.getTemplateId()))){
                    intent.putExtra("templateId",String.valueOf(templateResourceData.getTemplateId()));
                }
                if (!TextUtils.isEmpty(String.valueOf(mHVETemplate.getCoverUrl()))){
                    intent.putExtra("coverUrl", mHVETemplate.getCoverUrl());
                }
                if (!TextUtils.isEmpty(String.valueOf(mHVETemplate.getDescription()))){
                    intent.putExtra("description", mHVETemplate.getDescription());
                }
                if (!TextUtils.isEmpty(String.valueOf(mHVETemplate.getName()))){
                    intent.putExtra("name", mHVETemplate.getName());
                }

                startActivityForResult(intent,GOTO_TEMPLATE_EDIT_REQUEST_CODE);
            }else {
                Log.e(TAG, "template value is null.");
            }
        }));

        applyCommunityDetail.setOnClickListener(this);



        // Original template result: null or an empty resource list gives the normal-video layout.
        // Otherwise the data is kept for the apply button and the layout is chosen by type.
        mCommunityVideoModel.getCommunityOrgTemplate().observe(this, template -> {
            if(template == null){
                initState(NORMAL_VIDEO_RESULT);
            }else {
                if (template.getTemplateResourceList().size() > 0) {
                    templateOrgResourceData = template;
                    switch (type) {
                        case 1:
                            initState(NORMAL_TEMPLATE_RESULT);
                            break;
                        case 2:
                            // For relays, order up to maxNum means the relay is open but this
                            // observer has no relay resource. A larger order means the relay is
                            // complete, for example order 6 with maxNum 5.
                            if (hveDataTemplateRelaysProperty == null) {
                                initState(NORMAL_VIDEO_RESULT);
                            } else if (hveDataTemplateRelaysProperty.getOrder() <= hveDataTemplateRelaysProperty.getMaxNum()) {
                                initState(NO_RELAY_TEMPLATE_RESOURCE_RESULT);
                            } else {
                                initState(RELAY_TEMPLATE_COMPLETE_RESULT);
                            }
                            break;
                    }
                }else {
                    initState(NORMAL_VIDEO_RESULT);
                }
            }

        });

        // An unsupported template forces the normal-video layout. A true value leaves the current
        // layout unchanged.
        mCommunityVideoModel.getTemplateSupport().observe(this, isSupport -> {
            if(!isSupport){
                initState(NORMAL_VIDEO_RESULT);
            }
        });


        // A relay source result asks the model for the relay template data and replaces the relay
        // property parsed from the config.
        mCommunityVideoModel.getCommunityTemplateRelaysSource().observe(this, hveDataTemplateRelaysProperty -> {
            mCommunityVideoModel.initCommunityTemplateData(mHVETemplate,  hveDataTemplateRelaysProperty, true);
            CommunityDetailFragment.this.hveDataTemplateRelaysProperty = hveDataTemplateRelaysProperty;
            SmartLog.i(TAG, "the RelaysProperty is: "+ hveDataTemplateRelaysProperty);
        });

        // Relay template result: it uses the same null and empty checks as the original-template
        // observer, but splits relay states by order.
        mCommunityVideoModel.getCommunityTemplate().observe(this, dataTemplateResourceData -> {
            if(dataTemplateResourceData == null){
                initState(NORMAL_VIDEO_RESULT);
            }else {
                if (dataTemplateResourceData.getTemplateResourceList().size() > 0) {
                    switch (type) {
                        case 1:
                            initState(NORMAL_TEMPLATE_RESULT);
                            break;
                        case 2:
                            if (hveDataTemplateRelaysProperty == null) {
                                initState(NORMAL_VIDEO_RESULT);
                            }else if (hveDataTemplateRelaysProperty.getOrder() == 0) {
                                initState(NO_RELAY_TEMPLATE_RESOURCE_RESULT);
                            } else if (hveDataTemplateRelaysProperty.getOrder() <= hveDataTemplateRelaysProperty.getMaxNum()) {
                                initState(RELAY_TEMPLATE_RESULT);
                            } else {
                                initState(RELAY_TEMPLATE_COMPLETE_RESULT);
                            }
                            break;
                    }
                    // Kept only for non-empty lists, after the layout is chosen. The relay link
                    // reads it when tapped.
                    templateResourceData = dataTemplateResourceData;
                }else {
                    initState(NORMAL_VIDEO_RESULT);
                }
            }
        });

        // The comment sheet is built once with the shared list, the comments model and the barrage
        // view. Later data is pushed through setConmmentsData.
        commentsConmmonFragment = new CommentsConmmonFragment(mHVETemplate.getId() + "", commentDataList, commentsCommonModel, barrageView);
        ivDiscuss.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentsConmmonFragment.show(getChildFragmentManager(), "CommunityDetailFragment");
            }
        }, 1000));

        // Requests the like count. The reply arrives through getBrowseLikeNumber.
        commentsCommonModel.getLikeNumber(mHVETemplate.getId(), 3, 1);

        // Observed with the view lifecycle as owner, so this observer is removed with the view. The stored
        // LIKESTATE flag, not the fetched count, decides which icon is shown.
        commentsCommonModel.getBrowseLikeNumber().observe(getViewLifecycleOwner(), code -> {
            if (mHVETemplate == null) {
                isLike = false;
            } else {
                isLike = SPManager.get(LIKESTATE).getBoolean(mHVETemplate.getId() + "", false);
            }
            numLike.setText(code.toString());
            ivLike.setBackgroundResource(isLike ? R.drawable.icolike : R.drawable.icolike_normal);
        });

        ivLike.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The like button stays disabled until getBrowseLikeVideoState answers, so a
                // second tap cannot send another request first.
                ivLike.setEnabled(false);
                long id = mHVETemplate.getId();
                // The current flag chooses between sending a like and sending its cancellation.
                if (isLike) {
                    commentsCommonModel.uploadingLikeNumbers(id, OPERATETYPE, OPERATETYPE_CACEL, 1, 3);
                } else if (!isLike) {
                    commentsCommonModel.uploadingLikeNumbers(id, OPERATETYPE, OPERATETYPE, 1, 3);
                }
            }
        }));

        // Any reply re-enables the button. Only a non-empty reply updates the count, flips isLike
        // and stores the new flag for this video id.
        commentsCommonModel.getBrowseLikeVideoState().observe(getViewLifecycleOwner(), s -> {
            ivLike.setEnabled(true);
            if (!TextUtils.isEmpty(s)) {
                numLike.setText(s);
                isLike = !isLike;
                SPManager.get(LIKESTATE).put(mHVETemplate.getId() + "", isLike);
                ivLike.setBackgroundResource(isLike ? R.drawable.icolike : R.drawable.icolike_normal);
            }
        });

        // Each tap builds a new share sheet for the current video.
        ivShare.setOnClickListener(new OnClickRepeatedListener(v -> {
            ShareConmonFragment shareConmonFragment = new ShareConmonFragment(mHVETemplate);
            shareConmonFragment.show(getChildFragmentManager(), getTag());
        }));
        // Requests the comments for this video id, passing the union id that exportData set.
        commentsCommonModel.getComments("1", String.valueOf(mHVETemplate.getId()), 0, 10000, null, mUserUnionId);

        // Refills the shared list in place, then hands it to the barrage and the comment sheet.
        commentsCommonModel.getCommentDatas().observe(this, data -> {
            commentDataList.clear();
            commentDataList.addAll(data);
            // Counts below 10000 are shown as the number: 9999 shows "9999", and 10000 or more
            // shows "1w+".
            numDiscuss.setText(commentDataList.size() < 10000 ? commentDataList.size() + "" : "1w+");
            barrageView.setBarrageContents(commentDataList);
            commentsConmmonFragment.setConmmentsData(commentDataList);
        });
        // Tied to the fragment's own lifecycle. The barrage pauses and resumes with it.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // On destroy it calls setValue on both models, resets the type to -1 and drops the
                // video reference.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    commentsCommonModel.setValue();
                    mCommunityVideoModel.setValue();
                    type = -1;
                    mHVETemplate = null;
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    barrageView.stopBarraging();
                } else if (event == Lifecycle.Event.ON_RESUME) {
                    barrageView.onResumeBarraging();
                }
            }
        });

    }


    /**
     * Handles the apply button. Types 1 and 2 both open the editor with the original template, and
     * any other type does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (type){
            case 1:
            case 2:
                Intent intent = new Intent(getActivity(), TemplateEditActivity.class);
                // templateOrgResourceData may not be set yet. Only the first resource entry is
                // sent, as JSON.
                if(templateOrgResourceData != null && templateOrgResourceData.getTemplateResourceList() != null && templateOrgResourceData.getTemplateResourceList().size() > 0){
                    EventDataFormatter dataFormatter = new EventDataFormatter();
                    String mJsonValue = dataFormatter.toJson(templateOrgResourceData.getTemplateResourceList().get(0));
                    intent.putExtra("dataProjectValue",mJsonValue);

                    // Uses the same size lookup as the relay link: the preview property first,
                    // then the cover property.
                    Map<String, String> previewMap = mHVETemplate.getPreviewProperty();
                    if (previewMap == null || previewMap.size() == 0) {
                        previewMap = mHVETemplate.getCoverProperty();
                    }

                    String width = null;
                    String height = null;

                    if (previewMap != null) {
                        width = previewMap.get("width");
                        height = previewMap.get("height");
                    }
                    if (!TextUtils.isEmpty(width)) {
                        intent.putExtra("TextureViewWidth", Float.parseFloat(width));
                    }
                    if (!TextUtils.isEmpty(height)) {
                        intent.putExtra("TextureViewHeight", Float.parseFloat(height));
                    }
                    if (!TextUtils.isEmpty(String.valueOf(templateOrgResourceData.getTemplateId()))) {
                        intent.putExtra("templateId", String.valueOf(templateOrgResourceData.getTemplateId()));
                    }
                    if (!TextUtils.isEmpty(String.valueOf(mHVETemplate.getCoverUrl()))){
                        intent.putExtra("coverUrl", mHVETemplate.getCoverUrl());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(mHVETemplate.getDescription()))){
                        intent.putExtra("description", mHVETemplate.getDescription());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(mHVETemplate.getName()))){
                        intent.putExtra("name", mHVETemplate.getName());
                    }
                    // Sent only when the original template has at least one resource entry.
                    // Otherwise the tap just logs.
                    startActivityForResult(intent, GOTO_TEMPLATE_EDIT_REQUEST_CODE);
                }else {
                    Log.e(TAG, "template value is null.");
                }
                break;
        }
    }

    /**
     * Each resume re-flags the video path and asks for playback, then reloads the author avatar.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: " + mDestAbsolutePath);
        // With a URL present, this posts a play message. The handler still waits for the surface
        // before building the player.
        if (!StringUtil.isEmpty(mDestAbsolutePath)) {
            isVideoPathInvalidate = true;
            sendToPlay();
        }
        // The avatar comes from the author map's countUri, falls back to the signed-in account
        // photo when empty, and is skipped when the result is empty or the text "null".
        String imageUri = "";
        Map<String, String> authorMap = mHVETemplate.getAuthor();
        if (null != authorMap) {
            imageUri = authorMap.get("countUri");
            Log.d(TAG, "url from authorMap is " + imageUri);
        }
        if (TextUtils.isEmpty(imageUri)) {
            imageUri = AccountManager.getInstance().getUserInfo().getPhotoUriString();
        }
        if (!"null".equals(imageUri) && !TextUtils.isEmpty(imageUri)) {
            Log.i(TAG, "url is not null");
            ImageRequestManager.with(this).load(imageUri).into(ivHead);
        } else {
            Log.i(TAG, "url is null");
        }
    }

    /**
     * Releasing the player and clearing playInitialed means a recreated view builds a fresh player
     * through PlayHandler.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mExoPlayer != null) {
            mExoPlayer.release();
            mExoPlayer = null;
            playInitialed = false;
        }
        // Undoes the receiver registration made in initEvent.
        mActivity.unregisterReceiver(mPlayReceiver);
    }

    /**
     * Refits the video to the TextureView after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTextureViewSizeCenter();
        Log.i(TAG, "screenHeightDp:" + newConfig.screenHeightDp + ", screenWidthDp" + newConfig.screenWidthDp);
    }

    /**
     * Pauses playback. onResume posts a play message that restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mExoPlayer != null) {
            mExoPlayer.pause();
        }
    }

    private String getPlayerName(LinkedList<String> players){
        StringBuilder sb = new StringBuilder();
        if(players != null){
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
     * Posts a pooled MESSAGE_PLAY message so the build-or-play decision runs on the handler's
     * thread.
     */
    private void sendToPlay() {
        Message msg = Message.obtain();
        msg.what = MESSAGE_PLAY;
        mHandler.sendMessage(msg);
    }

    /**
     * Builds a transform that fits the decoded frame into the view around its centre, using the
     * stored view and video sizes.
     */
    private void updateTextureViewSizeCenter() {
        float sx = mTextureViewWidth / (float) (mVideoWidth);
        float sy = mTextureViewHeight / (float) (mVideoHeight);

        // The pre-translate and pre-scale shrink the stretched buffer to the video's pixel size,
        // centred. The post-scale then scales it about the view centre.
        Matrix matrix = new Matrix();
        matrix.preTranslate((mTextureViewWidth - mVideoWidth) / 2f, (mTextureViewHeight - mVideoHeight) / 2f);
        matrix.preScale(mVideoWidth / mTextureViewWidth, mVideoHeight / mTextureViewHeight);

        // When sx >= sy, both axes end at the view size and the frame fills the view. Otherwise
        // both are scaled by sx: for a 1080x1920 view and a 1280x720 video, sx is 0.84375, giving
        // a full-width, 607.5 px tall picture.
        if (sx >= sy) {
            matrix.postScale(sx, sy, mTextureViewWidth / 2f, mTextureViewHeight / 2f);
        } else {
            matrix.postScale(sx, sx, mTextureViewWidth / 2f, mTextureViewHeight / 2f);
        }
        if (mTextureView != null) {
            mTextureView.setTransform(matrix);
            mTextureView.postInvalidate();
        }
    }

    /**
     * The surface becoming available starts the loading spinner and shows the cover until the
     * player reports ready.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mIndicatorView.show();
        if (mIvPreviewImage != null) {
            mIvPreviewImage.setVisibility(View.VISIBLE);
            // Sizes the cover with the same width-scaled rule as initData, against a height bound
            // that may already have shrunk.
            ImageRequestBuilder<Bitmap> requestBuilder = ImageRequestManager.with(mContext).asBitmap();
            requestBuilder.load(mHVETemplate.getCoverUrl());
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int w = resource.getWidth();
                    int h = resource.getHeight();
                    if (w != 0 && h != 0) {
                        int imageViewH = h * mImageViewMaxWidth / w;
                        if (imageViewH <= mImageViewMaxHeight) {
                            mImageViewMaxHeight = imageViewH;
                        }
                    }
                    RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(mImageViewMaxWidth, mImageViewMaxHeight);
                    previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mIvPreviewImage.setLayoutParams(previewParams);
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
        // Stored for updateTextureViewSizeCenter. onSurfaceTextureSizeChanged keeps them current.
        mTextureViewWidth = width;
        mTextureViewHeight = height;
        Log.i(TAG, "onSurfaceTextureAvailable: width：" + width + "height:" + height);
        // Marks the texture ready and posts a play message. The player is built only if the URL
        // was already flagged in onResume.
        isTextureViewInvalidate = true;
        sendToPlay();
    }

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
     * Creates the player and its listener the first time, then points it at a cached proxy URL for
     * the video and prepares it.
     */
    private void initializePlayer() {
        if (mExoPlayer == null) {
            SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(mContext.getApplicationContext());
            mExoPlayer = playerBuilder.build();
            // 设置播放重复模式 循环播放
            mExoPlayer.setRepeatMode(2);
            // The listener drives the overlays: reaching the ready state hides the spinner and
            // cover, shows the texture and refits the frame.
            mExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // 4: ended, 3: ready, 2: buffering
                    if (state == 4) {
                        Log.d(TAG, "play end");
                    } else if (state == 3) {
                        boolean pausedByBroadcast = false;
                        // If a play-pause broadcast arrived and the player is playing when it
                        // becomes ready, it is paused, the play overlay is shown and the broadcast
                        // flag is cleared.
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
                            pausedByBroadcast = true;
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
                        // Skipped after a broadcast pause so the play overlay stays visible.
                        if (mPlayLayout != null && !pausedByBroadcast) {
                            mPlayLayout.setVisibility(View.GONE);
                        }
                        // The frame size is known only once the player is ready, so the transform
                        // is refitted here.
                        mVideoWidth = mExoPlayer.getVideoSize().width;
                        mVideoHeight = mExoPlayer.getVideoSize().height;
                        updateTextureViewSizeCenter();
                    } else if (state == 2) {
                        Log.d(TAG, "play buffering");
                    }
                }
            });
        }
        // Cached video files go in "video-cache" under the app cache directory.
        File cacheDir = getIndividualCacheDirectory(mContext);
        ProxyCacheServer.Builder cacheServerBuilder = new ProxyCacheServer.Builder(mContext);
        cacheServerBuilder.setCacheDirectory(cacheDir);
        // cache file max size
        cacheServerBuilder.setMaxCacheSize(MAX_CACHE_SIZE);
        cacheServerBuilder.setFileNameGenerator(new FileNameGenerator());
        ProxyCacheServer proxyServer = cacheServerBuilder.build();
        // The player loads the video through the local proxy URL, which serves the original
        // address.
        String proxyURL = proxyServer.getProxyUrl(mDestAbsolutePath);
        // No DRM session is used, so only plain progressive media is played.
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext);
        /*
        This is the MediaSourceFactory using the default extractors.
        Given a {@link MediaItem}, the factory constructs a {@link MediaSource} for it .
        */
        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        mediaSourceFactory.setDrmSessionManager(drmSessionManager);
        MediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(proxyURL));
        // After the media is prepared and the texture is attached, playInitialed is set and
        // another message makes PlayHandler start playback.
        if (mExoPlayer != null) {
            mExoPlayer.setMediaSource(mediaSource);
            mExoPlayer.prepare();
            mExoPlayer.setVideoTextureView(mTextureView);
            playInitialed = true;
            sendToPlay();
        }
    }

    /**
     * Returns the "video-cache" subfolder of the chosen cache directory. It is not created here.
     */
    private File getIndividualCacheDirectory(Context context) {
        File cacheDir = getCacheDirectory(context);
        return new File(cacheDir, INDIVIDUAL_DIR_NAME);
    }

    /**
     * Picks a cache root in order: external cache when storage is mounted, then internal cache,
     * then a path built from the package name.
     */
    @SuppressLint("LongLogTag")
    private File getCacheDirectory(Context context) {
        File appCacheDir = null;
        String externalStorageState;
        // An NPE from the storage-state lookup is turned into an empty state, which fails the
        // mounted check and falls back to internal cache.
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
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
     * Carries out play requests in two stages: build the player once both readiness flags are set,
     * and on later messages play it if it is idle.
     */
    @SuppressLint("HandlerLeak")
    private class PlayHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_PLAY) {
                // With a prepared player that is not playing, the handler refits the frame, plays
                // and hides the play overlay. A released player ends the message.
                if (playInitialed) {
                    if (mExoPlayer == null) {
                        return;
                    } else if (mExoPlayer != null && !mExoPlayer.isPlaying()) {
                        updateTextureViewSizeCenter();
                        mExoPlayer.play();
                        mPlayLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Before preparation, the player is built only when the texture and path flags
                    // are both set and the URL is non-empty. Otherwise the message is dropped.
                    if (isTextureViewInvalidate && isVideoPathInvalidate && !TextUtils.isEmpty(mDestAbsolutePath)) {
                        initializePlayer();
                    }
                }
            }
        }
    }

    /**
     * Reacts to the "play-pause" broadcast by showing the play overlay and pausing now if playing.
     * It also sets isStartBottom for a player that is not yet ready.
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


    /**
     * Sends the delete request for the video id, then watches the result with the activity as
     * owner.
     */
    private void deleteTemplate() {
        if (mHVETemplate != null  && !String.valueOf(mHVETemplate.getId()).isEmpty()){
            commentsCommonModel.initCommunityDeleteLiveData(String.valueOf(mHVETemplate.getId()));
        }
        // Removing earlier observers first keeps repeated delete taps from stacking result
        // handlers.
        commentsCommonModel.getCommunityDelete().removeObservers(getActivity());
        commentsCommonModel.getCommunityDelete().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean){
                    if (popupWindow != null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    // A recommended page reports the delete by posting -1 to the shared model.
                    // Otherwise the activity returns -1, which equals Activity.RESULT_OK, with the
                    // stored position, and finishes.
                    if (isRecommended){
                        mHVETemplateDeleteModel.initDTemplatePositionLiveData(-1);
                    } else {
                        Intent intent=new Intent();
                        intent.putExtra("position",mPosition);
                        requireActivity().setResult(-1,intent);

                        CommunityDetailFragment.this.requireActivity().finish();


                    }
                }else {
                    // On failure it shows a toast and closes the popup. The page stays open.
                    Toast.makeText(getContext(), "删除视频失败", Toast.LENGTH_SHORT).show();
                    if (popupWindow != null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }


            }
        });
    }

    /**
     * Registers the result observer before sending the request, removing earlier ones so each tap
     * shows one toast.
     */
    private void addToBlackList() {
        commentsCommonModel.getVideoBlackList().removeObservers(this);
        commentsCommonModel.getVideoBlackList().observe(this, aBoolean -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            String msg = getString(R.string.community_add_blacklist_success);
            if (!aBoolean) {
                msg = getString(R.string.community_add_blacklist_fail);
            }
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        });
        // Sends a one-item list holding this video's id.
        if (mHVETemplate != null && !String.valueOf(mHVETemplate.getId()).isEmpty()){
            List<Long> videoIds = new ArrayList<>();
            videoIds.add(mHVETemplate.getId());
            commentsCommonModel.addToBlackList(videoIds);
        }
    }


    /**
     * Sets the union id for comment requests: null in debug builds, and otherwise the stored id
     * when the login flag is true, else null.
     */
    public void exportData(){
        if(isDebug){
            mUserUnionId = null;
        }else {
            if(spManager.getBoolean("user_isLogin",false)) {
                mUserUnionId = spManager.getString("user_unionId",null);
            } else {
                mUserUnionId = null;
            }
        }
    }
}
