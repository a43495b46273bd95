/*
 * Shows a list of emoji strings as text cells and reports the tapped position to a caller-supplied
 * listener. Each cell is inflated from one layout and bound by position, and its click goes
 * through OnClickRepeatedListener before reaching the listener.
 */
package com.huawei.hms.ml.mediacreative.adapter.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.StringUtil;

import java.util.List;

public class CommentsFaceAdapter extends RecyclerView.Adapter<CommentsFaceAdapter.FaceViewHolder>{
    public Context context;
    public List<String> emojiDatas;
    /**
     * Must be set before any cell is tapped, since the click handler calls it directly.
     */
    public OnItemClickLister onItemClickLister;

    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        this.onItemClickLister = onItemClickLister;
    }

    public CommentsFaceAdapter(Context context, List<String> emojiDatas) {
        this.context = context;
        this.emojiDatas = emojiDatas;
    }

    @NonNull
    @Override
    public FaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FaceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comments_face, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FaceViewHolder holder, int position) {
        // An entry that StringUtil reports as empty is shown as an empty string rather than its
        // raw value.
        holder.tvFace.setText(StringUtil.isEmpty(emojiDatas.get(position)) ? "" : emojiDatas.get(position));
        // The position is captured when the cell is bound, so the index reported is the one the
        // cell had at its last bind.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> {
            onItemClickLister.onItemClick(position);
        }));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells instead of failing.
        return emojiDatas == null ? 0 : emojiDatas.size();
    }

    class FaceViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFace;
        public FaceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFace = itemView.findViewById(R.id.tv_comments_face);
        }
    }

    /**
     * Receives the position of the tapped emoji within the list.
     */
    public interface OnItemClickLister {
        void onItemClick(int position);
    }
}
