package com.huawei.hms.videoeditor.ui.common.view.decoration;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid layout manager of the template and community lists.
 */
public class MStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public MStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
