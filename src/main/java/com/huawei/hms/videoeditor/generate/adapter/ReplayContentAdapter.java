/*
 * Shows a list of reply strings, one text row each, and passes the tapped row's string to an
 * optional click listener.
 */
package com.huawei.hms.videoeditor.generate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;

import java.util.List;

public class ReplayContentAdapter extends RecyclerView.Adapter<ReplayContentAdapter.ShareViewHolder> {
    public List<String> mDatas;

    public Context mContext;

    /**
     * Optional; while null, row taps are ignored.
     */
    public OnPreRecyclerItemClickListener mItemClickListener;


    public ReplayContentAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setRecyclerItemClickListener(OnPreRecyclerItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(mContext).inflate(R.layout.replay_content_recyclerview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        // Binding only sets the text; the click handler lives in the holder, so it is attached
        // once per view rather than on every rebind.
        holder.mShareCategory.setText(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Receives the string of the tapped row, taken from mDatas.
     */
    public interface OnPreRecyclerItemClickListener {
        void onRecyclerItemClick(String tag);
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        public TextView mShareCategory;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            mShareCategory = itemView.findViewById(R.id.replay_content);
            // The position is read at click time through getAdapterPosition, so a recycled holder
            // reports the row it currently shows rather than the one it was created for.
            itemView.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onRecyclerItemClick(mDatas.get(getAdapterPosition()));
                    }
                }
            }));
        }

    }
}
