/*
 * Gives an adapter the child views of one item by id, remembering each lookup so findViewById runs
 * once per id for this holder.
 */
package com.huawei.hms.videoeditor.ui.common.adapter.comment;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that finds (and remembers) the views of its item by id.
 */
public class RViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public RViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        // An id missing from the layout is stored as null, which reads as a miss, so it is
        // searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }
}
