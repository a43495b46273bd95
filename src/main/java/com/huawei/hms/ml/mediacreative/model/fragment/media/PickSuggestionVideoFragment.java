/*
 * Video twin of the picture suggestion grid. It fills a four-column grid from PickVideoViewModel's
 * page data, applies any "select_result" list as the initial selection, and listens to the
 * MediaPickManager singleton so that the cell whose selection changed is redrawn. Call order
 * matters: initView supplies the RecyclerView, initObject the view model and adapter, initData the
 * observer, and initEvent registers a listener that onDestroy removes again.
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
import com.huawei.hms.videoeditor.ui.mediapick.PickVideoViewModel;

import java.util.List;

public class PickSuggestionVideoFragment extends LazyFragment implements MediaPickManager.OnSelectItemChangeListener {
    public static final String TAG = "PickSuggestionVideoFragment";

    public PickVideoViewModel mPickVideoViewModel;

    public RecyclerView mRecyclerView;

    public MediaPickSuggestionAdapter mMediaAdapter;

    /**
     * Null when the fragment was created without a "select_result" argument. In that case nothing
     * is preselected.
     */
    public List<MediaData> mInitMediaList;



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

        // Built with the base class factory and scoped to this fragment, so repeated lookups
        // return the same view model.
        mPickVideoViewModel = new ViewModelProvider(this, mFactory).get(PickVideoViewModel.class);

        mRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Disabled so that the single-item refresh in onSelectItemChange redraws without a change
        // animation.
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(animator);
        mMediaAdapter = new MediaPickSuggestionAdapter(requireActivity());
        BundleArgs bundleArgs = new BundleArgs(getArguments());
        mInitMediaList = bundleArgs.get("select_result");
        if (mInitMediaList != null) {
            mMediaAdapter.setInitMediaList(mInitMediaList);
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
        // Unlike the picture grid, this adds the decoration without checking for an existing one,
        // and it uses black as the divider colour with the same 8dp sizes.
        mRecyclerView.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(mActivity, 8),
                SizeUtils.dp2Px(mActivity, 8), ContextCompat.getColor(mActivity, R.color.black)));
        mRecyclerView.setAdapter(mMediaAdapter);

    }

    @Override
    public void initData() {
        // Updates from the lifecycle-bound LiveData replace the adapter's list. Empty lists are
        // skipped, so the grid keeps what it last showed.
        mPickVideoViewModel.getPageData().observe(this, videoMediaData -> {
            if (videoMediaData.size() > 0) {
                mMediaAdapter.submitList(videoMediaData);
            }
        });
    }

    @Override
    public void initEvent() {
        // Registration happens here and is undone in onDestroy, keeping the singleton's listener
        // set in step with this fragment's life.
        MediaPickManager mManger = MediaPickManager.getInstance();
        mManger.addOnSelectItemChangeListener(this);
    }

    @Override
    public void onDestroy() {
        MediaPickManager.getInstance().removeOnSelectItemChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSelectItemChange(MediaData data) {
        // Selection events can arrive before the first submitList. This returns early in that
        // case.
        if (mMediaAdapter.getCurrentList() == null) {
            return;
        }
        // The position is found by MediaData equality in the adapter's current list, and only that
        // row is notified.
        int index=mMediaAdapter.getCurrentList().indexOf(data);
        mMediaAdapter.notifyItemChanged(index);
    }
}
