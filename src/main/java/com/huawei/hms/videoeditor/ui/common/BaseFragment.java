/*
 * Base fragment that inflates the layout named by getContentViewId and, once the view exists, runs
 * four setup hooks in a fixed order: initView, initObject, initData, initEvent. onAttach first
 * stores the context, host activity and an AndroidViewModelFactory for the application, so every
 * hook can use them.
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
 * Base of the app's fragments: inflates getContentViewId and runs initView, initObject, initData and initEvent
 * once the view is created.
 */
public abstract class BaseFragment extends Fragment {
    protected FragmentActivity mActivity;

    protected Context mContext;

    /**
     * Factory for view models that need the Application; subclasses pass it to ViewModelProvider.
     */
    protected ViewModelProvider.Factory mFactory;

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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentViewId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before objects that may use them, and listeners in initEvent are set
        // only after initData has run.
        initView(view);
        initObject();
        initData();
        initEvent();
    }

    public abstract int getContentViewId();

    public abstract void initView(View view);

    public abstract void initObject();

    public abstract void initData();

    public abstract void initEvent();

    /**
     * Called by a host that forwards its Back key; nothing by default.
     */
    public void onBackPressed() {
    }
}
