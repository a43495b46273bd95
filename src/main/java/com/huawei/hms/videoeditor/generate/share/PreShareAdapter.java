/*
 * Shows share channels in a RecyclerView, one row per ShareRecyclerItem with its icon and category
 * label, and reports a tap by passing that row's category text to one registered listener. The
 * context and list from the constructor are kept by reference and read again on every bind, count
 * and click. Each holder sets its click handler once, when it is built, so the tapped row is found
 * from the holder's adapter position when the tap happens.
 */
package com.huawei.hms.videoeditor.generate.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;

import java.util.List;

/**
 * Recycler adapter for displaying shared mode items
 *
 */
public class PreShareAdapter extends RecyclerView.Adapter<PreShareAdapter.ShareViewHolder> {

    public Context mContext;

    public List<ShareRecyclerItem> mDatas;

    public OnPreRecyclerItemClickListener mItemClickListener;

    public PreShareAdapter(Context context, List<ShareRecyclerItem> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * Sets the listener notified when an item is clicked
     *
     * @param itemClickListener item click callback interface
     */
    public void setRecyclerItemClickListener(OnPreRecyclerItemClickListener itemClickListener) {
        // Can be set at any time, or set to null; while it is null, taps on rows are ignored.
        this.mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.pre_share_recyclerview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        // The item's getmIcon value is used as a drawable resource id and resolved through
        // ContextCompat against the adapter's context.
        holder.mShareIcon.setImageDrawable(ContextCompat.getDrawable(mContext, mDatas.get(position).getmIcon()));
        holder.mShareCategory.setText(mDatas.get(position).getmCategory());
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list, so after that list changes, the matching notify
        // call is still needed.
        return mDatas.size();
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {

        public ImageView mShareIcon;

        public TextView mShareCategory;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            mShareIcon = itemView.findViewById(R.id.share_icon_item);
            mShareCategory = itemView.findViewById(R.id.share_category_item);
            // Set once per holder rather than in onBindViewHolder, so a recycled holder does not
            // gain extra handlers; the lambda is wrapped in OnClickRepeatedListener.
            itemView.setOnClickListener(new OnClickRepeatedListener(view -> {
                if (mItemClickListener != null) {
                    // The listener gets the category string of the row at its current adapter
                    // position, not the index itself.
                    mItemClickListener.onRecyclerItemClick(mDatas.get(getAdapterPosition()).getmCategory());
                }
            }));
        }
    }

    /**
     * Callers learn which channel was chosen only by its category text.
     */
    public interface OnPreRecyclerItemClickListener {
        /**
         * Called when a share item is clicked
         *
         * @param shareChnnel sharing mode
         */
        void onRecyclerItemClick(String shareChnnel);
    }
}
