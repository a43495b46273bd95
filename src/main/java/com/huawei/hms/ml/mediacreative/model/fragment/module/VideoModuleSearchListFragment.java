/*
 * Shows template search results in a two-column staggered grid, driven by the activity-scoped
 * HVETemplateSearchModel that the history fragment writes search words into. Each new search word
 * starts a load. The returned list replaces the grid contents, while separate LiveData streams for
 * errors, empty results and the page boundary switch between the grid, error, empty and loading
 * layouts. The back key pops back to the history page, or finishes the activity when history is
 * already showing. Tapping a result opens TemplateDetailActivity with the whole result list and
 * the tapped position. initView must run before initObject and initEvent, because both use the
 * views it finds.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.MouldPagerAdapter;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateDetailActivity;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateSearchModel;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.decoration.StaggeredDividerDecoration;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;

import java.util.ArrayList;
import java.util.List;

public class VideoModuleSearchListFragment extends BaseFragment {

    // this class tag
    public static final String TAG = "VideoModuleSearchListFragment";

    // search data source list (this class)
    public List<TemplateCutContent> mHVETemplateList;

    public RecyclerView mRecyclerView;

    public MouldPagerAdapter mRecyclerAdapter;

    /**
     * Page index passed to every load request; the loading layout is hidden on data or empty
     * results only while it is 0.
     */
    public int mCurrentPage = 0;

    /**
     * Mirrors the model's boundary-page LiveData.
     */
    public boolean mHasNextPage = false;

    // Error prompt
    public RelativeLayout mErrorLayout;

    public TextView mErrorTv;

    public FrameLayout mLoadingLayout;

    public LoadingIndicatorView mIndicatorView;

    public FrameLayout mEmptyLayout;

    public NavController mNavControllers;

    // hvetemplate search model
    public HVETemplateSearchModel mSearchViewModel;

    /**
     * Last search word received; the error-layout retry searches with it again.
     */
    public String mName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Activity scope yields the same model instance the history fragment calls setSearchWord
        // on.
        mSearchViewModel = new ViewModelProvider(requireActivity(), mFactory).get(HVETemplateSearchModel.class);
    }

    @Override
    public int getContentViewId() {
        return R.layout.sub_fragment_search_list;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = view.findViewById(R.id.search_result);

        mErrorLayout = view.findViewById(R.id.error_layout);
        mErrorTv = view.findViewById(R.id.error_text);
        // Loading
        mLoadingLayout = view.findViewById(R.id.loading_layout);
        mIndicatorView = view.findViewById(R.id.indicator);

        mEmptyLayout = view.findViewById(R.id.empty_layout);
    }

    @Override
    public void initObject() {
        // Declare search data source lists
        mHVETemplateList = new ArrayList<>();

        // Define Adapter
        mRecyclerAdapter = new MouldPagerAdapter(mContext, mHVETemplateList);

        // Two-column staggered grid
        StaggeredGridLayoutManager staggerLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);

        // Sets the recyclerView direction
        staggerLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);

        // Disable gap handling
        staggerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // The manager is built with 2 spans, so every result row holds two columns.
        mRecyclerView.setLayoutManager(staggerLayoutManager);

        // Disable recyclerView item change animation
        DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        // getItemAnimator can return null when animations are turned off, hence the check.
        if (defaultItemAnimator != null) {
            // Turns off change animations, so notifyDataSetChanged on a new result list does not
            // cross-fade existing cells.
            defaultItemAnimator.setSupportsChangeAnimations(false);
        }

        // The recyclerView has a fixed size
        mRecyclerView.setHasFixedSize(true);

        // Define item interval
        mRecyclerView.addItemDecoration(new StaggeredDividerDecoration(SizeUtils.dp2Px(mContext, 16),
                SizeUtils.dp2Px(mContext, 12)));

        // Binds Adapter
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    public void initData() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        // The indicator stays visible until the first result list, empty signal or error arrives
        // and hides it.
        mIndicatorView.show();
    }

    @Override
    public void initEvent() {
        // Listen for searches
        mSearchViewModel.getSearchWord().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                // The load starts before mName is updated, so mName holds this word only once the
                // request has been issued.
                mSearchViewModel.initSearchTemplateListLiveData(name, mCurrentPage, true);
                mName = name;
            }
        });

        // Listen for the template data returned by the backend service
        mSearchViewModel.getSearchTemplateList().observe(this, new Observer<List<TemplateCutContent>>() {
            @Override
            public void onChanged(List<TemplateCutContent> videoModuleList) {
                // Any arriving list, empty or not, clears the empty placeholder first.
                mEmptyLayout.setVisibility(View.GONE);

                if (mCurrentPage == 0) {
                    mLoadingLayout.setVisibility(View.GONE);
                    mIndicatorView.hide();
                }

                if (videoModuleList != null && videoModuleList.size() > 0) {
                    // Show the recyclerView and fill the adapter when there is data.
                    mRecyclerView.setVisibility(View.VISIBLE);

                    // Replaces the contents instead of appending, so each emission is the complete
                    // result set; the list object is kept because the adapter holds it.
                    mHVETemplateList.clear();
                    mHVETemplateList.addAll(videoModuleList);

                    mRecyclerAdapter.notifyDataSetChanged();
                } else {
                    // Hide the recyclerView when no data is available.
                    mRecyclerView.setVisibility(View.GONE);

                    mHVETemplateList.clear();
                    // An empty or null emission still clears old results, so a previous search
                    // never stays visible.
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });

        // Listen for paging data
        mSearchViewModel.getBoundaryPageData().observe(getViewLifecycleOwner(), hasNestPage -> mHasNextPage = hasNestPage);

        // Listen for errors: hide search layouts and display the error layout.
        mSearchViewModel.getErrorString().observe(getViewLifecycleOwner(), errorString -> {
            // Hides every other state view, so only the error message is visible.
            mEmptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
            mIndicatorView.hide();
            mErrorTv.setText(errorString);
            mErrorLayout.setVisibility(View.VISIBLE);
        });

        // Listen for empty data
        mSearchViewModel.getEmptyString().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Shows the placeholder and hides the grid, but leaves the loaded list in the
                // adapter unchanged.
                mEmptyLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                if (mCurrentPage == 0) {
                    mLoadingLayout.setVisibility(View.GONE);
                    mIndicatorView.hide();
                }
            }
        });

        // Retry the search when the error layout is tapped
        mErrorLayout.setOnClickListener(v -> {
            mErrorLayout.setVisibility(View.GONE);
            // Retries with the last word and the current page; the layouts are switched again by
            // whichever LiveData answers.
            mSearchViewModel.initSearchTemplateListLiveData(mName, mCurrentPage, true);
        });

        // Handle the back key
        getActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Resolved lazily from the activity's nav host on the first back press.
                if (mNavControllers == null) {
                    mNavControllers = Navigation.findNavController(getActivity(),
                            R.id.nav_host_fragment_search);
                }
                NavDestination currentDestination = mNavControllers.getCurrentDestination();

                // On the result page, back returns to history; on the history page, or with no
                // current destination, back finishes the activity.
                if (currentDestination != null && currentDestination.getId() !=
                        R.id.SearchSubHistoryFragment) {
                    // Hide the IME when the user actively taps the navigation element.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
                    }

                    // The keyboard is hidden before popping, while this fragment's view and its
                    // window token still exist.
                    mNavControllers.popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });

        // Listen for the Item click event registration for RecyclerView
        mRecyclerAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(mActivity, TemplateDetailActivity.class);
            // The raw cast works because mHVETemplateList is always created as an ArrayList; its
            // elements are sent as Parcelables.
            intent.putParcelableArrayListExtra("HVETemplateList", (ArrayList) mHVETemplateList);
            intent.putExtra("HVETemplatePosition", position);
            // Started from the activity, so the result for request code 1001 goes to the
            // activity's onActivityResult, not to this fragment.
            mActivity.startActivityForResult(intent, 1001);
        });
    }

    @Override
    public void onResume() {
        SmartLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        SmartLog.d(TAG, "onDestroyView");
        // The search-word and template-list observers use the fragment as owner; the other
        // observers use getViewLifecycleOwner and are detached with the view.
        super.onDestroyView();

        // Remove the search word observers owned by this fragment.
        mSearchViewModel.getSearchWord().removeObservers(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
