/*
 * Spaces grid cells through item offsets and paints the gaps in one colour in onDraw.
 * getItemOffsets splits each horizontal gap across a row's columns and puts the vertical gap above
 * every row but the first. onDraw fills a strip to the right of and below each visible child.
 */
package com.huawei.hms.videoeditor.ui.common.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid (none on the outer edges), painted in one colour.
 */
public class GridItemDividerDecoration extends RecyclerView.ItemDecoration {
    private final int mHorizontalSpace;

    private final int mVerticalSpace;

    private final Paint mPaint = new Paint();

    public GridItemDividerDecoration(int horizontalSpace, int verticalSpace, int color) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int column = position % spanCount;
        // Each cell gives up the same total mHorizontalSpace, so cells stay equal in width. With 3
        // columns and a 30 px gap, left/right come out as 0/20, 10/10 and 20/0.
        outRect.left = column * mHorizontalSpace / spanCount;
        outRect.right = mHorizontalSpace - (column + 1) * mHorizontalSpace / spanCount;
        // Rows after the first get the vertical gap on top; row and column come from position,
        // which holds only when every item takes one span.
        outRect.top = position >= spanCount ? mVerticalSpace : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mHorizontalSpace, child.getBottom(), mPaint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mVerticalSpace, mPaint);
        }
    }

    private static int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        // Other layout managers count as a single column, where left and right both work out to 0.
        return 1;
    }
}
