/*
 * Base fragment that inflates getContentViewId and sets up views, objects and listeners as soon as
 * the view is created, but defers initData to the first onResume after that. The mLoaded flag
 * links the two callbacks, so data loads once per view even though onResume runs on every return
 * to the foreground.
 */
package com.huawei.hms.videoeditor.ui.common;

import androidx.fragment.app.FragmentActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Fragment that builds its view at once but loads its data (initData) the first time it is resumed, that is
 * when it first becomes the visible page.
 */
public abstract class LazyFragment extends Fragment {
    protected FragmentActivity mActivity;

    protected Context mContext;

    protected ViewModelProvider.Factory mFactory;

    /**
     * True once initData has run for the current view.
     */
    private boolean mLoaded = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = requireActivity();
        mFactory = new ViewModelProvider.AndroidViewModelFactory(mActivity.getApplication());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentViewId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared for each new view, so a fragment whose view was destroyed and rebuilt loads its
        // data again on its next resume.
        mLoaded = false;
        initView(view);
        initObject();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes of the same view skip initData.
        if (!mLoaded) {
            mLoaded = true;
            initData();
        }
    }

    protected abstract int getContentViewId();

    /**
     * Each hook does nothing by default, so a subclass overrides only the ones it needs.
     */
    protected void initView(View view) {
    }

    protected void initObject() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }
}
