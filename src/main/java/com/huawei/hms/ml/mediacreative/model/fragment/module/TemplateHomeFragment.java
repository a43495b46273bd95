/*
 * Template home screen with search entry points, a banner, and a row of top tabs paired with a
 * ViewPager2 that holds one VideoModulePagerFragment per template category column. Categories
 * arrive through HVETemplateHomeModel's LiveData; each non-null emission replaces mHVECategoryList
 * and rebuilds both tabs and pager in initTabTop. Listeners added in initEvent keep the tab
 * selection and the pager page in step. The selected index is stored on the application object so
 * that the next initTabTop restores it. Search clicks or focus open VideoModuleSearchActivity, and
 * activity results are passed on to the activity's other fragments.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.bean.TemplateBannerData;
import com.huawei.hms.ml.mediacreative.model.VideoModuleSearchActivity;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.view.banner.HiBanner;
import com.huawei.hms.ml.mediacreative.model.view.banner.core.HiBannerAdapter;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateHomeModel;
import com.bumptech.glide.load.MultiTransformation;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.utils.SPUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.image.RoundImage;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.videoeditor.materials.template.response.TemplateCutColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Template homepage Fragment
 *
 */
public class TemplateHomeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "TemplateHomeFragment";

    public CardView mCvSearch;

    public HiBanner mHiBanner;

    public ImageView mImageView;

    public EditText mTvSearch;

    public TabTopLayout mTabTopLayout;

    public ViewPager2 mViewPager2;

    /**
     * The last page index pushed to the tabs by onPageSelected. It starts at 0, so showing page 0
     * first does not re-select a tab.
     */
    public int mTopTabSelectIndex = DEFAULT_SELECT_INDEX;

    public static final int DEFAULT_SELECT_INDEX = 0;

    /**
     * Sent with every search launch from both the click and the focus paths.
     */
    public static final int REQUEST_SEARCH_CODE = 1000;

    /**
     * ViewModel classes of template homepage interface.
     */
    public HVETemplateHomeModel mHVETemplateModel;

    /**
     * Kept as one list that is cleared and refilled in place, because the pager adapter reads it
     * by position when it creates pages.
     */
    public List<TemplateCutColumn> mHVECategoryList;

    /**
     * One entry per category in the same order, so a tab index equals a pager position.
     */
    public List<TabTopInfo<?>> mInfoList;

    public SPUtils mSPUtils;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_template_home;
    }

    @Override
    public void initView(View rootView) {
        mCvSearch = rootView.findViewById(R.id.cv_search);
        mHiBanner = rootView.findViewById(R.id.banner);
        mImageView = rootView.findViewById(R.id.imageView);
        mTvSearch = rootView.findViewById(R.id.tv_search);
        mTabTopLayout = rootView.findViewById(R.id.tab_top_layout);
        mViewPager2 = rootView.findViewById(R.id.view_pager2);
    }

    @Override
    public void initObject() {
        // Scoped to this fragment through the base class factory.
        mHVETemplateModel = new ViewModelProvider(this, mFactory).get(HVETemplateHomeModel.class);
        mHVECategoryList = new ArrayList<>();
        mInfoList = new ArrayList<>();
    }


    @Override
    public void initData() {

        //Get the LiveData of the template category list and listen for changes in the template category list.
        mHVETemplateModel.initCategoryListLiveData();
        // A null emission is logged and ignored, leaving the current tabs and pages as they are.
        mHVETemplateModel.getHVECategoryList().observe(this, HVECategoryList -> {
            Log.i(TAG, "category observe");
            if (HVECategoryList == null) {
                Log.i(TAG, "HVECategoryList is null");
                return;
            }
            SmartLog.i(TAG, "HVECategoryList=" + HVECategoryList.size());
            mHVECategoryList.clear();
            mHVECategoryList.addAll(HVECategoryList);
            /*
              Initialize the top tabs according to the template list.
             */
            initTabTop();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing focus on return lets the next tap on the field gain focus again, which the
        // focus listener uses to open search.
        mTvSearch.clearFocus();
    }

    /**
     * Builds a single non-looping banner item from the local banner_default drawable and binds
     * each item by loading that drawable, center-cropped, into item_image.
     */
    private void initBannerData() {
        //Add banner data.
        List<TemplateBannerData> aidBannerList = new ArrayList<>();
        MaterialsCutContent bannerContent = new MaterialsCutContent();
        bannerContent.setLocalDrawableId(R.drawable.banner_default);
        aidBannerList.add(new TemplateBannerData(bannerContent));
        mHiBanner.setLoop(false);
        //Set the layout for a single carousel diagram.
        mHiBanner.setBannerData(R.layout.template_home_banner_item, aidBannerList);
        //Bind data in adapter.
        mHiBanner.setBindAdapter((HiBannerAdapter<TemplateBannerData>) (holder, mo, position) -> {
            // The bind callback hands over an untyped item, so it is cast back to the banner type
            // before use.
            TemplateBannerData item = (TemplateBannerData) mo;

            if (item != null) {
                RoundImage imageView = holder.findViewById(R.id.item_image);
                /*
                  Load the local banner drawable into the image view.
                 */
                ImageRequestManager.with(mContext)
                        .load(item.getContent().getLocalDrawableId())
                        .apply(new RequestOptions()
                                .transform(new MultiTransformation(
                                        new CenterCrop())))
                        .into(imageView);
                imageView.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }));
            }
        });
    }

    /**
     * Initialize top tabs
     */
    private void initTabTop() {
        int defaultColor = ContextCompat.getColor(mContext, R.color.translucent_white_40);
        int selectedColor = ContextCompat.getColor(mContext, R.color.white);
        // 8dp converted to pixels and passed twice to each TabTopInfo, alongside the two colours
        // and the values 14 and 16.
        int paddingLeft = 8;
        paddingLeft = SizeUtils.dp2Px(mContext, paddingLeft);
        mInfoList.clear();
        for (TemplateCutColumn columns : mHVECategoryList) {
            TabTopInfo<?> info = new TabTopInfo(columns.getColumnName(), false, defaultColor,
                    selectedColor, 14, 16, paddingLeft, paddingLeft);
            mInfoList.add(info);
        }
        // A new adapter is set on every category emission; page N gets the column id of
        // mHVECategoryList entry N.
        mViewPager2.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return VideoModulePagerFragment.newInstance(mHVECategoryList.get(position).getColumnId());
            }

            @Override
            public int getItemCount() {
                return mHVECategoryList.size();
            }
        });
        // Keeps every category page alive off screen. Math.max keeps the value at least 1, because
        // ViewPager2 rejects a limit of 0 when the list is empty.
        mViewPager2.setOffscreenPageLimit(Math.max(mHVECategoryList.size(), 1));
        if (mInfoList != null) {
            //Initialize top tabs.
            mTabTopLayout.inflateInfo(mInfoList);

            // Read the cached tab index of the template homepage
            int templateTabIndex = HuaweiVideoEditorApplication.getInstance().getTemplateTabIndex();
            // With no categories, the tabs are inflated empty and no selection is made.
            int size = mInfoList.size();
            if (size == 0) {
                return;
            }
            /*
              Fall back to the first tab when the cached index is out of range
             */
            if (templateTabIndex >= size) {
                // For example, a saved index of 5 with 3 tabs selects tab 0 and moves the pager to
                // page 0 without animation.
                mTabTopLayout.defaultSelected(mInfoList.get(DEFAULT_SELECT_INDEX));
                mViewPager2.setCurrentItem(DEFAULT_SELECT_INDEX, false);
            } else {
                // A negative saved index, such as -1, selects tab 0 but leaves the pager where it
                // is.
                mTabTopLayout.defaultSelected(mInfoList.get(templateTabIndex >= 0 ? templateTabIndex : DEFAULT_SELECT_INDEX));
                if (templateTabIndex >= 0) {
                    mViewPager2.setCurrentItem(templateTabIndex, false);
                }
            }
        }
    }

    @Override
    public void initEvent() {
        mImageView.setOnClickListener(this);
        mCvSearch.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        // Gaining focus also opens search with the same request code as a click.
        mTvSearch.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    Intent intent = new Intent(mContext, VideoModuleSearchActivity.class);
                    getActivity().startActivityForResult(intent,REQUEST_SEARCH_CODE);
                }
            }
        });
        /*
          Tab Matching interaction with ViewPager2
         */
        mTabTopLayout.addTabSelectedChangeListener((index, prevInfo, nextInfo) -> {
            // Moves the pager only when it shows a different page, then saves the index so later
            // rebuilds reopen this tab.
            if (mViewPager2.getCurrentItem() != index) {
                mViewPager2.setCurrentItem(index, false);
            }
            HuaweiVideoEditorApplication.getInstance().setTemplateTabIndex(index);
        });

        /*
          Matching interaction with ViewPager2 Tab
         */
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The tab is re-selected only when the page really changed. If that selection
                // notifies the tab listener, its current-item check ends the round trip.
                if (position != mTopTabSelectIndex) {
                    mTabTopLayout.defaultSelected(mInfoList.get(position));
                    mTopTabSelectIndex = position;
                }
                // Saved on every page selection, including swipes, so the cached index follows the
                // visible page.
                HuaweiVideoEditorApplication.getInstance().setTemplateTabIndex(position);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Forwards the result to every other fragment attached to the activity's fragment manager.
        // With none attached, nothing is forwarded.
        List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        if (getActivity().getSupportFragmentManager().getFragments().size() > 0) {
            List<Fragment> attachedFragments = getActivity().getSupportFragmentManager().getFragments();
            for (Fragment mFragment : attachedFragments){
                // Skips itself, since calling its own onActivityResult here would recurse without
                // end.
                if (mFragment != this) {
                    mFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }


    @Override
    public void onClick(View view) {
        // All three search views take the same path and start VideoModuleSearchActivity for a
        // result from the host activity.
        switch (view.getId()){
            case R.id.cv_search:
            case R.id.imageView:
            case R.id.tv_search:
                Intent intent = new Intent(mContext, VideoModuleSearchActivity.class);
                getActivity().startActivityForResult(intent,REQUEST_SEARCH_CODE);
                break;
        }
    }
}
