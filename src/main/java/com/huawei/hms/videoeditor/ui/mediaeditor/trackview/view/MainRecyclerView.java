/*
 * A RecyclerView that only adds a field holding the shared EditPreviewViewModel, so code that has
 * just the view can reach the editor's state. The field stays null until setViewModel is called.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

/**
 * The list of lanes under the main lane; it knows the editor's view model.
 */
public class MainRecyclerView extends RecyclerView {
    private EditPreviewViewModel mViewModel;

    public MainRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewModel(EditPreviewViewModel viewModel) {
        mViewModel = viewModel;
    }

    public EditPreviewViewModel getViewModel() {
        return mViewModel;
    }
}
