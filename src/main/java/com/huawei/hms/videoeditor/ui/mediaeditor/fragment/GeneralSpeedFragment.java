/*
 * Lets the user pick a playback speed for one clip and apply it to the editing timeline.
 * newInstance stores in the arguments which kind of asset is targeted, and initObject reads that
 * back and gets the shared EditPreviewViewModel. initData reads the asset's current speed into the
 * label and the SpeedBar. initEvent converts bar progress to a speed (progress / 10) and, on
 * confirm, writes it to the asset's lane and closes the screen. For audio, a successful change
 * also rescales the fade times and footprint values; a failed change moves the asset to a new
 * audio lane and retries there.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.SpeedBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.bean.MainViewState;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class GeneralSpeedFragment extends BaseFragment{
    public static final String TAG = GeneralSpeedFragment.class.getSimpleName();

    /**
     * Argument key under which newInstance stores one of the asset type codes below.
     */
    public static final String VIDEO_MAIN = "video_main";
    public static final int MAIN_VIDEO = 0;
    public static final int PIP_VIDEO = 1;
    public static final int AUDIO = 2;

    public EditPreviewViewModel mEditPreviewViewModel;

    /**
     * Read back from the arguments in initObject; initData and the confirm handler both branch on
     * it.
     */
    public int assetType = MAIN_VIDEO;

    public ImageView iv_certain;
    public TextView tv_currentIndex;
    public SpeedBar speedBar;
    /**
     * Current chosen speed, shared by the progress listener and the confirm handler.
     */
    public float speed = 1f;

    /**
     * Both video speed states map to MAIN_VIDEO and the audio state maps to AUDIO; any other state
     * leaves the key out of the bundle, and PIP_VIDEO is never stored here.
     */
    public static GeneralSpeedFragment newInstance(int type) {
        GeneralSpeedFragment fragment = new GeneralSpeedFragment();
        Bundle bundle = new Bundle();
        switch (type) {
            case MainViewState.EDIT_VIDEO_STATE_SPEED:
            case MainViewState.EDIT_VIDEO_OPERATION_SPEED:
                bundle.putInt(VIDEO_MAIN, MAIN_VIDEO);
                break;
            case MainViewState.EDIT_AUDIO_STATE_SPEED:
                bundle.putInt(VIDEO_MAIN, AUDIO);
                break;
            default:
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_generalspeed_style;
    }

    @Override
    public void initView(View root) {
        // Panel height is 30.5% of the screen height, so a 2000 px screen gives 610 px.
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (SizeUtils.screenHeight(mActivity) * 0.305F)));
        TextView mTitleTv = root.findViewById(R.id.tv_title);
        mTitleTv.setText(R.string.general_speed);
        // The shared layout's cb_apply checkbox has no role on this screen.
        root.findViewById(R.id.cb_apply).setVisibility(View.GONE);

        iv_certain = root.findViewById(R.id.iv_certain);
        tv_currentIndex = root.findViewById(R.id.tv_currentIndex);
        speedBar = root.findViewById(R.id.speedbar);
    }

    @Override
    public void initObject() {
        BundleArgs bundle = new BundleArgs(getArguments());
        assetType = bundle.getInt(VIDEO_MAIN);

        mEditPreviewViewModel = new ViewModelProvider(mActivity, mFactory).get(EditPreviewViewModel.class);

    }

    @Override
    public void initData() {
        // Any assetType other than MAIN_VIDEO or PIP_VIDEO is treated as audio.
        if (assetType == MAIN_VIDEO){
            speed = getVideoSpeed(true);
        }else if (assetType == PIP_VIDEO){
            speed = getVideoSpeed(false);
        }else {
            speed = getAudioSpeed();
        }

        tv_currentIndex.setText(format(speed) + "x");

        float mProgress;
        // The getters return 0 when no suitable asset is found, so the bar falls back to 0.1.
        // Otherwise a speed of 2.0 becomes progress 20.
        if (speed <= 0){
            mProgress = 0.1f;
        }else {
            mProgress = speed * 10;
        }

        speedBar.setProgress(mProgress);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initEvent() {

        // Inverse of the initData mapping: progress 15 gives 1.5. Non-positive progress is clamped
        // to 0.1, which keeps speed above zero for the audio fade rescaling that divides by it.
        speedBar.setOnProgressChangedListener(progress -> {
            if (progress <= 0){
                speed = 0.1f;
            }else {
                speed = (float) progress / 10;
            }
            tv_currentIndex.setText(format(speed) + "x");
        });

        // The screen is closed after the attempt whether or not the speed change succeeded;
        // failures are only reported by toast.
        iv_certain.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (assetType == MAIN_VIDEO){
                adjustVideoSpeed(true, speed);
            }else if (assetType == PIP_VIDEO){
                adjustVideoSpeed(false, speed);
            }else {
                adjustAudioSpeed(speed);

            }
            mActivity.onBackPressed();
        }));
    }

    /**
     * BigDecimal(double) keeps the exact binary value before HALF_UP rounding to one decimal. For
     * example, 0.25 gives "0.3", but 0.15 is stored slightly below 0.15 and gives "0.1".
     */
    public static String format(double num) {
        BigDecimal bd = new BigDecimal(num);
        BigDecimal rounded = bd.setScale(1, RoundingMode.HALF_UP);
        return rounded.toString();
    }

    /**
     * The main video uses the main lane asset and picture-in-picture uses the selected asset. The
     * lane is found by the asset's lane index and the asset by its index within that lane; on
     * success, both the main lane and the UI are reloaded.
     */
    private void adjustVideoSpeed(boolean mainVideo, float mProgress) {
        HVEAsset hveAsset;
        if (mainVideo) {
            hveAsset = mEditPreviewViewModel.getMainLaneAsset();
        } else {
            hveAsset = mEditPreviewViewModel.getSelectedAsset();
        }
        // A missing asset or a non-video asset, such as a picture, gets the picture-specific
        // failure toast.
        if (hveAsset == null || hveAsset.getType() != HVEAsset.HVEAssetType.VIDEO) {
            ToastWrapper.makeText(mActivity, mActivity.getString(R.string.set_seeped_fail_pic),
                Toast.LENGTH_SHORT).show();
            return;
        }

        List<HVEVideoLane> lanes = mEditPreviewViewModel.getTimeLine().getAllVideoLane();
        if (lanes == null) {
            return;
        }
        if (lanes.size() <= 0) {
            return;
        }

        HVEVideoLane lane = lanes.get(hveAsset.getLaneIndex());
        if (lane == null) {
            return;
        }

        boolean isSuccess = lane.changeAssetSpeed(hveAsset.getIndex(), mProgress);
        if (isSuccess) {
            mEditPreviewViewModel.reloadMainLane();
            mEditPreviewViewModel.reloadUIData();
        } else {
            ToastWrapper.makeText(mActivity, mActivity.getString(R.string.set_seeped_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the speed to the selected audio asset. Non-audio or missing assets and missing lanes
     * return silently, without a toast.
     */
    private void adjustAudioSpeed(float mProgress) {
        Log.e("SJQa", "mProgress = " + mProgress);
        HVEAsset hveAsset = mEditPreviewViewModel.getSelectedAsset();
        if (hveAsset == null || hveAsset.getType() != HVEAsset.HVEAssetType.AUDIO) {
            return;
        }

        HVETimeLine timeLine = mEditPreviewViewModel.getTimeLine();
        List<HVEAudioLane> lanes = timeLine.getAllAudioLane();
        if (lanes == null) {
            return;
        }
        if (lanes.size() <= 0) {
            return;
        }

        HVEAudioLane lane = lanes.get(hveAsset.getLaneIndex());
        if (lane == null) {
            return;
        }

        // The old speed is captured before the change so that the time-based values can be
        // rescaled by old / new.
        float aSpeed = ((HVEAudioAsset) hveAsset).getSpeed();
        boolean isSuccess = lane.changeAssetSpeed(hveAsset.getIndex(), mProgress);
        // Fade times are multiplied by old / new speed and capped at 10000 ms. A 2000 ms fade
        // going from 1x to 2x becomes 1000 ms; a 4000 ms fade going from 1x to 0.25x would be
        // 16000 ms and is capped at 10000.
        if (isSuccess) {
            ((HVEAudioAsset)hveAsset).setFadeInTimeMs((int)(((HVEAudioAsset)hveAsset).getFadeInTimeMs() * aSpeed / mProgress) > 10000 ? 10000 : (int)(((HVEAudioAsset)hveAsset).getFadeInTimeMs() * aSpeed / mProgress));
            ((HVEAudioAsset)hveAsset).setFadeOutTimeMs((int)(((HVEAudioAsset)hveAsset).getFadeOutTimeMs() * aSpeed / mProgress) > 10000 ? 10000 : (int)(((HVEAudioAsset)hveAsset).getFadeOutTimeMs() * aSpeed / mProgress));
            // Footprint values are divided by the field speed, which holds the same value the
            // confirm handler passed in. The list is replaced only when it has entries.
            List<Float> footprintList = new ArrayList<Float>();
            for(int i = 0; i < ((HVEAudioAsset)hveAsset).getFootPrintList().size(); i++){
                Float tmp = ((HVEAudioAsset)hveAsset).getFootPrintList().get(i);
                footprintList.add(tmp * aSpeed / speed);
            }
            if (footprintList.size() > 0) {
                ((HVEAudioAsset) hveAsset).setFootPrintList(footprintList);
            }
            mEditPreviewViewModel.reloadMainLane();
            mEditPreviewViewModel.reloadUIData();
        } else {
            // When the change fails on the current lane, a new audio lane is appended, the asset
            // is moved to the end of it, and the change is retried at that last index. A toast
            // appears only if the move or the retry fails.
            HVEAudioLane audioLane = timeLine.appendAudioLane();
            boolean moveResult = timeLine.moveAssetPosition(HVELane.HVELaneType.AUDIO, hveAsset.getLaneIndex(), hveAsset.getIndex(), audioLane.getIndex(), audioLane.getAssets().size());
            if (moveResult && audioLane.changeAssetSpeed(audioLane.getAssets().size() - 1, mProgress)) {
                mEditPreviewViewModel.reloadMainLane();
                mEditPreviewViewModel.reloadUIData();
            } else {
                ToastWrapper.makeText(mActivity, mActivity.getString(R.string.set_seeped_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * For the main video, the selected asset is used first, falling back to the main lane asset
     * when nothing is selected. Returns 0 when no video asset is found, which initData turns into
     * progress 0.1.
     */
    private float getVideoSpeed(boolean mainVideo) {
        HVEAsset hveAsset;
        if (mainVideo){
            hveAsset = mEditPreviewViewModel.getSelectedAsset();
            if (hveAsset == null){
                hveAsset = mEditPreviewViewModel.getMainLaneAsset();
            }
        }else {
            hveAsset = mEditPreviewViewModel.getSelectedAsset();
        }

        if (hveAsset == null || hveAsset.getType() != HVEAsset.HVEAssetType.VIDEO) {
            return 0;
        }

        float speed = 0;
        // The type check alone does not guarantee the cast, so speed stays 0 if the asset is not
        // an HVEVideoAsset.
        if (hveAsset instanceof HVEVideoAsset) {
            speed = ((HVEVideoAsset) hveAsset).getSpeed();
        }
        return speed;
    }

    /**
     * Returns 0 when the selected asset is missing or is not audio.
     */
    private float getAudioSpeed() {
        HVEAsset hveAsset = mEditPreviewViewModel.getSelectedAsset();
        if (hveAsset == null || hveAsset.getType() != HVEAsset.HVEAssetType.AUDIO) {
            return 0;
        }

        return ((HVEAudioAsset) hveAsset).getSpeed();
    }
}
