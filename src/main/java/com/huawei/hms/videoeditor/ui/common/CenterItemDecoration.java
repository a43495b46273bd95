/*
 * Adds equal left padding to the first item and right padding to the last, so a row narrower than
 * its RecyclerView sits centred.
 */
package com.huawei.hms.videoeditor.ui.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Centres a short horizontal row of items: equal padding before the first and after the last item.
 */
public class CenterItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = adapter.getItemCount();
        // Items sized by wrap or match rules have no fixed width, so the view is measured
        // unconstrained to get one.
        if (view.getLayoutParams().width <= 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        int itemWidth = view.getLayoutParams().width > 0 ? view.getLayoutParams().width : view.getMeasuredWidth();
        // Every item is taken to be as wide as this one. Example: a 1080 px list with 4 items of
        // 200 px leaves 280 px, so the first item gets 140 px on the left and the last 140 px on
        // the right; a lone item gets both.
        int free = parent.getWidth() - itemWidth * count;
        // A full or overflowing row gets no padding.
        if (free <= 0) {
            return;
        }
        if (position == 0) {
            outRect.left = free / 2;
        }
        if (position == count - 1) {
            outRect.right = free / 2;
        }
    }
}
