/*
 * Hosts two community pages, recommended and browse, in a ViewPager that is tied to a TabLayout
 * with inflated custom tab views. initView finds the views and caches the first two tabs.
 * initObject builds the title strings and the two child fragments, and initData then builds the
 * adapter, links the tabs and sets the custom views, so it relies on both earlier steps.
 * mFragments and tabItemText are matched by index, so pager page i, tab i and title i always
 * describe the same page. initEvent keeps the pager and the tabs in sync in both directions.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.community.CommunityMainBrowseFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.community.CommunityRecommendedFragment;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment {

    /**
     * Cached in initView and used to select the first or second tab; it may be null, and each use
     * checks for that.
     */
    public TabLayout.Tab tabAtRecommend;

    public TabLayout.Tab tabAtBrowse;

    public FragmentPagerAdapter mAdapter;

    public ViewPager viewPager;

    public TabLayout tabLayout;

    /**
     * Tab titles, in the same order as mFragments; built in initObject.
     */
    public String[] tabItemText;

    /**
     * Both child fragments, created once in initObject; the adapter hands out these same instances
     * rather than new ones.
     */
    public final List<Fragment> mFragments = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.fragment_community;
    }

    @Override
    public void initView(View mContentView) {
        viewPager = (ViewPager) mContentView.findViewById(R.id.view_pager_content_community);
        tabLayout = (TabLayout) mContentView.findViewById(R.id.tab_layout_community);
        // At this point the TabLayout only holds tabs declared in the layout, so getTabAt returns
        // null when there are fewer than two.
        tabAtRecommend = tabLayout.getTabAt(0);
        tabAtBrowse = tabLayout.getTabAt(1);
    }

    @Override
    public void initObject() {
        tabItemText = new String[]{getString(R.string.community_recommend), getString(R.string.community_browse)};
        mFragments.add(new CommunityRecommendedFragment());
        mFragments.add(new CommunityMainBrowseFragment());
    }

    @Override
    public void initData() {
        // With this behavior only the page on screen reaches the resumed state, while the other
        // page stops at started.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // position runs from 0 to mFragments.size() - 1, which is 0 or 1 here.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Passes straight through to the default FragmentPagerAdapter handling.
                return super.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.destroyItem(container, position, object);
            }
        };
        viewPager.setAdapter(mAdapter);
        // A limit of 4 is above the two pages there are, so both pages stay instantiated once the
        // pager has laid them out.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        // Rebuilds the tabs from the adapter; getPageTitle is not overridden, so the text comes
        // from the custom views set below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Assumes tabItemText has at least as many entries as mFragments; both hold two here.
        for (int i = 0; i < mFragments.size(); i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_community_tab_item, null, false);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.text_community_tab_item);
            itemView.findViewById(R.id.indicator_community_tab_item);
            tvTitle.setText(tabItemText[i]);
            // Tab i was created by setupWithViewPager for page i, so title i lands on the matching
            // page.
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(itemView);
            }
        }
        if (tabAtRecommend != null) {
            tabAtRecommend.select();
        }
    }

    @Override
    public void initEvent() {
        // Pager to tab: a swipe selects the matching cached tab; positions other than 0 and 1 are
        // ignored.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        if (tabAtRecommend != null) {
                            tabAtRecommend.select();
                        }
                        break;
                    case 1:
                        if (tabAtBrowse != null) {
                            tabAtBrowse.select();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Tab to pager: selecting a tab moves the pager. When onPageSelected selects a tab, this
        // calls setCurrentItem with the item already shown, which ViewPager skips, so the two
        // listeners do not bounce back and forth.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Adds nothing to the superclass handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
