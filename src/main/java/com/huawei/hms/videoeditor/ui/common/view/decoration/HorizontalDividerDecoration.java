/*
 * Adds a gap after every item of a horizontal list except the last, and paints a bar of the given
 * height, centred vertically, inside the gaps of visible children.
 */
package com.huawei.hms.videoeditor.ui.common.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of dividerWidth between the items of a horizontal list, painted dividerHeight high in one colour.
 */
public class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();

    private final int mDividerHeight;

    private final int mDividerWidth;

    public HorizontalDividerDecoration(int color, int dividerHeight, int dividerWidth) {
        mPaint.setColor(color);
        mDividerHeight = dividerHeight;
        mDividerWidth = dividerWidth;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // No gap after the adapter's last item, and none at all when no adapter is set.
        if (adapter != null && parent.getChildAdapterPosition(view) < adapter.getItemCount() - 1) {
            outRect.right = mDividerWidth;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Skips the last visible child, which need not be the adapter's last item, so the bar
        // after a child at the right edge is not drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // Centres the bar: a 60 px child and a 20 px bar give top = child top + 20.
            int top = child.getTop() + (child.getHeight() - mDividerHeight) / 2;
            c.drawRect(child.getRight(), top, child.getRight() + mDividerWidth, top + mDividerHeight, mPaint);
        }
    }
}
