/*
 * Shows a numbered thumbnail for each MaterialData and marks the cell at mCurrentIndex as
 * selected. Taps are reported by their adapter position. setCurrentIndex only stores the index, so
 * the caller must notify the old and the new cell for the highlight to move.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialData;

import java.util.List;

/**
 * Strip of the template's slots with the media of each; the current slot is highlighted.
 */
public class ModuleEditSelectAdapter extends RecyclerView.Adapter<ModuleEditSelectAdapter.ViewHolder> {
    private final Context mContext;

    private final List<MaterialData> mList;

    /**
     * Index of the highlighted slot. It is 0 until set, so the first slot starts highlighted.
     */
    private int mCurrentIndex;

    private OnItemClickListener mListener;

    public ModuleEditSelectAdapter(Context context, List<MaterialData> list) {
        mContext = context;
        mList = list;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        // Does not redraw anything. The highlight changes only when the affected cells are
        // rebound.
        mCurrentIndex = currentIndex;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_module_edit_select_item, parent,
            false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MaterialData data = mList.get(position);
        Glide.with(mContext).load(data.getPath()).into(holder.mImage);
        // Numbers start at 1: the slot at position 0 shows "1".
        holder.mIndex.setText(String.valueOf(position + 1));
        // Set on every bind, so a recycled cell does not keep the highlight of the slot it showed
        // before.
        holder.itemView.setSelected(position == mCurrentIndex);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so moves made after binding are taken into
            // account.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mListener != null) {
                mListener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;

        final TextView mIndex;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.module_select_image);
            mIndex = itemView.findViewById(R.id.module_select_index);
        }
    }

    /**
     * Told which slot was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
