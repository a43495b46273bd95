package com.huawei.hms.videoeditor.ui.common.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told of taps and long presses on the items of an edit list.
 *
 * @param <T> item type
 */
public interface OnEditItemClickListener<T> {
    void onItemClick(RecyclerView.ViewHolder parent, T data, int position);

    boolean onItemLongClick(RecyclerView.ViewHolder parent, T data, int position);
}
