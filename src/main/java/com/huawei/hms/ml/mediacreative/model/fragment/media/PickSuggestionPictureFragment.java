/*
 * Shows a four-column grid of picture media taken from PickPictureViewModel's page data, marks any
 * items passed in the "select_result" argument as the initial selection, and redraws one cell
 * whenever the shared MediaPickManager reports a selection change. The hooks depend on each
 * other's results: initObject needs the RecyclerView found in initView, initData needs the view
 * model built in initObject, and the listener added in initEvent is removed in onDestroy.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.media;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.MediaPickSuggestionAdapter;
import com.huawei.hms.ml.mediacreative.model.utils.MediaPickManager;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.ui.mediapick.PickPictureViewModel;

import java.util.List;

public class PickSuggestionPictureFragment extends LazyFragment implements MediaPickManager.OnSelectItemChangeListener {
    public static final String TAG = "PickSuggestionPictureFragment";

    /**
     * Its getPageData LiveData is the only source of the grid's contents.
     */
    public PickPictureViewModel mMediaViewModel;

    public RecyclerView mRecyclerView;

    public MediaPickSuggestionAdapter mMediaAdapter;

    /**
     * Media passed in under "select_result"; null when the argument is absent, and then the
     * adapter gets no initial list.
     */
    public List<MediaData> mInitMediaList;

    public MediaPickManager mManger;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_pick_video;
    }

    @Override
    public void initView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.choice_recyclerview);
    }

    @Override
    public void initObject() {

        // Scoped to this fragment through the base class's mFactory, so the same instance is
        // returned for this fragment across configuration changes.
        mMediaViewModel = new ViewModelProvider(this, mFactory).get(PickPictureViewModel.class);

        mRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Turning off change animations lets notifyItemChanged in onSelectItemChange rebind a cell
        // in place, without the default cross-fade.
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(animator);
        mMediaAdapter = new MediaPickSuggestionAdapter(requireActivity());
        BundleArgs bundleArgs = new BundleArgs(getArguments());
        mInitMediaList = bundleArgs.get("select_result");
        if (mInitMediaList != null) {
            mMediaAdapter.setInitMediaList(mInitMediaList);
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
        // The decoration is added only when none is present, so running initObject again on the
        // same RecyclerView does not stack extra 8dp gaps.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(mActivity, 8),
                    SizeUtils.dp2Px(mActivity, 8), ContextCompat.getColor(mActivity, R.color.transparent)));
        }
        mRecyclerView.setAdapter(mMediaAdapter);

    }

    @Override
    public void initData() {
        // The observer follows this fragment's lifecycle. An empty list is ignored, so the grid
        // keeps its last contents instead of being cleared.
        mMediaViewModel.getPageData().observe(this, videoMediaData -> {
            if (videoMediaData.size() > 0) {
                mMediaAdapter.submitList(videoMediaData);
            }
        });
    }

    @Override
    public void initEvent() {
        // Paired with the removal in onDestroy, so the singleton manager does not keep calling a
        // destroyed fragment.
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
    }

    @Override
    public void onDestroy() {
        MediaPickManager.getInstance().removeOnSelectItemChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSelectItemChange(MediaData data) {
        // Guards against a selection change that arrives before any page data has been submitted.
        if (mMediaAdapter.getCurrentList() == null) {
            return;
        }
        // The lookup relies on MediaData equality. Only the matching cell is rebound, not the
        // whole grid.
        int index=mMediaAdapter.getCurrentList().indexOf(data);
        mMediaAdapter.notifyItemChanged(index);
    }
}
