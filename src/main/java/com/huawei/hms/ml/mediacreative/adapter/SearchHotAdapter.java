/*
 * Lists hot search words, each with a text and a background icon. Clicks and long clicks go to an
 * OnEditItemClickListener together with the holder, the item and its current adapter position.
 * setData swaps the data as a whole and redraws every row.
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

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.bean.SearchHotItem;
import com.huawei.hms.videoeditor.ui.common.adapter.OnEditItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchHotAdapter extends RecyclerView.Adapter<SearchHotAdapter.EditItemHolder> {
    public Context mCtx;
    public List<SearchHotItem> mData = new ArrayList<SearchHotItem>();
    public OnEditItemClickListener mOnItemClickListener;

    /**
     * Takes a raw List; a null argument keeps the empty ArrayList, so the adapter starts with zero
     * rows.
     */
    public SearchHotAdapter(Context context, List data) {
        this.mCtx = context;
        if (data != null) {
            this.mData = data;
        }
    }

    /**
     * A null argument is ignored and the current rows stay; otherwise the given list becomes the
     * backing list and every row is bound again.
     */
    public void setData(List<SearchHotItem> searchHotItems) {
        if(searchHotItems!=null) {
            mData = searchHotItems;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public EditItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.search_item_hot, parent, false);
        return new EditItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EditItemHolder holder, int position) {
        holder.setContent(mData.get(position), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public void setOnItemClickListener(OnEditItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class EditItemHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public View parent;

        public View getParent() {
            return this.parent;
        }

        public EditItemHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.hot_word);
            imageView = itemView.findViewById(R.id.hot_icon);
            parent = itemView;
        }

        public void setContent(SearchHotItem item, OnEditItemClickListener itemClickListener) {
            textView.setText(item.getName());
            imageView.setBackgroundResource(item.getResImg());
            // If there is no listener at bind time, no handlers are attached, so a listener set
            // later applies only to rows bound after it.
            if (itemClickListener == null) {
                return;
            }
            // getAdapterPosition is read at click time, so it follows moves made after binding,
            // and it is RecyclerView.NO_POSITION once the holder is detached from the data.
            parent.setOnClickListener(v -> itemClickListener.onItemClick(this, item, getAdapterPosition()));
            // The listener's return value decides whether the long press is consumed.
            parent.setOnLongClickListener(v -> itemClickListener.onItemLongClick(this, item, getAdapterPosition()));
        }
    }

}
