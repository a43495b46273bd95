/*
 * Base adapter that keeps one selected index over a list and lets subclasses draw each row through
 * bind, told whether that row is the selected one. A tap moves the selection, redraws the old and
 * new rows, then reports the item and its position to the listener.
 */
package com.huawei.hms.videoeditor.ui.common.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of choices with one selected position; a tap selects the item and tells the listener.
 *
 * @param <T> item type
 * @param <VH> view holder type
 */
public abstract class SelectAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context mContext;

    protected final List<T> mList;

    /**
     * Starts at 0, so the first item shows as selected until setPosition or a tap changes it.
     */
    protected int mSelectPosition;

    private OnItemClickListener mListener;

    protected SelectAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Only stores the index; rows show it when they are next bound.
     */
    public void setPosition(int position) {
        mSelectPosition = position;
    }

    public int getPosition() {
        return mSelectPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T item = mList.get(position);
        bind(holder, item, position == mSelectPosition);
        holder.itemView.setOnClickListener((View v) -> {
            // The position is read at tap time because the one passed to onBindViewHolder can be
            // stale after items move; NO_POSITION means the row is leaving the list.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            int old = mSelectPosition;
            mSelectPosition = pos;
            // Both rows are redrawn so the old highlight clears and the new one appears; tapping
            // the selected row redraws that row twice.
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (mListener != null) {
                mListener.onItemClick(mList.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected abstract void bind(VH holder, T item, boolean selected);

    /**
     * Told which item was chosen.
     */
    public interface OnItemClickListener {
        void onItemClick(Object data, int position);
    }
}
