/*
 * Supplies the fragment_blank layout to BaseFragment and leaves every setup hook empty, so the
 * screen is that layout alone with no views bound, data loaded or listeners attached.
 */
package com.huawei.hms.videoshot.fragmentt;

import android.view.View;

import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoshot.R;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class BlankFragment extends BaseFragment {

    @Override
    public int getContentViewId() {
        return R.layout.fragment_blank;
    }

    @Override
    public void initView(View view) {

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
