/*
 * Shows one category's community videos in a two-column staggered grid, with pull-to-refresh,
 * loading more at the bottom, an error layout that retries on click, and a banner with one image.
 * newInstance stores the category id in the arguments, and initObject reads it back and builds the
 * view models, the backing list and the adapter, using the views that initView found, so initView
 * must run first. initData shows the loading indicator and requests offset 0, and initEvent
 * observes the view model's LiveData and wires refresh, retry, item clicks, scrolling and
 * deletions. These callbacks share mCurrentPage, mIsRefresh and mHasNextPage, and they all mutate
 * mCommunityVideoList in place and notify the adapter.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.community;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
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
import com.huawei.hms.ml.mediacreative.adapter.CommunityRecyclerViewAdapter;
import com.huawei.hms.ml.mediacreative.bean.TemplateBannerData;
import com.huawei.hms.ml.mediacreative.model.CommunityBrowseDetailActivity;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.view.RecyclerViewAtViewPager2;
import com.huawei.hms.ml.mediacreative.model.view.banner.HiBanner;
import com.huawei.hms.ml.mediacreative.viewmodel.CommunityVideoModel;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateDeleteModel;
import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.decoration.MStaggeredGridLayoutManager;
import com.huawei.hms.videoeditor.ui.common.view.decoration.StaggeredDividerDecoration;
import com.huawei.hms.videoeditor.ui.common.view.image.RoundImage;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiLottieOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import java.util.ArrayList;
import java.util.List;

public class CommunityBrowseFragment extends BaseFragment {
    public static final String TAG = "CommunityBrowseFragment";
    //视频社区api：category值
    public long categoryId;

    //视频社区瀑布流列表当前加载的起始位置
    public int mCurrentPage = 0;

    /**
     * The same instance is handed to the adapter, so it must be changed in place and followed by a
     * notify call, never reassigned.
     */
    public List<CommunityVideo> mCommunityVideoList;

    public CommunityRecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Scoped to the hosting activity, so a deletion position posted from elsewhere in that
     * activity reaches this fragment.
     */
    public HVETemplateDeleteModel mHVETemplateDeleteModel;

    /**
     * Scoped to this fragment and keyed by its tag, so each category fragment gets its own data
     * model.
     */
    public CommunityVideoModel mCommunityVideoModel;

    //判断是否还有下一页数据
    public boolean mHasNextPage = false;

    //判断是否是刷新
    public boolean mIsRefresh = false;

    public HiBanner bannerCommunityBrowse;
    public RecyclerViewAtViewPager2 recyclerViewCommunityBrowse;
    public HiRefreshLayout refreshLayoutCommunityBrowse;
    public RelativeLayout errorLayoutCommunityBrowse;
    public TextView errorTextCommunityBrowse;
    public FrameLayout mLoadingLayout;
    public LoadingIndicatorView mIndicatorView;

    //Item点击
    public long mLastClickTime = 0;
    //点击间隔
    public long mSpaceTimes = 1000;


    /**
     * 根据CategoryId创建实例
     *
     * @param categoryId video community categoryId
     */
    public static CommunityBrowseFragment newInstance(long categoryId) {
        // The key must match the one initObject reads back.
        BundleArgs bundleArgs = new BundleArgs();
        bundleArgs.putLong("communityVideoCategoryId", categoryId);
        CommunityBrowseFragment communityBrowseFragment = new CommunityBrowseFragment();
        communityBrowseFragment.setArguments(bundleArgs.toBundle());
        return communityBrowseFragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_community_browse;
    }

    @Override
    public void initView(View v) {
        bannerCommunityBrowse = v.findViewById(R.id.banner_community_browse);
        refreshLayoutCommunityBrowse = v.findViewById(R.id.refresh_layout_community_browse);
        refreshLayoutCommunityBrowse.setRefreshOverView(new HiLottieOverView(mContext));
        //是否禁用刷新header布局滑动
        refreshLayoutCommunityBrowse.setDisableRefreshScroll(false);
        recyclerViewCommunityBrowse = v.findViewById(R.id.recycler_view_community_browse);
        errorLayoutCommunityBrowse = v.findViewById(R.id.error_layout_community_browse);
        errorTextCommunityBrowse = v.findViewById(R.id.error_text_community_browse);
        mLoadingLayout = v.findViewById(R.id.loading_layout_community_browse);
        mIndicatorView = v.findViewById(R.id.indicator_community_detail);
    }

    @Override
    public void initObject() {
        //获取CategoryId
        BundleArgs bundleArgs = new BundleArgs(getArguments());
        categoryId = bundleArgs.getLong("communityVideoCategoryId");
        Log.i(TAG, "initObject: categoryId===" + categoryId);
        mCommunityVideoModel =
                new ViewModelProvider(this, mFactory).get(getTag(), CommunityVideoModel.class);
        mHVETemplateDeleteModel = new ViewModelProvider(requireActivity(), mFactory).get(HVETemplateDeleteModel.class);
        mCommunityVideoList = new ArrayList<>();

        //recyclerView adapter
        mRecyclerViewAdapter = new CommunityRecyclerViewAdapter(mContext, mCommunityVideoList);

        //StaggeredGridLayoutManager瀑布流布局管理器
        MStaggeredGridLayoutManager staggeredGridLayoutManager = new MStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The manager uses two spans and vertical orientation.
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        //防止item位置错乱
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerViewCommunityBrowse.setLayoutManager(staggeredGridLayoutManager);
        //防止item更新时的闪烁现象
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerViewCommunityBrowse.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // This tells the RecyclerView that its own size does not depend on adapter content, so
        // item changes do not force it to re-measure itself.
        recyclerViewCommunityBrowse.setHasFixedSize(true);
        // The divider spacing is given in dp and converted to pixels for the current screen
        // density.
        recyclerViewCommunityBrowse.addItemDecoration(new StaggeredDividerDecoration(
                SizeUtils.dp2Px(mContext, 16), SizeUtils.dp2Px(mContext, 12)));
        recyclerViewCommunityBrowse.setAdapter(mRecyclerViewAdapter);
    }

    @Override
    public void initData() {
        // The indicator stays visible until the result, error or empty-cache observer hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mIndicatorView.show();
        //获取数据
        mCommunityVideoModel.initCommunityVideoDataByCategory(mCurrentPage, categoryId, true);

        //初始化banner广告位
        initBannerData();
    }

    @Override
    public void initEvent() {
        //数据监听
        mCommunityVideoModel.getCommunityVideos().observe(this, lists -> {
            mLoadingLayout.setVisibility(View.GONE);
            mIndicatorView.hide();
            // Called on every result, even when no pull-to-refresh is active.
            refreshLayoutCommunityBrowse.refreshFinished();
            if (lists != null && !lists.isEmpty()) {
                //是下拉刷新
                if (mIsRefresh) {
                    mIsRefresh = false;
                    mCommunityVideoList.clear();
                    mCommunityVideoList.addAll(lists);
                    mRecyclerViewAdapter.notifyDataSetChanged();
                } else { //上拉加载
                    int size = mCommunityVideoList.size();
                    mCommunityVideoList.addAll(lists);
                    mRecyclerViewAdapter.notifyItemRangeInserted(size, lists.size());
                }
            } else {
                Log.i(TAG, "All data has been loaded");
            }

        });

        //配置下拉刷新回调
        refreshLayoutCommunityBrowse.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the request so that the result observer replaces the list
                // instead of appending to it.
                mIsRefresh = true;
                mCurrentPage = 0;
                mCommunityVideoModel.initCommunityVideoDataByCategory(mCurrentPage, categoryId, true);
                errorLayoutCommunityBrowse.setVisibility(View.GONE);
            }

            @Override
            public boolean enableRefresh() {
                return true;
            }
        });

        // The flag is only stored here and forwarded to the detail screen on item click.
        mCommunityVideoModel.getBoundaryPageData().observe(this, lastPageData -> {
            mHasNextPage = lastPageData;
        });
        //监听错误信息
        mCommunityVideoModel.getErrorString().observe(getViewLifecycleOwner(), error -> {
            if (mIsRefresh) {
                refreshLayoutCommunityBrowse.refreshFinished();
                mIsRefresh = false;
            }
            mLoadingLayout.setVisibility(View.GONE);
            mIndicatorView.hide();
            errorTextCommunityBrowse.setText(error);
            errorLayoutCommunityBrowse.setVisibility(View.VISIBLE);
            mCommunityVideoList.clear();
            mRecyclerViewAdapter.notifyDataSetChanged();
        });
        //监听加载缓存数据为空
        mCommunityVideoModel.getEmptyString().observe(getViewLifecycleOwner(), cacheString -> {
            // The loading indicator is hidden here only when the offset is 0; after a bottom load,
            // the loading layout is left as it is.
            if (mCurrentPage == 0) {
                mLoadingLayout.setVisibility(View.GONE);
                mIndicatorView.hide();
            }
            if (mIsRefresh) {
                refreshLayoutCommunityBrowse.refreshFinished();
                mIsRefresh = false;
            }
        });
        //点击错误布局，刷新
        errorLayoutCommunityBrowse.setOnClickListener(new OnClickRepeatedListener(view -> {
            // Retry restarts at offset 0 without setting mIsRefresh, so the result is appended to
            // the list that the error handler already emptied.
            errorLayoutCommunityBrowse.setVisibility(View.GONE);
            mCurrentPage = 0;
            mCommunityVideoModel.initCommunityVideoDataByCategory(mCurrentPage, categoryId, true);
        }));
        //社区视频瀑布流列表item点击，跳转到视频详情页面
        mRecyclerViewAdapter.setOnItemClickListener(position -> {
            // Example: a click accepted at t = 5000 ms sets mLastClickTime near 5000, so a click
            // at 5600 ms is ignored because 600 < 1000.
            if (System.currentTimeMillis() - mLastClickTime >= mSpaceTimes) {
                Intent intent = new Intent(mActivity, CommunityBrowseDetailActivity.class);
                // The cast holds because initObject created the list as an ArrayList; the list,
                // position, offset, category and next-page flag are all passed to the detail
                // screen.
                intent.putParcelableArrayListExtra("CommunityContent", (ArrayList<? extends Parcelable>) mCommunityVideoList);
                intent.putExtra("position", position);
                intent.putExtra("mCurrentPage", mCurrentPage);
                intent.putExtra("isRecommend", false);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("mHasNextPage", mHasNextPage);
                // The activity starts the detail screen, so the result for request code 1008 goes
                // to the activity; this fragment's onActivityResult runs only if the activity
                // passes the result on.
                mActivity.startActivityForResult(intent, 1008);
                //防止多次快速点击
                mLastClickTime = System.currentTimeMillis();
            }
        });

        recyclerViewCommunityBrowse.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //列数
            public final int spanCount = 2;
            public boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager != null) {
                    // The array has one slot per span, so its size of 2 must follow the span count
                    // given to the layout manager.
                    int[] firstCompletelyVisibleItemPositions = new int[2];
                    StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) manager);
                    staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(firstCompletelyVisibleItemPositions);
                    //滑动停止解决item位置错乱问题
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // When position 1 is the first fully visible item in either span, the list
                        // has come to rest near the top, and the spans are reassigned to close
                        // gaps left by GAP_HANDLING_NONE.
                        if (firstCompletelyVisibleItemPositions[0] == 1 || firstCompletelyVisibleItemPositions[1] == 1) {
                            staggeredGridLayoutManager.invalidateSpanAssignments();
                        }
                    }
                }
                if (manager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //拿到最后一个可见的位置
                        int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(
                                new int[staggeredGridLayoutManager.getSpanCount()]);
                        //计算最后一列的最大值
                        int lastPos = getMaxElem(lastPositions);
                        int totalItemCount = staggeredGridLayoutManager.getItemCount();
                        //判断是否滑动到底部
                        if (lastPos == totalItemCount - 1 && mCurrentPage != totalItemCount) {
                            mLoadingLayout.setVisibility(View.VISIBLE);
                            mIndicatorView.show();
                            mCurrentPage = totalItemCount;
                            mCommunityVideoModel.initCommunityVideoDataByCategory(mCurrentPage, categoryId, true);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy > 0表示上滑，即是y轴偏移量大于0，
                isSlidingToLast = dy > 0;
            }
        });

        // A deletion removes the item at the posted index, notifies the removal and rebinds the
        // items after it so their positions are current. It then resets the LiveData to -1, which
        // fails the position >= 0 check, so the same deletion is not applied again. Example: with
        // 10 items, deleting position 3 leaves 9 and calls notifyItemRangeChanged(3, 6); deleting
        // position 9 leaves 9, so no range change is needed.
        mHVETemplateDeleteModel.getDETemplatePosition().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                if (mCommunityVideoList != null && mCommunityVideoList.size() > 0) {
                    if (mCommunityVideoList.size() > position && position >= 0) {
                        // intValue selects List.remove(int), which removes by index; passing the
                        // Integer object would call remove(Object) and match by equality.
                        mCommunityVideoList.remove(position.intValue());
                        mRecyclerViewAdapter.notifyItemRemoved(position);
                        if (position != mCommunityVideoList.size()) {
                            mRecyclerViewAdapter.notifyItemRangeChanged(position, mCommunityVideoList.size() - position);
                        }
                        mHVETemplateDeleteModel.initDTemplatePositionLiveData(-1);
                    }
                }
            }
        });
    }

    /**
     * banner相关数据
     */
    private void initBannerData() {
        // The banner shows a single local drawable with looping turned off.
        List<TemplateBannerData> imageList = new ArrayList<>();
        MaterialsCutContent materialsCutContentFirst = new MaterialsCutContent();
        materialsCutContentFirst.setLocalDrawableId(R.drawable.banner_default);
        imageList.add(new TemplateBannerData(materialsCutContentFirst));
        bannerCommunityBrowse.setLoop(false);
        bannerCommunityBrowse.setBannerData(R.layout.template_home_banner_item, imageList);
        bannerCommunityBrowse.setBindAdapter((viewHolder, mo, position) -> {
            TemplateBannerData material = (TemplateBannerData) mo;
            if (material != null) {
                final RoundImage image = (RoundImage) viewHolder.findViewById(R.id.item_image);
                // The drawable resource id is loaded through the image request manager with a
                // center-crop transformation.
                ImageRequestManager.with(mContext)
                        .load(Integer.valueOf(material.getContent().getLocalDrawableId()))
                        .apply(new RequestOptions()
                                .transform(new MultiTransformation(new CenterCrop())))
                        .into(image);
                image.setOnClickListener(new OnClickRepeatedListener(view -> {}));
            }
        });
    }

    //求出staggeredGridLayoutManager最后一个可见的item的位置
    private int getMaxElem(int[] arr) {
        // Returns Integer.MIN_VALUE for an empty array, and that value never equals totalItemCount
        // - 1 for a non-negative count.
        int size = arr.length;
        int maxVal = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal) {
                maxVal = arr[i];
            }
        }
        return maxVal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only logs; no result data is read here.
        super.onActivityResult(requestCode, resultCode, data);
        SmartLog.i(TAG, "onActivityResult");
    }
}
