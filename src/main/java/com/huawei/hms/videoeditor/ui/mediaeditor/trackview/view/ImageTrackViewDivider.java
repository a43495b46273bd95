/*
 * After items are drawn, draws a white stroked rectangle over the bounds of each visible item
 * whose asset uuid matches the view model's selection. It acts only when the RecyclerView's
 * adapter is an ImageTrackRecyclerViewAdapter, whose getAsset maps a child's adapter position to
 * its asset.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.adapter.ImageTrackRecyclerViewAdapter;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

/**
 * Frames the selected asset of the main lane.
 */
public class ImageTrackViewDivider extends RecyclerView.ItemDecoration {
    private final EditPreviewViewModel mViewModel;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageTrackViewDivider(Context context, EditPreviewViewModel viewModel) {
        mViewModel = viewModel;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        String uuid = mViewModel.getSelectedUUID().getValue();
        // A null or empty uuid means nothing is selected, so nothing is framed.
        if (uuid == null || uuid.isEmpty() || !(parent.getAdapter() instanceof ImageTrackRecyclerViewAdapter)) {
            return;
        }
        ImageTrackRecyclerViewAdapter adapter = (ImageTrackRecyclerViewAdapter) parent.getAdapter();
        // Only attached children are checked, so a selected asset that is off screen gets no frame
        // until it is scrolled into view.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children that are being removed or not yet laid out report NO_POSITION and cannot be
            // mapped to an asset.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            HVEAsset asset = adapter.getAsset(position);
            if (uuid.equals(asset.getUuid())) {
                c.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mPaint);
            }
        }
    }
}
