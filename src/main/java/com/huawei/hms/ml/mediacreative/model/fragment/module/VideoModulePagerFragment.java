/*
 * Shows the templates of one category as a two-column staggered grid. Pages come from a category
 * view model, and the grid supports pull-to-refresh, loading the next page on scroll, retry after
 * an error, and removal of deleted templates. initView must run before initObject, because
 * initObject configures the recycler view that initView looks up. Requests go out through
 * initTemplateListLiveData, and LiveData observers either replace the list or append to it.
 * mCurrentPage, mIsRefresh and mIsLoadingMore are shared by those observers and the listeners, and
 * they decide which path a result takes. Deleted positions arrive from an activity-scoped delete
 * model or from the detail screen's result.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.MouldPagerAdapter;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateDetailActivity;
import com.huawei.hms.ml.mediacreative.model.view.RecyclerViewAtViewPager2;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateCategoryModel;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateDeleteModel;
import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.decoration.MStaggeredGridLayoutManager;
import com.huawei.hms.videoeditor.ui.common.view.decoration.StaggeredDividerDecoration;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiLottieOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Template module ViewPage sub-module fragment
 */
public class VideoModulePagerFragment extends LazyFragment {

    public static final String TAG = "VideoModulePagerFg";

    /**
     * These keys name the extras of the intent that the item click listener sends to
     * TemplateDetailActivity.
     */
    public static final String TEMPLATES_CATEGORY_ID = "HVETemplateCategoryId";

    public static final String TEMPLATES_POSITION = "HVETemplatePosition";

    public static final String TEMPLATES_LIST = "HVETemplateList";

    /**
     * Request code used when starting the template detail screen.
     */
    public static final int GOTO_TEMPLATE_DETAILREQUEST_CODE = 1001;

    public HVETemplateCategoryModel mHVETemplateModel;

    public long categoryId;

    public HiRefreshLayout mHiRefreshLayout;

    public RecyclerViewAtViewPager2 mRecyclerView;

    public RelativeLayout mErrorLayout;

    public TextView mErrorTv;

    /**
     * This list is handed to the adapter when it is created, and every later change mutates it in
     * place and then calls a notify method on the adapter.
     */
    public List<TemplateCutContent> mHVETemplateList;

    public MouldPagerAdapter mRecyclerAdapter;

    /**
     * Zero-based page index. Page 0 decides whether the full-screen loading view is hidden and
     * whether a retry counts as a refresh.
     */
    public int mCurrentPage = 0;

    /**
     * Updated by the boundary-page observer, and the scroll listener only requests another page
     * while it is true.
     */
    public boolean mHasNextPage = false;

    /**
     * Set by pull-to-refresh or by a retry on page 0, so the list observer replaces the list
     * instead of appending.
     */
    public boolean mIsRefresh = false;

    /**
     * Blocks a second page request while one is pending, and is cleared by the list, error and
     * empty observers.
     */
    private boolean mIsLoadingMore = false;

    /**
     * Scoped to the activity rather than the fragment, so positions posted by other users of that
     * activity reach this fragment.
     */
    public HVETemplateDeleteModel mHVETemplateDeleteModel;

    public FrameLayout mLoadingLayout;

    public LoadingIndicatorView mIndicatorView;

    /**
     * Creates a fragment showing the templates of the given category.
     *
     * @param categoryId template category id
     * @return the new fragment
     */
    public static VideoModulePagerFragment newInstance(long categoryId) {
        BundleArgs args = new BundleArgs();
        // The key must match the one read in initObject.
        args.putLong("select_result", categoryId);
        VideoModulePagerFragment fragment = new VideoModulePagerFragment();
        fragment.setArguments(args.build());
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_video_module_view_page;
    }

    @Override
    public void initView(View rootView) {
        mHiRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mHiRefreshLayout.setRefreshOverView(new HiLottieOverView(mContext));
        mHiRefreshLayout.setDisableRefreshScroll(false);
        mRecyclerView = rootView.findViewById(R.id.pager_recycler_view);
        mErrorLayout = rootView.findViewById(R.id.error_layout);
        mErrorTv = rootView.findViewById(R.id.error_text);
        mLoadingLayout = rootView.findViewById(R.id.loading_layout);
        mIndicatorView = rootView.findViewById(R.id.indicator);
    }

