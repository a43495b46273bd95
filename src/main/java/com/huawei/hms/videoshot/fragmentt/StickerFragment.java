/*
 * Inflates fragment_sticker, attaches a click listener to its test TextView, and stores the
 * NavController for nav_host_fragment_shot, looked up from mActivity, in a public field.
 */
package com.huawei.hms.videoshot.fragmentt;

import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoshot.R;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class StickerFragment extends BaseFragment {
    public NavController mNavController;

    public TextView test;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_sticker;
    }

    @Override
    public void initView(View view) {

       // If fragment_sticker has no view with id test, this yields null and the next line throws.
       test = (TextView) view.findViewById(R.id.test);
       test.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

           }
       });
    }

    @Override
    public void initObject() {
        // Needs mActivity's layout to contain nav_host_fragment_shot as a navigation host;
        // Navigation throws otherwise.
        mNavController = Navigation.findNavController(mActivity, R.id.nav_host_fragment_shot);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
