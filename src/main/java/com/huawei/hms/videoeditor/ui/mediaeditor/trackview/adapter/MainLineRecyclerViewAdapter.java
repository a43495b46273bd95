/*
 * Binds one row per entry of a shared MainRecyclerData, rebuilding a FrameLayout of blocks for
 * that row's assets on each bind. Each block's width is its duration and its left margin is its
 * start time, both at the view model's pixels per millisecond. Blocks are shifted right by half
 * the screen width so time zero lines up with the ruler's origin. A tap stores the asset's uuid as
 * selected, tells the listener the row's editing state and position, and rebinds all rows so the
 * selection highlight moves.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.bean.MainRecyclerData;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view.TrackItemClick;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

import java.io.File;

/**
 * The lanes under the main lane, one row each, with their assets placed by time; a tap selects the asset.
 */
public class MainLineRecyclerViewAdapter extends RecyclerView.Adapter<MainLineRecyclerViewAdapter.ViewHolder> {
    private final Context mContext;

    private final int mStartOffset;

    private final MainRecyclerData mData;

    private final EditPreviewViewModel mViewModel;

    private TrackItemClick mListener;

    public MainLineRecyclerViewAdapter(Context context, int timeLineWidth, MainRecyclerData data,
        EditPreviewViewModel viewModel) {
        mContext = context;
        // Half the screen width is the same start the time ruler uses for its first tick, so
        // blocks and ticks line up.
        mStartOffset = context.getResources().getDisplayMetrics().widthPixels / 2;
        mData = data;
        mViewModel = viewModel;
    }

    public void setOnTrackItemClickListener(TrackItemClick listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_track_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MainRecyclerData.Row row = mData.getRows().get(position);
        // Row views are recycled, so blocks left from a previous row are cleared before this row's
        // assets are added.
        holder.mTrack.removeAllViews();
        float pxPerMs = mViewModel.getPixelsPerMs();
        for (HVEAsset asset : row.assets) {
            TextView block = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_track_asset,
                holder.mTrack, false);
            block.setText(row.title + " " + new File(asset.getPath()).getName());
            // The selection is matched by uuid against the view model, so rebinding alone is
            // enough to refresh the highlight.
            block.setSelected(asset.getUuid().equals(mViewModel.getSelectedUUID().getValue()));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                Math.max(1, (int) (asset.getDuration() * pxPerMs)), ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.START);
            // With pxPerMs 0.1 and a 1080 px screen, an asset starting at 4000 ms gets a margin of
            // 540 + 400 = 940 px.
            params.leftMargin = mStartOffset + (int) (asset.getStartTime() * pxPerMs);
            block.setOnClickListener(v -> {
                mViewModel.setSelectedUUID(asset.getUuid());
                if (mListener != null) {
                    mListener.onTrackViewClick(row.viewState, holder.getAdapterPosition());
                }
                // Every row is rebound because the previously selected block may be in a different
                // row from the one tapped.
                notifyDataSetChanged();
            });
            holder.mTrack.addView(block, params);
        }
    }

    @Override
    public int getItemCount() {
        return mData.getRows().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout mTrack;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTrack = itemView.findViewById(R.id.track_row);
        }
    }
}
