/*
 * Inflates the fragment_template_guide layout and leaves its view, object, data and event hooks
 * empty, so everything shown comes from that layout and BaseFragment.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.view.View;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;

public class TemplateGuideFragment extends BaseFragment {
    @Override
    public int getContentViewId() {
        return R.layout.fragment_template_guide;
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void initObject() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
}
