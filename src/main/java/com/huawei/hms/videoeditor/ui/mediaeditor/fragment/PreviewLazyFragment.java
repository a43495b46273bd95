/*
 * Runs a page's setup in two stages: the subclass layout is inflated and initView is called as
 * soon as the view exists, and lazyLoad runs at most once for each created view. Whichever comes
 * first, onResume or a visible-to-user hint, triggers the load. Two flags shared by the lifecycle
 * callbacks gate this. mViewCreated is true from onViewCreated until onDestroyView, and mLoaded is
 * reset for each new view, so a view that is destroyed and made again loads again.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.fragment;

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
 * Page fragment of a preview pager: initView when the view is made, lazyLoad once the page is first shown
 * (resumed, or marked visible to the user).
 */
public abstract class PreviewLazyFragment extends Fragment {
    protected FragmentActivity mActivity;

    protected Context mContext;

    protected ViewModelProvider.Factory mFactory;

    private boolean mViewCreated = false;

    private boolean mLoaded = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = requireActivity();
        // Built from the application, so subclasses can create AndroidViewModel types whose
        // constructor takes an Application, such as the view models in the menu package.
        mFactory = new ViewModelProvider.AndroidViewModelFactory(mActivity.getApplication());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // setContentView supplies the layout resource; attachToRoot is false because the fragment
        // manager adds the returned view to the container itself.
        return inflater.inflate(setContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        // Reset here so a recreated view gets its own lazyLoad even when an earlier view of this
        // fragment already loaded.
        mLoaded = false;
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists does nothing, because tryLazyLoad needs
        // mViewCreated; the load then waits for onResume.
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mLoaded is left as it is; onViewCreated clears it when a new view is made.
        mViewCreated = false;
    }

    private void tryLazyLoad() {
        if (mViewCreated && !mLoaded) {
            // Set before lazyLoad runs, so a second trigger, such as onResume right after a
            // visible hint, finds it true and skips.
            mLoaded = true;
            lazyLoad();
        }
    }

    public abstract int setContentView();

    public abstract void initView(View view);

    public abstract void lazyLoad();
}
