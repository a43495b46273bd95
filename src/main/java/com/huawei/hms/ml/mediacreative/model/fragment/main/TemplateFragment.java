/*
 * Switches one container between a template home page and a guide page, using two title text views
 * as tabs. initObject copies bundled asset folders into the app's files directory, creates both
 * child fragments and adds only the home page. A title click calls selectChanged, which adds the
 * guide page the first time it is needed, and then showTab shows the chosen page and hides the
 * other. currIndex records the visible page: getCurrentFragment reads it, and resetSelect styles
 * the titles from it.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.main;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.module.TemplateGuideFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.module.TemplateHomeFragment;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateFragment extends BaseFragment {

    public static final String TAG = "TemplateFragment";

    /**
     * Index 0 is the home page and index 1 the guide page; currIndex indexes this list.
     */
    public List<Fragment> fragments;

    public TextView mTemplateTv;

    public TextView mGuideTv;

    /**
     * Updated only by showTab; it must be correct before selectChanged calls getCurrentFragment.
     */
    public int currIndex = 0;

    /**
     * Container view that every child fragment is added to.
     */
    public int contentId;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_template;
    }

    @Override
    public void initView(View mContentView) {
        mTemplateTv = mContentView.findViewById(R.id.tv_title_template);
        mGuideTv = mContentView.findViewById(R.id.tv_title_guide);
    }

    @Override
    public void initObject() {
        // Copies the "font" asset folder to files/font and "audio" to files/content/audio.
        String cachePath = mActivity.getFilesDir().toString();
        FileUtil.copyFilesFromAssets(mActivity, "font", cachePath + "/font");
        FileUtil.copyFilesFromAssets(mActivity, "audio", cachePath + "/content/audio");
        contentId = R.id.fragment_content;
        TemplateHomeFragment mTemplateHomeFragment = new TemplateHomeFragment();
        TemplateGuideFragment mTemplateGuideFragment = new TemplateGuideFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(mTemplateHomeFragment);
        fragments.add(mTemplateGuideFragment);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Only the home page is added now; the guide page is added on the first switch to it.
        transaction.add(contentId, fragments.get(0));
        transaction.commit();
        currIndex = 0;
    }

    @Override
    public void initData() {
        // Repeats the font and audio copies from initObject and also copies "filesfont" into the
        // files directory.
        String cachePath = mActivity.getFilesDir().toString();
        FileUtil.copyFilesFromAssets(mActivity, "font", cachePath + "/font");
        FileUtil.copyFilesFromAssets(mActivity, "filesfont", cachePath);
        FileUtil.copyFilesFromAssets(mActivity, "audio", cachePath + "/content/audio");
        FileUtil.copyFilesFromAssets(mActivity, "filesfont", cachePath + "font");
    }

    @Override
    public void initEvent() {
        mTemplateTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title that is already selected does nothing.
                if (currIndex != 0) {
                    selectChanged(0);
                    // Runs after selectChanged because it reads the currIndex that showTab has
                    // just updated.
                    resetSelect();
                }
            }
        }, 100));

        mGuideTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currIndex != 1) {
                    selectChanged(1);
                    resetSelect();
                }
            }
        }, 100));
    }

    /**
     * Pauses the current page and resumes the target by calling onPause and onResume directly, not
     * through the fragment manager. The target is added only if it was never added before.
     */
    public void selectChanged(int i) {
        Fragment mFragment = fragments.get(i);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Must run before showTab so that currIndex still points at the outgoing page.
        getCurrentFragment().onPause();
        if (mFragment.isAdded()) {
            mFragment.onResume();
        } else {
            ft.add(contentId, mFragment);
        }
        showTab(i);
        ft.commit();
    }

    /**
     * Commits one transaction per fragment; for idx 1 it hides page 0, shows page 1 and sets
     * currIndex to 1.
     */
    public void showTab(int idx) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currIndex = idx;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currIndex);
    }

    private void resetSelect() {
        // The selected title gets translucent_white_10 at 24dp and the other gets
        // translucent_white_40 at 16dp, converted to pixels because the unit is COMPLEX_UNIT_PX.
        // With currIndex 1, the template title becomes 16dp and the guide title becomes 24dp.
        mTemplateTv.setTextColor(currIndex == 0 ? ContextCompat.getColor(mContext, R.color.translucent_white_10) : ContextCompat.getColor(mContext, R.color.translucent_white_40));
        mTemplateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, currIndex == 0 ? SizeUtils.dp2Px(mContext, 24f) : SizeUtils.dp2Px(mContext, 16f));
        mGuideTv.setTextColor(currIndex != 0 ? ContextCompat.getColor(mContext, R.color.translucent_white_10) : ContextCompat.getColor(mContext, R.color.translucent_white_40));
        mGuideTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, currIndex != 0 ? SizeUtils.dp2Px(mContext, 24f) : SizeUtils.dp2Px(mContext, 16f));
    }

}