    @Override
    public void initObject() {
        Bundle bundle = getArguments();
        BundleArgs args = new BundleArgs(bundle);
        // Falls back to 0 when no category id was supplied.
        categoryId = args.getLong("select_result", 0L);
        mHVETemplateDeleteModel = new ViewModelProvider(requireActivity(), mFactory).get(HVETemplateDeleteModel.class);
        // Scoped to this fragment, so each category page gets its own list model.
        mHVETemplateModel = new ViewModelProvider(this, mFactory).get(HVETemplateCategoryModel.class);
        mHVETemplateList = new ArrayList<>();
        mRecyclerAdapter = new MouldPagerAdapter(mContext, mHVETemplateList);
        MStaggeredGridLayoutManager manager = new MStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the layout manager does not move items to close gaps by itself,
        // so the scroll listener invalidates span assignments instead.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(manager);
        DefaultItemAnimator animator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        if (animator != null) {
            // Range-changed notifications after a refresh or deletion then rebind items without
            // the change cross-fade.
            animator.setSupportsChangeAnimations(false);
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new StaggeredDividerDecoration(SizeUtils.dp2Px(mContext, 16f), SizeUtils.dp2Px(mContext, 12f)));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    public void initData() {
        // The full-screen loader stays visible until the first page, an error or an empty result
        // arrives.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mIndicatorView.show();
        mHVETemplateModel.initTemplateListLiveData(mCurrentPage, categoryId, true);
    }

    @Override
    public void initEvent() {
        mHVETemplateModel.getHVECloudTemplateList().observe(this, templateList -> {
            // Any delivered page ends a pending load-more.
            mIsLoadingMore = false;
            if (mCurrentPage == 0) {
                mLoadingLayout.setVisibility(View.GONE);
                mIndicatorView.hide();
            }
            if (mIsRefresh) {
                mHiRefreshLayout.refreshFinished();
                mIsRefresh = false;
                // Refresh replaces the list and reports the size difference. For example, going
                // from 10 to 6 items marks 0..5 as changed and removes 4 items from index 6, while
                // going from 4 to 10 marks 4 as changed and inserts 6 at index 4.
                int oldSize = mHVETemplateList.size();
                mHVETemplateList.clear();
                mHVETemplateList.addAll(templateList);
                int newSize = mHVETemplateList.size();
                mRecyclerAdapter.notifyItemRangeChanged(0, Math.min(oldSize, newSize));
                if (oldSize > newSize) {
                    mRecyclerAdapter.notifyItemRangeRemoved(newSize, oldSize - newSize);
                } else if (newSize > oldSize) {
                    mRecyclerAdapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
                }
            } else {
                // Paging appends, so with 20 items and a page of 10, items are inserted at
                // positions 20..29.
                int curPosition = mHVETemplateList.size();
                mHVETemplateList.addAll(templateList);
                mRecyclerAdapter.notifyItemRangeInserted(curPosition, templateList.size());
            }
        });

        mHiRefreshLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public void onRefresh() {
                mIsRefresh = true;
                // Resetting to page 0 makes the next result replace the list and hide the loading
                // view.
                mCurrentPage = 0;
                mHVETemplateModel.initTemplateListLiveData(mCurrentPage, categoryId, true);
                mErrorLayout.setVisibility(View.GONE);
            }

            @Override
            public boolean enableRefresh() {
                return true;
            }
        });

