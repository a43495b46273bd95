/*
 * Shows each asset of a held list as one item whose width is its duration times the view model's
 * pixels per millisecond. Each item has a Glide-loaded thumbnail from the asset's path and its
 * length in seconds. updateData replaces the list and rebinds everything, and getAsset lets the
 * item decoration map a child's position back to its asset. Tapping an item writes its uuid to the
 * shared view model and posts the video-edit state to the click-type LiveData for observers to act
 * on.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.bean.MainViewState;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The main lane's assets side by side, each as wide as its duration; a tap selects the asset for editing.
 */
public class ImageTrackRecyclerViewAdapter extends RecyclerView.Adapter<ImageTrackRecyclerViewAdapter.ViewHolder> {
    private final Context mContext;

    private final EditPreviewViewModel mViewModel;

    private final List<HVEAsset> mAssets = new ArrayList<>();

    public ImageTrackRecyclerViewAdapter(Context context, EditPreviewViewModel viewModel) {
        mContext = context;
        mViewModel = viewModel;
    }

    /**
     * Copies the entries into this adapter's own list, so later changes to the caller's list do
     * not show until the next call. Passing null leaves the list empty.
     */
    public void updateData(List<HVEAsset> assets) {
        mAssets.clear();
        if (assets != null) {
            mAssets.addAll(assets);
        }
        notifyDataSetChanged();
    }

    public HVEAsset getAsset(int position) {
        return mAssets.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_image_track, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HVEAsset asset = mAssets.get(position);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The width floors at 1 px so a very short asset stays visible. For example, 5 ms at 0.1
        // px/ms truncates to 0 and becomes 1.
        params.width = Math.max(1, (int) (asset.getDuration() * mViewModel.getPixelsPerMs()));
        holder.itemView.setLayoutParams(params);
        Glide.with(mContext).load(asset.getPath()).into(holder.mImage);
        // Locale.ROOT keeps the decimal point a dot whatever the device language, so 2500 ms shows
        // as 2.5s.
        holder.mDuration.setText(String.format(Locale.ROOT, "%.1fs", asset.getDuration() / 1000f));
        holder.itemView.setOnClickListener(v -> {
            mViewModel.setSelectedUUID(asset.getUuid());
            mViewModel.getClickViewType().setValue(MainViewState.EDIT_VIDEO_OPERATION);
        });
    }

    @Override
    public int getItemCount() {
        return mAssets.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;

        final TextView mDuration;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.image_track_image);
            mDuration = itemView.findViewById(R.id.image_track_duration);
        }
    }
}
