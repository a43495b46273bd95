/*
 * Hosts the timeline preview: a horizontal scroll view holding a time ruler, a horizontal
 * image-track list and a vertical list of track rows, all tied to the shared view model. A user
 * scroll is converted into a time and seeked only when playback is off, while setTimeLineProgress
 * maps playback time back to a scroll position. Through observers, the view model feeds duration,
 * selection, image items and row data back into the views. initComponent must run before init,
 * which wires adapters, touch handling and click actions. On resume, tail clips are first removed
 * from video lane 0.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.action.ViewController;
import com.huawei.hms.videoeditor.ui.common.BaseEditFragment;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.BigDecimalUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.adapter.ImageTrackRecyclerViewAdapter;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.adapter.MainLineRecyclerViewAdapter;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.bean.MainRecyclerData;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view.ImageTrackViewDivider;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view.MLTimelineView;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view.MainHorizontalScrollView;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view.MainRecyclerView;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view.TrackItemClick;
import com.huawei.hms.videoeditor.ui.mediaexport.VideoExportActivity;

import java.util.List;
import java.util.Objects;

/**
 * Overall editing main interface.
 */
public class EditPreviewFragment extends BaseEditFragment implements View.OnTouchListener {

    public static final String TAG = "EditPreviewFragment";

    /**
     * Supplies the timeline width and duration used to convert between scroll pixels and
     * milliseconds.
     */
    public MLTimelineView mlTimelineView;

    public MainHorizontalScrollView scrollView;

    public View timeView;

    public RecyclerView imageTrackRecyclerView;

    public ImageTrackRecyclerViewAdapter imageAdapter;

    public MainRecyclerView recyclerView;

    public MainLineRecyclerViewAdapter mainAdapter;

    /**
     * Set in init and replaced by each value the main-data observer receives.
     */
    public MainRecyclerData mainData;

    public FrameLayout coverLayout;

    public ImageView addView;

    /**
     * Set only through updateVideoState. While it is true, a touch-down pauses playback and a
     * scroll does not seek.
     */
    public boolean isPlaying;

    /**
     * Written by the scale callback and read by the timeline layout listener, which restores the
     * scroll position only while this is true.
     */
    public boolean isScaling = false;

    /**
     * Starts false and is flipped by soundTrackSwitch. Its new value goes to the view model after
     * each toggle.
     */
    public boolean isSwitchOff;

    public ImageView soundSwitch;

    public ImageView coverImage;

    public LinearLayout soundLayout;

    public TextView soundView;

    /**
     * Holds the scroll position as a fraction of the scrollable span, so the position can be
     * rebuilt after the timeline width changes during scaling.
     */
    public double scrolledPercent = 0;

    /**
     * Holds the millisecond timestamps of the last ACTION_DOWN and ACTION_UP, which onTouch
     * compares to detect a short press.
     */
    public long startTime = 0;

