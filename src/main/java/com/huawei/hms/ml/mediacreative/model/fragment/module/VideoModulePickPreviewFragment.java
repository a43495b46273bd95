/*
 * Lets the user pick the visible crop area of one timeline asset and, for video, where its trim
 * starts, with a playhead line sweeping a fixed 192dp window over a strip of thumbnails. initView
 * binds views and reads the canvas size, initObject builds the thumbnail adapter, and initData
 * resolves the asset from the arguments, enters cut editor mode, sizes the white crop box and
 * starts the sweep animator. Touch gestures move or scale the asset through HVECutAble, strip
 * scrolling changes the trim, and confirm or back both end in exitCutPage. The shared
 * TemplateEditViewModel carries thumbnails in and results out.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.VideModulePickAdapter;
import com.huawei.hms.videoeditor.ui.common.utils.BigDecimalUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.ml.mediacreative.model.view.ClippingMask;
import com.huawei.hms.ml.mediacreative.model.view.ClippingMaskTimeLine;
import com.huawei.hms.ml.mediacreative.model.view.ClippingMaskTimeRect;
import com.huawei.hms.ml.mediacreative.viewmodel.TemplateEditViewModel;
import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVECutAble;
import com.huawei.hms.videoeditor.sdk.asset.HVEEditAble;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.bean.CoverThumbnailData;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.image.TouchModeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Implements PlayCallback with empty handlers; playback position is driven by the sweep animator
 * and explicit seeks rather than by editor callbacks.
 */
public class VideoModulePickPreviewFragment extends BaseFragment implements View.OnClickListener, HuaweiVideoEditor.PlayCallback {
    public static final String TAG = "VideoModulePickFragment";
    /**
     * Argument keys read in initData: lane and asset index locate the asset in the timeline, media
     * carries the MaterialData with duration and MIME type, and channel selects the navigation
     * host.
     */
    public static final String LANE_INDEX = "laneIndex";
    public static final String MEDIA = "media";
    public static final String ASSET_INDEX = "assetIndex";
    public static final String CHANNEL = "channel";
    /**
     * CHANNEL_PREVIEW uses the home navigation host and pops back to the pick fragment; any other
     * value, CHANNEL_EDIT included, uses the module detail host and pops back to the edit
     * fragment.
     */
    public static final int CHANNEL_PREVIEW = 1;
    public static final int CHANNEL_EDIT = 2;

    /**
     * Labels indexed by the mode number TouchModeView reports; the listener compares the label at
     * that index with MOVESTR and SCALESTR by string content, and mode 0 ends a gesture and
     * resumes the sweep.
     */
    public final String[] TOUCH_MODE = new String[9];
    public String MOVESTR, SCALESTR;
    public TouchModeView mTouchModeView;
    /**
     * Crop box size in preview pixels, set in resetData by fitting the draft aspect ratio into the
     * preview size, and passed to every move, scale and final cut call.
     */
    public float mWhiteBoxHeight, mWhiteBoxWidth;

