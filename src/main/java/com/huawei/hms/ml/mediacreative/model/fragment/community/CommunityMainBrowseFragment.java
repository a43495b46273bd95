/*
 * Shows a row of category tabs above a ViewPager2 of community browse pages, one page per category
 * column. Each resume asks the activity-shared template model for the columns under parent id 2.
 * The observer registered in initData copies each non-null list into mHVECategoryList and rebuilds
 * the tabs and the pager adapter. Tab clicks and page changes are kept in step by two listeners,
 * and both store the chosen index in the application object, so the selection can be restored
 * whenever the tabs are rebuilt.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.community;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateHomeModel;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.videoeditor.materials.template.response.TemplateCutColumn;

import java.util.ArrayList;
import java.util.List;

public class CommunityMainBrowseFragment extends BaseFragment {
    public static final String TAG = "CommunityMainBrowseFragment";  //tag
    public static final int DEFAULT_SELECT_INDEX = 0; //Default Tab Index Position
    public HVETemplateHomeModel mHVETemplateModel;  //About template Model
    public TabTopLayout mTabTopLayout;  //Tab Layout view
    public List<TemplateCutColumn> mHVECategoryList;  //data source
    public ViewPager2 mViewPager2;
    public int mTopTabSelectIndex = DEFAULT_SELECT_INDEX;   //Tab Selection Position Cache
    public List<TabTopInfo<?>> mInfoList;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_community_main_browse;
    }

    @Override
    public void initView(View root) {
        mTabTopLayout = root.findViewById(R.id.tab_top_layout_community_main_browse);
        mViewPager2 = root.findViewById(R.id.view_pager_community_main_browse);
    }

    @Override
    public void initObject() {
        // The model is scoped to the activity and keyed by this fragment's tag, so other fragments
        // of the same activity using that key get the same instance and the same category
        // LiveData.
        mHVETemplateModel = new ViewModelProvider(requireActivity(), mFactory).get(getTag(),
            HVETemplateHomeModel.class);
        mHVECategoryList = new ArrayList<>();
        mInfoList = new ArrayList<>();
    }

    @Override
    public void initData() {
        // Observation Content Category
        mHVETemplateModel.getHVECommunityCategoryList().observe(this, HVECategoryList -> {
            // A null emission is ignored, and the tabs and pages already shown stay as they are.
            if (HVECategoryList == null) {
                return;
            }
            SmartLog.i(TAG, "HVECategoryList=" + HVECategoryList.size());
            //update cache data
            mHVECategoryList.clear();
            mHVECategoryList.addAll(HVECategoryList);
            // Clearing is required because initTabTop only appends one entry per category; without
            // it each new emission would add a second set of tabs after the old ones.
            mInfoList.clear();
            //init Tabs
            initTabTop();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the categories are requested again each time the fragment
        // returns. Each resulting emission rebuilds the tabs and installs a new adapter.
        mHVETemplateModel.initCategoryListLiveDataByFatherColumnId(2);
    }

    /**
     * Builds one tab per category in list order, so tab i and page i always refer to the same
     * column. A fresh adapter is set on every call, and then the cached tab index is applied.
     */
    private void initTabTop() {
        int defaultColorSelected = ContextCompat.getColor(mContext, R.color.translucent_white_40);
        int tintColorSelected = ContextCompat.getColor(mContext, R.color.white);
        // The 8 dp horizontal padding is converted to pixels once and used for both the left and
        // right padding of every tab.
        int leftAndRightPadding = SizeUtils.dp2Px(mContext, 8);
        // One tab per category
        for (TemplateCutColumn HVECategory : mHVECategoryList) {
            TabTopInfo<?> topInfo = new TabTopInfo<>(
                HVECategory.getColumnName(),
                false,
                defaultColorSelected,
                tintColorSelected,
                14,
                16,
                leftAndRightPadding,
                leftAndRightPadding);
            mInfoList.add(topInfo);
        }
        //init ViewPager2 adapter
        mViewPager2.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Each page receives only the column id of its category; the category object is
                // read at creation time from the shared list.
                return CommunityBrowseFragment.newInstance(mHVECategoryList.get(position).getColumnId());
            }

            @Override
            public int getItemCount() {
                return mHVECategoryList.size();
            }
        });

        // Keeps up to four pages on each side of the current one created, so nearby categories do
        // not reload when swiping between them.
        mViewPager2.setOffscreenPageLimit(4);
        if (mInfoList != null) {
            //add tab
            mTabTopLayout.inflateInfo(mInfoList);
            // With no categories the tab layout is filled with an empty list and nothing is
            // selected.
            if (mInfoList.isEmpty()) {
                return;
            }
            //get CacheTabIndex
            int cacheTabIndex = HuaweiVideoEditorApplication.getInstance().getTemplateTabIndex();
            int tabSize = mInfoList.size();
            // Example: a cached index of 5 with 3 tabs selects tab 0 and page 0. A negative cached
            // index also selects tab 0 but leaves the pager position unchanged.
            if (cacheTabIndex >= tabSize) {
                mTabTopLayout.defaultSelected(mInfoList.get(DEFAULT_SELECT_INDEX));
                mViewPager2.setCurrentItem(DEFAULT_SELECT_INDEX, false);
            } else {
                mTabTopLayout.defaultSelected(mInfoList.get(cacheTabIndex >= 0 ? cacheTabIndex : DEFAULT_SELECT_INDEX));
                if (cacheTabIndex >= 0) {
                    mViewPager2.setCurrentItem(cacheTabIndex, false);
                }
            }
        }
    }

    @Override
    public void initEvent() {
        //Tab click callback
        mTabTopLayout.addTabSelectedChangeListener((index, prevInfo, nextInfo) -> {
            // Moving the pager only when it differs avoids a needless page change. The resulting
            // onPageSelected call also updates mTopTabSelectIndex.
            if (mViewPager2.getCurrentItem() != index) {
                mViewPager2.setCurrentItem(index, false);
            }
            //  cache current index position
            HuaweiVideoEditorApplication.getInstance().setTemplateTabIndex(index);
        });

        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The tab is reselected only when the position differs from the last one recorded
                // here, which keeps a swipe from re-triggering a tab already selected by a click.
                if (position != mTopTabSelectIndex) {
                    // Relies on mInfoList and the pager having the same size, which initTabTop
                    // ensures by building both from mHVECategoryList.
                    TabTopInfo<?> tabTopInfo = mInfoList.get(position);
                    mTabTopLayout.defaultSelected(tabTopInfo);
                    mTopTabSelectIndex = position;
                }
                //  cache current index position
                HuaweiVideoEditorApplication.getInstance().setTemplateTabIndex(position);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity().getSupportFragmentManager().getFragments();
        // Passes the result on to every other fragment in the activity's manager; nothing happens when
        // it holds none.
        if (getActivity().getSupportFragmentManager().getFragments().size() > 0) {
            List<Fragment> mFragmentList = getActivity().getSupportFragmentManager().getFragments();
            for (Fragment mFragment : mFragmentList) {
                // Skipping this fragment keeps the forwarding from calling this method on itself
                // again.
                if (mFragment != this) {
                    mFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