        //Delete template
        mHVETemplateDeleteModel.getDETemplatePosition().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer mPosition) {
                // Only a position inside the current list is removed, so -1 and stale values are
                // ignored.
                if (mHVETemplateList != null && mHVETemplateList.size() > 0) {
                    if (mHVETemplateList.size() > mPosition && mPosition >= 0) {
                        mHVETemplateList.remove(mPosition.intValue());
                        mRecyclerAdapter.notifyItemRemoved(mPosition);
                        // Items after the removed one shift down and are rebound. With 10 items,
                        // removing index 3 leaves 9 and rebinds 3..8, and removing the last item
                        // rebinds nothing.
                        if (mPosition != mHVETemplateList.size()) {
                            mRecyclerAdapter.notifyItemRangeChanged(mPosition, mHVETemplateList.size() - mPosition);
                        }
                        // Resetting the value to -1 stops the same removal from being applied
                        // again if the latest value is redelivered to a new observer.
                        mHVETemplateDeleteModel.initDTemplatePositionLiveData(-1);
                    }
                }
            }
        });

        //"Is there data on the next page"
        mHVETemplateModel.getBoundaryPageData().observe(getViewLifecycleOwner(), mHasNextPage -> {
            this.mHasNextPage = mHasNextPage;
        });

        //Get template data exception prompt
        mHVETemplateModel.getErrorString().observe(getViewLifecycleOwner(), errorString -> {
            // An error ends any pending load and hides the loader whatever the page is, then shows
            // the error view, which doubles as a retry button.
            mIsLoadingMore = false;
            if (mIsRefresh) {
                mHiRefreshLayout.refreshFinished();
                mIsRefresh = false;
            }
            mLoadingLayout.setVisibility(View.GONE);
            mIndicatorView.hide();

            mErrorTv.setText(errorString);
            mErrorLayout.setVisibility(View.VISIBLE);
        });

        //Empty data prompt
        mHVETemplateModel.getEmptyString().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty result adds nothing to the list and only clears the loading and refresh
                // states.
                mIsLoadingMore = false;
                if (mCurrentPage == 0) {
                    mLoadingLayout.setVisibility(View.GONE);
                    mIndicatorView.hide();
                }

                if (mIsRefresh) {
                    mHiRefreshLayout.refreshFinished();
                    mIsRefresh = false;
                }
            }
        });

        mErrorLayout.setOnClickListener(view -> {
            mErrorLayout.setVisibility(View.GONE);
            // The retry requests the page that failed. Page 0 is treated as a refresh so it
            // replaces the list, and any later page is appended.
            mIsRefresh = mCurrentPage == 0;
            mHVETemplateModel.initTemplateListLiveData(mCurrentPage, categoryId, true);
        });

        mRecyclerAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(mActivity, TemplateDetailActivity.class);
            // The cast holds because initObject creates the list as an ArrayList. The whole list
            // and the tapped position are passed so the detail screen can page through every
            // loaded template.
            intent.putParcelableArrayListExtra(TEMPLATES_LIST, (ArrayList<? extends Parcelable>)mHVETemplateList);
            intent.putExtra(TEMPLATES_POSITION, position);
            intent.putExtra(TEMPLATES_CATEGORY_ID, categoryId);
            startActivityForResult(intent, GOTO_TEMPLATE_DETAILREQUEST_CODE);
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
           public final int spanCount = 2;

            public boolean isSlidingToLast = false;//true while scrolling toward the end of the list

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager syncStaggeredLayoutManager = (StaggeredGridLayoutManager)recyclerView.getLayoutManager();

                //Re-assign spans near the top when idle to avoid staggered gaps
                if (syncStaggeredLayoutManager != null) {
                    // The array has one entry per span, and the grid has two spans.
                    int[] firstVisibleItems = new int[2];
                    syncStaggeredLayoutManager.findFirstCompletelyVisibleItemPositions( firstVisibleItems );
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // When adapter position 1 is the first fully visible item in either span
                        // while idle, the list is near the top, and span assignments are
                        // recomputed to close staggered gaps.
                        if (firstVisibleItems[0] == 1|| firstVisibleItems[1] == 1 ) {
                            syncStaggeredLayoutManager.invalidateSpanAssignments();
                        }
                    }
                }

                if (mHasNextPage &&  syncStaggeredLayoutManager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //Load the next page once the last item is reached while scrolling toward the end
                    int[] lastVisibleItemPositions = syncStaggeredLayoutManager.findLastVisibleItemPositions(new int[syncStaggeredLayoutManager.getSpanCount()]);
                    int maxElem = getMaxElem(lastVisibleItemPositions);
                    int totalItemCount = syncStaggeredLayoutManager.getItemCount();
                    // For example, with 20 items, a furthest visible position of 19 and a last
                    // scroll downward, the page index goes up by one and that page is requested.
                    // mIsLoadingMore stops repeats until a result arrives.
                    if (maxElem == totalItemCount - 1 && isSlidingToLast && !mIsLoadingMore) {
                        mIsLoadingMore = true;
                        mCurrentPage++;
                        mHVETemplateModel.initTemplateListLiveData(mCurrentPage, categoryId, true);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy>0 means swipe up, dy<0 means swipe down
                isSlidingToLast = dy > 0;
            }
           });

    }

    //Returns the maximum value in the array
    private int getMaxElem(int[] array) {
        // An empty array returns Integer.MIN_VALUE, which never equals itemCount - 1, so no page
        // is requested.
        int maxVal = Integer.MIN_VALUE;
        for (int val : array) {
            if (val > maxVal) {
                maxVal = val;
            }
        }
        return maxVal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the intent must be present, or requireNonNull throws. A missing
            // position extra defaults to -1, which the bounds check rejects.
            int intPosition = Objects.requireNonNull(data).getIntExtra("position", -1);
            if (mHVETemplateList != null && mHVETemplateList.size() > 0) {
                if (mHVETemplateList.size() > intPosition && intPosition >= 0) {
                    mHVETemplateList.remove(intPosition);
                    mRecyclerAdapter.notifyItemRemoved(intPosition);
                    // As with deletion through the delete model, items after the removed position
                    // are rebound because their positions moved.
                    if (intPosition != mHVETemplateList.size()) {
                        mRecyclerAdapter.notifyItemRangeChanged(intPosition, mHVETemplateList.size() - intPosition);
                    }
                }
            }
        }
    }
}