    public ClippingMask mClippingMask;
    public LinearLayout mPreview;
    public ObjectAnimator mAnimator;
    public ClippingMaskTimeRect mClippingMaskTimeRect;
    public ClippingMaskTimeLine mClippingMaskTimeLine;
    /**
     * Pixel width of the 192dp window; the animator moves the line across exactly this distance,
     * so animatedValue / mRectWidth is the playhead fraction from 0 to 1.
     */
    public int mRectWidth;
    public float base = 1.0f;
    public boolean isFirst = false;
    public float mPreViewWidth;
    public float mPreViewHeight;
    public int mRealHeight;
    public int mRealWidth;
    public HuaweiVideoEditor mEditor;
    public HVETimeLine mTimeLine;
    public HVEVideoLane mVideoLane;
    public long mStartTime;
    public long mEndTime;
    public long mAddTime;
    public int lanIndex;
    public int index;
    public AnimatorSet mAnimatorSet;
    public View mCombit;
    public TextView mTimeTxt;
    public RecyclerView mRecyclerTimeLine;
    public VideModulePickAdapter mMCoverAdapter;
    public List<CoverThumbnailData> mCoverImageList;
    /**
     * Treated as milliseconds: shown divided by 1000 with an S suffix, used as the sweep duration
     * and divided by four for the thumbnail request time.
     */
    public long mValidDuratio;
    public int mScreenWith;
    public long mTimeLine1;
    public float mTimeLineTranX;
    /**
     * Left offset that centres the window: on a 1080 px screen at density 3 the window is 576 px,
     * giving (1080 - 576) / 2 = 252.
     */
    public float mTimeRectPostonx;
    public MaterialData materialData;
    /**
     * Thumbnail cell width, also the requested thumbnail size and the unit that turns strip scroll
     * into trim time.
     */
    public int mItemWidth = ScreenUtil.dp2px(48);
    /**
     * Running sum of every onScrolled dx, so it tracks the strip's horizontal offset in pixels
     * from where scrolling began.
     */
    public int mRvScrollX = 0;
    public int mRequestTime;
    public long durationTo = 0;
    public long mRectTimeLine = 0;
    public HVEAsset mHveAsset;
    public HVEAsset mHVEAssetClone;
    /**
     * True while a gesture or strip drag is active; the animator still moves the line but skips
     * seeking, so the frame the user is adjusting is not replaced.
     */
    public boolean isDrawing = false;
    public boolean isPlay = false;
    public boolean isVido = false;
    public ObjectAnimator translationX;
    public String mMinType;
    /**
     * Playhead fraction written by the animator and reused in onScrolled to seek to the same
     * relative point after the trim changes.
     */
    public double mPercent;
    public TextView mTitle;
    public int channel;

    public ImageView mCloseIcon;

    public NavController mNavController;

    public int mCanvasWidth;
    public int mCanvasHeight;

