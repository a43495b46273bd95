/*
 * Adds a fixed gap after every item except the last: to the right in a horizontal
 * LinearLayoutManager, below it in any other layout manager.
 */
package com.huawei.hms.videoeditor.ui.common.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A fixed space after every item but the last, along the list's orientation.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        // Without an adapter there is no last item to compare, so no offset is set. With 5 items,
        // positions 0 to 3 get the gap and position 4 gets none.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || position == adapter.getItemCount() - 1) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Only a LinearLayoutManager set to HORIZONTAL counts as horizontal, so grids and other
        // managers fall to the bottom gap.
        boolean horizontal = manager instanceof LinearLayoutManager
            && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.right = mSpace;
        } else {
            outRect.bottom = mSpace;
        }
    }
}