    public long endTime = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_preview, container, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponent must come first, because init dereferences every view it looks up.
        initComponent(view);
        init(view);
    }

    public void refreshImageTrackView() {
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViewModelObserve() {
        // Each observer is bound to the view lifecycle, so updates stop once the view is
        // destroyed. A new selected UUID only redraws the image track's item decorations.
        viewModel.getVideoDuration().observe(getViewLifecycleOwner(), aLong -> mlTimelineView.setDuration(aLong));
        viewModel.getSelectedUUID().observe(getViewLifecycleOwner(), s -> imageTrackRecyclerView.invalidateItemDecorations());
        viewModel.getImageItemList().observe(getViewLifecycleOwner(), list -> imageAdapter.updateData(list));
        viewModel.getMainData().observe(getViewLifecycleOwner(), data -> {
            // Data that arrives before init has built mainAdapter is ignored, including the
            // mainData assignment.
            if (mainAdapter != null) {
                mainData = data;
                mainAdapter.notifyDataSetChanged();
                smoothScroll();
            }
        });
    }

    private void smoothScroll() {
        if (recyclerView == null) {
            return;
        }
        // beAddLaneIndex is shared through the ViewController singleton, and a negative value
        // means no scroll is pending.
        if (ViewController.getInstance().beAddLaneIndex < 0) {
            return;
        }
        try {
            // Scrolls to the row after beAddLaneIndex; for example, index 2 scrolls to position 3.
            recyclerView.smoothScrollToPosition(ViewController.getInstance().beAddLaneIndex + 1);
        } catch (Exception e) {
            SmartLog.e("smoothScrollToPosition", "position error!");
        }
        // Reset even when the scroll threw, so the next main-data update does not scroll again.
        ViewController.getInstance().beAddLaneIndex = -1;
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Initialize the component.
     *
     * @param view parant view
     */
    private void initComponent(View view) {
        mlTimelineView = view.findViewById(R.id.mainTimeLine);
        scrollView = view.findViewById(R.id.mainLayout);
        timeView = view.findViewById(R.id.time_view);
        imageTrackRecyclerView = view.findViewById(R.id.imageTrack_layout);
        recyclerView = view.findViewById(R.id.list_view);
        coverImage = view.findViewById(R.id.cover_image);
        coverLayout = view.findViewById(R.id.cover_layout);
        addView = view.findViewById(R.id.add_video);
        soundLayout = view.findViewById(R.id.sound_layout);
        soundSwitch = view.findViewById(R.id.sound_switch);
        soundView = view.findViewById(R.id.sound_view);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(View view) {
        //Add the time axis ruler.
        mlTimelineView.setViewModel(viewModel);
        //Add the cover and some tracks.
        mainData = new MainRecyclerData(getContext());
        // The same MainRecyclerData instance is handed to the view model here and to mainAdapter
        // below.
        viewModel.setMainData(mainData);
        //The adapter to bind each track view.
        mainAdapter = new MainLineRecyclerViewAdapter(mActivity, mlTimelineView.getTimeLineWidth(), mainData, viewModel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mainAdapter);
        mainAdapter.setOnTrackItemClickListener(new TrackItemClick() {
            // postValue lets this listener run on any thread. LiveData later delivers the state on
            // the main thread, so observers of getClickViewType receive it asynchronously.
            @Override
            public void onTrackViewClick(int mainViewState, int position) {
                //Set the click event type of the track view.
                viewModel.getClickViewType().postValue(mainViewState);
            }
        });
        recyclerView.setViewModel(viewModel);
        imageAdapter = new ImageTrackRecyclerViewAdapter(mActivity, viewModel);
        LinearLayoutManager imageTrackLayoutManager = new LinearLayoutManager(getContext());
        imageTrackLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageTrackRecyclerView.setLayoutManager(imageTrackLayoutManager);
        imageTrackRecyclerView.setAdapter(imageAdapter);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageTrackRecyclerView.getLayoutParams();
        // Places the image track at half the screen width minus 18 dp. For example, a 1080 px
        // screen at 3x density gives 540 - 54 = 486 px.
        layoutParams.leftMargin = ScreenUtil.getScreenWidth(mActivity) / 2 - ScreenUtil.dp2px(18);
        imageTrackRecyclerView.setLayoutParams(layoutParams);
        ImageTrackViewDivider dragDivider = new ImageTrackViewDivider(mActivity, viewModel);
        imageTrackRecyclerView.addItemDecoration(dragDivider);
        // A finger coming down on the scroll view pauses playback, so the scroll that follows can
        // seek.
        scrollView.setTouchDownCallback(() -> {
            if (isPlaying) {
                pauseTimeLine();
            }
        });
        // On each scroll change, redraws timeView, records the position as a fraction for
        // rescaling, and seeks to the matching time.
        scrollView.setCallback((l, t, oldl, oldt) -> {
            timeView.invalidate();
            scrollXToPercent(l);
            seekToScrollX(l);
        });
        // Prevents child views from taking focus inside the scroll view.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // All three views share onTouch, which returns false so each view's own touch handling
        // still runs.
        imageTrackRecyclerView.setOnTouchListener(this);
        recyclerView.setOnTouchListener(this);
        scrollView.setOnTouchListener(this);
        scrollView.setScaleCallback(new MainHorizontalScrollView.ScaleCallback() {
            @Override
            public void onScaleStateChange(boolean isScaling) {
                EditPreviewFragment.this.isScaling = isScaling;
            }

            @Override
            public void onScale(double offset) {
                mlTimelineView.updateOffset(offset);
            }

        });
        addView.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.addMediaData()));
        //Edit of configuring the cover.
        coverLayout.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.showSetCoverImageFragment()));
        //Process during view rebuild.
        mlTimelineView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // During a pinch the timeline width changes, and this listener restores the same
            // relative position from scrolledPercent.
            if (isScaling) {
                scrollView.scrollTo(percentToScrollX(), 0);
            }

        });

        // Toggles first, then passes the new isSwitchOff value to the view model.
        soundLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            soundTrackSwitch();
            viewModel.setSoundTrack(isSwitchOff);
        }));
    }

    private void soundTrackSwitch() {
        isSwitchOff = !isSwitchOff;
        soundSwitch.setSelected(isSwitchOff);
        if (!isSwitchOff) {
            soundView.setText(getString(R.string.no_switch));
        } else {
            soundView.setText(getString(R.string.off_switch));
        }
    }

    private void pauseTimeLine() {
        SmartLog.i(TAG, "pauseTimeLine:");
        mActivity.pauseTimeLine();
    }

    private void seekToScrollX(int x) {
        double timeLineWidth = mlTimelineView.getTimeLineWidth();
        // Computes x / width times originalDuration, an inherited field set in
        // setTimeLineDuration. For example, x = 500 on a 2000 px timeline of 10000 ms gives 2500
        // ms, truncated to long where it is used.
        double persent = BigDecimalUtils.div(x, timeLineWidth);
        double durationTo = BigDecimalUtils.mul(originalDuration, persent);
        SmartLog.i(TAG, "durationTo:" + (long) durationTo);
        // Skipped during playback, so a scroll that happens while playing is not sent back as a
        // seek.
        if (!isPlaying) {
            viewModel.setCurrentTime((long) durationTo);
            mActivity.seekTimeLine((long) durationTo);
        }
    }

    public void setCoverImage(String path) {
        // Loads the image into coverImage with a center crop followed by 8 dp rounded corners;
        // MultiTransformation applies them in the order given.
        ImageRequestManager.with(mActivity)
                .load(path)
                .apply(new RequestOptions()
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(SizeUtils.dp2Px(mActivity, 8.0f)))))
                .into(coverImage);
    }

    /**
     * originalDuration is what seekToScrollX scales against. The view model forwards the duration
     * to mlTimelineView through the observer.
     */
    public void setTimeLineDuration(long duration) {
        SmartLog.i("setDuration； ", "" + duration);
        this.originalDuration = duration;
        viewModel.setVideoDuration(duration);
    }

    /**
     * This is the inverse of seekToScrollX: currentTime * width / duration, rounded to whole
     * pixels. For example, 2500 ms, 2000px and 10000 ms give 500.
     */
    public void setTimeLineProgress(long currentTime) {
        double timeLineWidth = mlTimelineView.getTimeLineWidth();
        long duration = mlTimelineView.getDuration();
        int scrollX = (int) BigDecimalUtils.round(BigDecimalUtils.div(BigDecimalUtils.mul(currentTime, timeLineWidth), duration), 0);
        SmartLog.i(TAG, "+scrollX: " + scrollX);
        scrollView.scrollTo(scrollX, 0);
    }

    public void updateVideoState(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean getVideoState() {
        return isPlaying;
    }

    public void updateFirstItem(int resIcon) {
        // Hands the value to mainData and then redraws every row, not just the first.
        mainData.setViewState(resIcon);
        mainAdapter.notifyDataSetChanged();
    }

    public MLTimelineView getMLTimelineView() {
        return mlTimelineView != null ? mlTimelineView : null;
    }

    private void scrollXToPercent(int x) {
        // Divides by the timeline view width minus the screen width minus 20 px, the same span
        // that percentToScrollX multiplies by. For example, x = 990 with a width of 3080 and a
        // screen of 1080 gives 990 / 1980 = 0.5.
        scrolledPercent = BigDecimalUtils.div(x, mlTimelineView.getWidth() -
            ScreenUtil.getScreenWidth(mActivity) - 20);
    }

    private int percentToScrollX() {
        // Continuing the example, a timeline grown to 4080 px gives 2980 * 0.5 = 1490, rounded to
        // whole pixels.
        return (int) BigDecimalUtils.round(BigDecimalUtils.mul(
            mlTimelineView.getWidth() -
                ScreenUtil.getScreenWidth(mActivity) - 20, scrolledPercent), 0);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            int action = motionEvent.getAction() & motionEvent.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    endTime = System.currentTimeMillis();
                    // A down-to-up interval of at most 500 ms counts as a short press and updates
                    // the selected UUID, whose observer redraws the image track decorations.
                    // Longer presses leave the selection unchanged.
                    if (endTime - startTime <= 500) {
                        viewModel.setSelectedUUID("");
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    startTime = System.currentTimeMillis();
                    // Any touch-down while playing pauses playback, whichever of the three views
                    // received it.
                    if (isPlaying) {
                        pauseTimeLine();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            SmartLog.i("onTouch ", Objects.requireNonNull(e.getMessage()));
        }
        return false;
    }

    @Override
    public void onResume() {
        // Tail clips are removed before super.onResume runs.
        deleteTailVideo();
        super.onResume();
    }

    /**
     * Delete the tail video.
     */
    private void deleteTailVideo() {
        // Only video lane 0 is checked. Each asset whose path equals either tail path constant
        // from VideoExportActivity is removed by its own index.
        if (HuaweiVideoEditor.getInstance().getTimeLine() != null && HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0) != null) {
            List<HVEAsset> assetList = HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0).getAssets();
            if (assetList != null) {
                for (HVEAsset hVEAsset : assetList) {
                    if (hVEAsset != null &&
                            (VideoExportActivity.TAIL_FILE_PATH_GIRL.equals(hVEAsset.getPath()) ||
                            VideoExportActivity.TAIL_FILE_PATH_BOY.equals(hVEAsset.getPath()))) {
                        HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0).removeAsset(hVEAsset.getIndex());
                    }
                }
            }
        }
    }
}
