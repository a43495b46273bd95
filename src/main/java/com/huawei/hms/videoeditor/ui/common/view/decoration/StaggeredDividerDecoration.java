/*
 * Sets the gaps of a staggered grid. Every item gets verticalSpace under it, and horizontalSpace
 * is shared between neighbouring columns so that every column keeps the same width.
 */
package com.huawei.hms.videoeditor.ui.common.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Gaps of a staggered grid: horizontalSpace between the columns, verticalSpace under each item.
 */
public class StaggeredDividerDecoration extends RecyclerView.ItemDecoration {
    private final int mHorizontalSpace;

    private final int mVerticalSpace;

    public StaggeredDividerDecoration(int horizontalSpace, int verticalSpace) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        // The bottom gap is set before the checks, so items in other layouts still get it.
        outRect.bottom = mVerticalSpace;
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)
            || !(parent.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            return;
        }
        int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // With spanCount 3 and space 30, column 0 gets left 0 and right 20, column 1 gets 10 and
        // 10, and column 2 gets 20 and 0. Every column loses 20, and two neighbours always add up
        // to 30.
        outRect.left = column * mHorizontalSpace / spanCount;
        outRect.right = mHorizontalSpace - (column + 1) * mHorizontalSpace / spanCount;
    }
}
