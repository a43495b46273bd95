package com.huawei.hms.videoeditor.ui.common;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

/**
 * A fragment inside the video editor: knows its editor screen and the editor's shared preview model.
 */
public abstract class BaseEditFragment extends Fragment {
    protected VideoClipsActivity mActivity;

    protected EditPreviewViewModel viewModel;

    protected long originalDuration;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (VideoClipsActivity) requireActivity();
        viewModel = new ViewModelProvider(mActivity,
            new ViewModelProvider.AndroidViewModelFactory(mActivity.getApplication())).get(EditPreviewViewModel.class);
    }

    /**
     * The view model is observed once the fragment's views exist (after onViewCreated); each new
     * timeline length after an edit becomes the length that drags scale against.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        viewModel.getVideoDuration().observe(getViewLifecycleOwner(), duration -> originalDuration = duration);
        initViewModelObserve();
    }

    public abstract void initViewModelObserve();

    public abstract void onBackPressed();
}