    public TemplateEditViewModel mEditViewModel;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_video_module_pick_preview;
    }

    @Override
    public void initView(View view) {
        mPreview = view.findViewById(R.id.preview);

        new BundleArgs(getArguments());
        // Taken from the activity's store, so the same TemplateEditViewModel instance is shared
        // with any fragment of that activity that asks for it.
        mEditViewModel = new ViewModelProvider(mActivity, mFactory).get(TemplateEditViewModel.class);

        mCloseIcon = view.findViewById(R.id.iv_back);

        mPreview = view.findViewById(R.id.preview);
        mCombit = view.findViewById(R.id.card_add);
        mClippingMask = view.findViewById(R.id.clippingmask);
        mTouchModeView = view.findViewById(R.id.touchmodeview);
        mRecyclerTimeLine = view.findViewById(R.id.recyclertimeline);
        mClippingMaskTimeRect = view.findViewById(R.id.clippingmasktimeLinerect);
        mClippingMaskTimeLine = view.findViewById(R.id.clippingmasktimeLiner);
        mTimeTxt = view.findViewById(R.id.timetxt);
        mTitle = view.findViewById(R.id.title);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        mScreenWith = dm.widthPixels;
        // Same offset used for the strip's header and footer spacers in initObject.
        mTimeRectPostonx = (mScreenWith - dipToPx(192)) / 2;
        //获取当前画布大小
        mCanvasWidth = RenderManager.getInstance().getWidth();
        // Kept so the confirm handler can pass the canvas size to computeCurrentHVECut along with
        // the crop box.
        mCanvasHeight = RenderManager.getInstance().getHeight();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void initData() {
        MOVESTR = getString(R.string.move);
        SCALESTR = getString(R.string.zoom);
        TOUCH_MODE[0] = getString(R.string.dialog_left_btn);
        TOUCH_MODE[1] = getString(R.string.press);
        TOUCH_MODE[2] = getString(R.string.moveleft);
        TOUCH_MODE[3] = getString(R.string.move);
        TOUCH_MODE[4] = getString(R.string.moveup);
        TOUCH_MODE[5] = getString(R.string.movedown);
        TOUCH_MODE[6] = getString(R.string.longpress);
        TOUCH_MODE[7] = getString(R.string.zoom);
        TOUCH_MODE[8] = getString(R.string.narrow);
        mRectWidth = dipToPx(192);
        mEditor = HuaweiVideoEditor.getInstance();
        mTimeLine = mEditor.getTimeLine();
        BundleArgs bundle = new BundleArgs(getArguments());
        materialData = (MaterialData) bundle.getParcelable(MEDIA);
        lanIndex = bundle.getInt(LANE_INDEX);
        index = bundle.getInt(ASSET_INDEX);
        channel = bundle.getInt(CHANNEL);

        if (channel != CHANNEL_PREVIEW) {
            mNavController = Navigation.findNavController(mActivity, R.id.nav_host_fragment_module_detail);
        } else {
            mNavController = Navigation.findNavController(mActivity, R.id.nav_host_fragment_home);
        }
        // The asset at the given lane and index; the cast on the next line throws
        // ClassCastException unless it is an HVEVisibleAsset.
        mHveAsset = mEditor.getTimeLine().getVideoLane(lanIndex).getAssets().get(index);
        HVEVisibleAsset visibleAsset = (HVEVisibleAsset) mHveAsset;
        // Prepared only once; an asset already prepared is left as is.
        if (!visibleAsset.isVisiblePrepare()) {
            visibleAsset.prepareVisible();
        }
        // Posted to the preview's message queue, so cut editor mode is entered after initData
        // returns rather than during it.
        mPreview.post(new Runnable() {
            @Override
            public void run() {
                mEditor.enterAssetCutEditorMode(mHveAsset);
            }
        });
        mStartTime = mHveAsset.getStartTime();
        mEndTime = mHveAsset.getEndTime();
        mValidDuratio = materialData.getValidDuration();
        // Passed to getThumbNail as the request time; a valid duration of 8000 gives 2000.
        mRequestTime = (int) (mValidDuratio / 4);

        // For 8000 the label reads 8.0S.
        mTimeTxt.setText(mValidDuratio / 1000f + "S");
        String mimeType = materialData.getMimeType();
        // With an empty MIME type neither branch runs, so the timeline views stay visible and
        // mMinType stays null.
        if (!TextUtils.isEmpty(mimeType)) {
            // "video/mp4" splits to "video"; any other top-level type, such as image, hides the
            // window, line, strip and duration label.
            String[] split = mimeType.split("/");
            mMinType = split[0];
            if (mMinType.equals("video")) {
                mTitle.setText("拖动选择视频显示区域");
                isPlay = true;
                isVido = true;
            } else {
                isVido = false;
                mClippingMaskTimeRect.setVisibility(View.GONE);
                mClippingMaskTimeLine.setVisibility(View.GONE);
                mRecyclerTimeLine.setVisibility(View.GONE);
                mTimeTxt.setVisibility(View.GONE);
            }
        }

        // Thumbnails are requested only for video assets; images never fill the strip.
        mCombit.post(new Runnable() {
            @Override
            public void run() {
                if (mHveAsset instanceof HVEVideoAsset) {
                    getBitmapList((HVEVideoAsset) mHveAsset, mRequestTime);
                }
            }
        });
        //添加视频缩略图绑定
        mEditViewModel.getCoverThumbnailData().observe(this, new Observer<List<CoverThumbnailData>>() {
            @Override
            public void onChanged(List<CoverThumbnailData> coverThumbnailDataList) {
                // Null or empty lists are ignored so an earlier strip is kept; otherwise the list
                // is replaced in place and the adapter refreshed.
                if (null != coverThumbnailDataList && coverThumbnailDataList.size() > 0) {
                    Log.d(TAG, "TestSq testSq " + coverThumbnailDataList.size());
                    mCoverImageList.clear();
                    mCoverImageList.addAll(coverThumbnailDataList);
                    mMCoverAdapter.notifyDataSetChanged();
                }
            }
        });
        // resetData only queues its work, while initAnima starts the sweep at once, so early
        // animator seeks can run before the crop box is sized.
        resetData();
        initAnima();
    }

    @Override
    public void initObject() {
        // A Vector, whose methods are synchronized; the observer refills this same instance, so
        // the adapter keeps its reference.
        mCoverImageList = new Vector<>();
        mMCoverAdapter = new VideModulePickAdapter(mContext, mCoverImageList, R.layout.adapter_cover_item);
        mRecyclerTimeLine.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerTimeLine.setAdapter(mMCoverAdapter);
        View headerView = new View(mContext);
        View footView = new View(mContext);
        headerView.setLayoutParams(new ViewGroup.LayoutParams((mScreenWith - dipToPx(192)) / 2, SizeUtils.dp2Px(mContext, 60)));
        footView.setLayoutParams(new ViewGroup.LayoutParams((mScreenWith - dipToPx(192)) / 2, SizeUtils.dp2Px(mContext, 60)));
        mMCoverAdapter.addHeaderView(headerView);
        mMCoverAdapter.addFooterView(footView);
    }

    /**
     * Called from the thumbnail callback's onSuccess; the view model then delivers the list to the
     * observer registered in initData.
     */
    public void setCoverThumbnailData(List<CoverThumbnailData> coverThumbnailDataList) {
        mEditViewModel.setCoverThumbnailData(coverThumbnailDataList);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEditor != null) {
            mEditor.setDisplay(mPreview);
            mEditor.setPlayCallback(this);
            mEditor.seekTimeLine(mHveAsset.getStartTime());
        }
    }

    /**
     * Pops back to the destination chosen by channel; false keeps that destination on the stack.
     */
    private void popStack() {
        if (channel != CHANNEL_PREVIEW) {
            mNavController.popBackStack(R.id.videoModuleEditFragment, false);
        } else {
            mNavController.popBackStack(R.id.videoModulePickFragment, false);
        }
    }

    /**
     * Cancels the animator first so its update listener stops seeking, leaves cut mode and stops
     * rendering, then reports through the view model: setUpdata for a confirmed cut, setBackState
     * for a cancel.
     */
    private void exitCutPage(boolean needUpdataCanvas) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mEditor != null) {
            mEditor.exitAssetCutEditorMode(mHveAsset);
            mEditor.stopRenderer();
        }
        if (needUpdataCanvas) {
            mEditViewModel.setUpdata(true);
        } else {
            mEditViewModel.setBackState(true);
        }
        //Only pop while this page is still the current destination
        if (mNavController.getCurrentDestination() != null && mNavController.getCurrentDestination().getId() == R.id.videoModulePickPreviewFragment) {
            //Execute exit
            popStack();
        }
    }

    //add Callback
    @Override
    public void initEvent() {
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                exitCutPage(false);
            }
        });
        mCloseIcon.setOnClickListener((v) -> {
            exitCutPage(false);
        });
        // Every touch event pauses the sweep and sets isDrawing; mode 0 clears it and starts the
        // animator again.
        mTouchModeView.setListener((mode, XDistance, YDistance, scale) -> {
            isDrawing = true;
            mAnimator.pause();
            if (mode >= TOUCH_MODE.length) return;
            if (TOUCH_MODE[mode].equals(SCALESTR)) {
                setScaleMethod(scale);
            }
            if (TOUCH_MODE[mode].equals(MOVESTR)) {
                setMoveMethod(XDistance, YDistance);
            }
            if (mode == 0) {
                isDrawing = false;
                mAnimator.start();
            }
        });
        // computeCurrentHVECut receives the crop box and the canvas size captured in initView;
        // mHveAsset is then handed to the view model and the page exits with needUpdataCanvas
        // true.
        mCombit.setOnClickListener(view -> {
            //Set the cropped width and height of the draft, and complete the calculation of cut
            mEditor.pauseTimeLine();
            HVEAsset hveAsset = mEditor.getTimeLine().getVideoLane(0).getAssetByIndex(0);
            ((HVECutAble) hveAsset).computeCurrentHVECut(mWhiteBoxWidth, mWhiteBoxHeight, mCanvasWidth, mCanvasHeight);
            mEditViewModel.setHVEAsset(mHveAsset);
            exitCutPage(true);
        });

        mRecyclerTimeLine.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On drag start the sweep is cancelled and playback paused so the scroll alone
                // drives the trim; the line's x is read on a later frame.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mAnimator.cancel();
                    mEditor.pauseTimeLine();
                    isDrawing = true;
                    mClippingMaskTimeLine.post(() -> {
                        mTimeLineTranX = mClippingMaskTimeLine.getX();
                    });
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAnimator.end();
                    mAnimator.start();
                    isDrawing = false;
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Vertical-only callbacks carry dx 0 and are ignored.
                if (dx > 0 || dx < 0) {
                    mEditor.pauseTimeLine();
                    mRvScrollX = mRvScrollX + dx;
                    float mRectWitdth = mCoverImageList.size() * mItemWidth;
                    // Scroll fraction times origin length: at density 3 ten 144 px cells make 1440
                    // px, so 96 px of scroll on a 30000 ms source gives 96 / 1440 × 30000 = 2000
                    // ms.
                    mRectTimeLine = (long) BigDecimalUtils.round(BigDecimalUtils.mul(BigDecimalUtils.div(mRvScrollX, mRectWitdth), mHveAsset.getOriginLength()), 0);
                    // After the trim change the seek lands at start plus duration times mPercent,
                    // for example start + 2000 for a 5000 ms duration at 0.4, so the frame under
                    // the line follows the new trim.
                    mHveAsset.changeTrim(mRectTimeLine);
                    mEditor.seekTimeLine(mHveAsset.getStartTime() + (long) (BigDecimalUtils.round(BigDecimalUtils.mul(mHveAsset.getDuration(), mPercent), 0)),
                            () -> {
                            });
                }
            }
        });
    }

    /*
     * Touch mode scaling callback method
     * */
    private void setScaleMethod(float scale) {
        HVEAsset hveAsset = mEditor.getTimeLine().getVideoLane(0).getAssetByIndex(0);
        HVESize size = ((HVEEditAble) hveAsset).getSize();
        //passing parameters to the timeline to adjust the asset size
        ((HVECutAble) hveAsset).setSizeByCut(mWhiteBoxWidth, mWhiteBoxHeight, ((int) (size.width * scale)), (int) (size.height * scale));
        long currentTime = mEditor.getTimeLine().getCurrentTime();
        //Render one frame of screen
        mEditor.refresh(currentTime);
    }

    /*
     * Touch mode movement callback method
     * */
    @SuppressLint("LongLogTag")
    private void setMoveMethod(float XDistance, float YDistance) {
        HVEAsset hveAsset = mEditor.getTimeLine().getVideoLane(0).getAssetByIndex(0);
        float CicX = ((HVEEditAble) hveAsset).getPosition().x;
        float CicY = ((HVEEditAble) hveAsset).getPosition().y;
        //passing parameters to the timeline to change the position of the cropped wireframe
        ((HVECutAble) hveAsset).setPositionByCut(CicX + XDistance, CicY + YDistance, mWhiteBoxWidth, mWhiteBoxHeight);
        long currentTime = mEditor.getTimeLine().getCurrentTime();
        mEditor.refresh(currentTime);
        Log.d(TAG, "mode CicX + XDistance " + (CicX + XDistance) + " CicY + YDistance " + (CicY + YDistance));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Playback events are not used; the sweep animator performs all seeks.
     */
    @Override
    public void onPlayProgress(long timeStamp) {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onPlayFinished() {

    }

    @Override
    public void onPlayFailed() {

    }

    /**
     * 矫正视频窗口播放
     */
    public static float[] correctionWH(float limitWidth, float limitHeight, float dataWidth, float dataHeight) {
        if (limitWidth == 0 || limitHeight == 0 || dataWidth == 0 || dataHeight == 0) {
            return null;
        }
        float limitZoom = limitWidth / limitHeight;
        float sourceZoom = dataWidth / dataHeight;
        float rtnWidth;
        float rtnHeight;
        if (limitZoom > sourceZoom) {
            rtnHeight = limitHeight;
            rtnWidth = (int) (rtnHeight * sourceZoom);
        } else {
            rtnWidth = limitWidth;
            rtnHeight = (int) (rtnWidth / sourceZoom);
        }
        return new float[]{rtnWidth, rtnHeight};
    }

    /**
     * Rounds half away from zero: 192 at density 3 gives 576.5, truncated to 576.
     */
    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? +0.5f : -0.5f));
    }

    /**
     * Runs once the add button has been posted: fits the media into the canvas to get the preview
     * size, then fits the draft ratio into that preview to size the crop box. Canvas 1080×1920,
     * video 1920×1080 and draft 1080×1920 give a 1080×607 preview and a 341×607 box.
     */
    private void resetData() {
        mCombit.post(() -> {
            int width = 0;
            int height = 0;
            if (mHveAsset instanceof HVEVideoAsset) {
                width = ((HVEVideoAsset) mHveAsset).getWidth();
                height = ((HVEVideoAsset) mHveAsset).getHeight();
            } else if (mHveAsset instanceof HVEImageAsset) {
                width = ((HVEImageAsset) mHveAsset).getWidth();
                height = ((HVEImageAsset) mHveAsset).getHeight();
            } else {
                Log.e(TAG, "ERROR: not a pic or video in CropVideoAc");
                // Assets that are neither video nor image leave the preview size and crop box
                // unset.
                return;
            }
            SmartLog.i(TAG, "bitmap size: " + width + ":" + height);
            int canvasWidth = RenderManager.getInstance().getWidth();
            int canvasHeight = RenderManager.getInstance().getHeight();

            /**
             * 视频控件宽高
             */
            float[] floats = correctionWH(canvasWidth, canvasHeight, width, height);
            mPreViewWidth = floats[0];
            mPreViewHeight = floats[1];

            if (mHveAsset instanceof HVEVideoAsset) {
                width = ((HVEVideoAsset) mHveAsset).getDraftWidth();
                height = ((HVEVideoAsset) mHveAsset).getDraftHeight();
            } else if (mHveAsset instanceof HVEImageAsset) {
                width = ((HVEImageAsset) mHveAsset).getDraftWidth();
                height = ((HVEImageAsset) mHveAsset).getDraftHeight();
            }

            SmartLog.i(TAG, "draft size: " + width + ":" + height);

            float[] mFloats = correctionWH(mPreViewWidth, mPreViewHeight, width, height);
            /**
             * 矩形框宽高
             */
            mWhiteBoxWidth = mFloats[0];
            mWhiteBoxHeight = mFloats[1];
            //设置最后控件大小
            mClippingMask.setInnerRect((int) mWhiteBoxWidth, (int) mWhiteBoxHeight);
            // Shows the asset's first frame under the new crop box.
            mEditor.seekTimeLine(mStartTime);
        });
    }

    /*
     *get thumbnail list
     */
    private void getBitmapList(HVEVideoAsset videoAsset, int MRequestTime) {
        List<CoverThumbnailData> thumbnailDataList = new ArrayList<>();
        int selectAll = (int) (mValidDuratio / 100);
        int i = selectAll / 3;
        long originLength = videoAsset.getOriginLength();
        videoAsset.getThumbNail(mItemWidth, mItemWidth, 0, MRequestTime, 0, originLength, true, new HVEThumbnailCallback() {
            public int index = 0;

            @Override
            public void onImageAvailable(Bitmap bitmap, long timeStamp) {

            }

            @Override
            public void onImagePathAvailable(String filePath, long timeStamp) {
                CoverThumbnailData coverThumbnailData = new CoverThumbnailData();
                coverThumbnailData.setTimeStamp(timeStamp);
                coverThumbnailData.setAssetUuid(videoAsset.getUuid());
                coverThumbnailData.setThumbnailPath(filePath);
                thumbnailDataList.add(coverThumbnailData);
                index++;
                SmartLog.i("testSq ", "onImagePathAvailable:filePath" + filePath);
            }

            @Override
            public void onSuccess() {
                index = 0;
                SmartLog.i("TestSq", "onSuccess:" + thumbnailDataList.size());
                setCoverThumbnailData(thumbnailDataList);
            }

            @Override
            public void onFail(String errorCode, Exception e) {
                index = 0;
            }
        });
    }

    /**
     * Sweeps the line from 0 to 192dp over mValidDuratio and repeats forever; each frame turns the
     * offset into mPercent and, unless isDrawing, seeks to start plus duration times that
     * fraction, so 288 of 576 px on a 6000 ms asset seeks to start + 3000.
     */
    private void initAnima() {
        new ObjectAnimator();
        mAnimator = ObjectAnimator.ofFloat(mClippingMaskTimeLine, "translationX", 0, dipToPx(192));
        mAnimatorSet = new AnimatorSet();
        new ValueAnimator();
        this.mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.mAnimator.setDuration(mValidDuratio);
        this.mAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            mPercent = BigDecimalUtils.div(animatedValue, (float) mRectWidth);
            if (!isDrawing) {
                mEditor.seekTimeLine(mHveAsset.getStartTime() + (long) (BigDecimalUtils.round(BigDecimalUtils.mul(mHveAsset.getDuration(), mPercent), 0)));
            }
        });
        this.mAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
