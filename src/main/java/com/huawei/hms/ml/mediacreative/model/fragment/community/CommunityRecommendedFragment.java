/*
 * Shows recommended community videos in a ViewPager2, one CommunityDetailFragment per video, with
 * pull-to-refresh and an error layout that retries when tapped. initData registers the observers
 * and requests the first batch. Later batches either replace the list (after a refresh) or are
 * appended, and reaching the last page requests more. A delete model shared across the activity
 * removes the page currently shown. The adapter reads mHveCloudTemplateList directly and
 * identifies pages by object identity, so fragments stay with their videos when items are inserted
 * or removed.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.community;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.viewmodel.CommunityVideoModel;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateDeleteModel;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiLottieOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("LongLogTag")
public class CommunityRecommendedFragment extends BaseFragment {
    public static final String TAG = "CommunityRecommendedFragment";
    /**
     * Passed as the first argument of every load request. When paging, it is set to the list size,
     * so it holds an item count rather than a number of pages. A refresh resets it to 0.
     */
    public int mCurrentPage = 0;  //page number cache
    public boolean mHasNextPage = false;  //  Whether there is a next page
    public boolean mIsRefresh = false;   // Whether a refresh is in progress
    public CommunityVideoModel mHVETemplateModel;
    public RelativeLayout errorLayoutCommunityRecommended;
    public HiRefreshLayout refreshLayoutCommunityRecommended;
    public TextView errorTextCommunityRecommended;
    public HVETemplateDeleteModel mHVETemplateDeleteModel;
    public List<CommunityVideo> mHveCloudTemplateList;
    public ViewPager2 viewPager2;
    /**
     * Holds whichever page fragment the adapter created last, which is not necessarily the page on
     * screen.
     */
    public CommunityDetailFragment communityDetailFragment;
    /**
     * The position last reported by onPageSelected; the delete handler removes the item at this
     * index.
     */
    public int mPosition;
    public long categoryId;
    public myAdapter myAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_community_recommended;
    }

    @Override
    public void initView(View root) {
        refreshLayoutCommunityRecommended = root.findViewById(R.id.refresh_layout_community_recommended);
        refreshLayoutCommunityRecommended.setRefreshOverView(new HiLottieOverView(mContext));
        refreshLayoutCommunityRecommended.setDisableRefreshScroll(false);
        errorLayoutCommunityRecommended = root.findViewById(R.id.error_layout_community_recommended);
        errorTextCommunityRecommended = root.findViewById(R.id.error_text_community_recommended);
        viewPager2 = root.findViewById(R.id.view_pager2_referrals);
        //Initialize a collection of template data
        mHveCloudTemplateList = new ArrayList<>();
        //Initialize Template Model
        mHVETemplateModel = new ViewModelProvider(this, mFactory).get(getTag(), CommunityVideoModel.class);
        // The adapter is created here and attached in initObject, so initView must run before
        // initObject.
        myAdapter = new myAdapter(getChildFragmentManager(), getLifecycle());

    }

    @Override
    public void initObject() {
        viewPager2.setAdapter(myAdapter);
        // Activity scope lets a delete posted by another fragment of the same activity reach the
        // observer registered in initEvent.
        mHVETemplateDeleteModel = new ViewModelProvider(requireActivity(), mFactory).get(HVETemplateDeleteModel.class);
    }

    @Override
    public void initData() {
        //  Template Search Data Observation Response
        mHVETemplateModel.getCommunityVideos()
            .observe(this, list -> {
                // Called for every emission, refreshing or not, so the pull indicator always stops
                // once data arrives.
                refreshLayoutCommunityRecommended.refreshFinished();
                // A null or empty batch leaves the list untouched; it only logs that loading has
                // ended.
                if (list == null || list.isEmpty()) {
                    // All data has been loaded.
                    Log.i(TAG, "All data has been loaded");
                } else {
                    // The flag is cleared before replacing the list, so the next emission is
                    // appended again.
                    if (mIsRefresh) {
                        mIsRefresh = false;
                        mHveCloudTemplateList.clear();
                        mHveCloudTemplateList.addAll(list);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        // Example: with 10 items and a batch of 5, the new items are reported as
                        // inserted at 10 with count 5.
                        int indexStart = mHveCloudTemplateList.size();
                        mHveCloudTemplateList.addAll(list);
                        myAdapter.notifyItemRangeInserted(indexStart, list.size());
                    }
                }
            });
        mHVETemplateModel.getBoundaryPageData()
            .observe(this, hasNextPage -> {
                mHasNextPage = hasNextPage;
            });

        //Template Search Result Data Observation Response Exception
        mHVETemplateModel.getErrorString()
            .observe(getViewLifecycleOwner(), errorString -> {
                // Any error shows the error layout; the list is emptied only when the first page
                // failed, and the refresh state is reset only if a refresh was running.
                if (mIsRefresh) {
                    refreshLayoutCommunityRecommended.refreshFinished();
                    mIsRefresh = false;
                }
                errorTextCommunityRecommended.setText(errorString);
                errorLayoutCommunityRecommended.setVisibility(View.VISIBLE);
                if (mCurrentPage == 0) {
                    mHveCloudTemplateList.clear();
                    myAdapter.notifyDataSetChanged();
                }
            });

        // Requests the first batch once all observers are registered.
        mHVETemplateModel.initCommunityRecommendVideosData(mCurrentPage, true);
    }

    @Override
    public void initEvent() {

        refreshLayoutCommunityRecommended.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the flag before the request makes the next emission replace the list
                // instead of appending to it.
                mIsRefresh = true;
                mCurrentPage = 0;
                mHVETemplateModel.initCommunityRecommendVideosData(mCurrentPage, true);
                errorLayoutCommunityRecommended.setVisibility(View.GONE);
            }

            @Override
            public boolean enableRefresh() {
                return true;
            }
        });
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mPosition = position;
                // Example: with 10 items, selecting position 9 requests the batch at offset 10.
                // With an empty list the target is -1, so this never fires.
                if (position == mHveCloudTemplateList.size() - 1) {
                    mCurrentPage = mHveCloudTemplateList.size();
                    mHVETemplateModel.initCommunityRecommendVideosData(mCurrentPage, true);
                }
            }
        });

        errorLayoutCommunityRecommended.setOnClickListener(new OnClickRepeatedListener(view -> {
            errorLayoutCommunityRecommended.setVisibility(View.GONE);
            // Retries with the unchanged mCurrentPage, so the request that failed is issued again.
            mHVETemplateModel.initCommunityRecommendVideosData(mCurrentPage, true);
        }));
        mHVETemplateDeleteModel.getDETemplatePosition()
            .observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer position) {
                    // The posted value is not used (a delete from this feed posts -1); the page
                    // currently shown (mPosition) is removed, and only when it lies inside the list.
                    if (mHveCloudTemplateList != null
                        && mHveCloudTemplateList.size() > 0
                        && mHveCloudTemplateList.size() > mPosition
                        && mPosition >= 0) {
                        mHveCloudTemplateList.remove(mPosition);
                        myAdapter.notifyItemRemoved(mPosition);
                        // Items after the removed one shift down by one and are rebound. No value is
                        // posted back, as any post would remove the current page again.
                        if (mPosition != mHveCloudTemplateList.size()) {
                            myAdapter.notifyItemRangeChanged(mPosition, mHveCloudTemplateList.size() - mPosition);
                        }
                    }
                }
            });
    }

    /**
     * Serves pages straight from mHveCloudTemplateList, so every change to that list must be
     * followed by the matching notify call.
     */
    class myAdapter extends FragmentStateAdapter {


        public myAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Log.e("createFragment", position + "");
            // Each created page also replaces the fragment held in communityDetailFragment.
            communityDetailFragment = CommunityDetailFragment.newInstance(mHveCloudTemplateList.get(position), true);
            return communityDetailFragment;
        }

        @Override
        public int getItemCount() {
            return mHveCloudTemplateList.size();

        }

        @Override
        public long getItemId(int position) {
            // Using the object's identity hash as the id lets the adapter keep each fragment with
            // its video even after insertions or removals shift positions.
            return System.identityHashCode(mHveCloudTemplateList.get(position));
        }

        @Override
        public boolean containsItem(long itemId) {
            // Must agree with getItemId. A linear scan over the current list reports whether the
            // video behind an id is still present, so fragments of removed videos can be dropped.
            for (CommunityVideo video : mHveCloudTemplateList) {
                if (System.identityHashCode(video) == itemId) {
                    return true;
                }
            }
            return false;
        }
    }

}
