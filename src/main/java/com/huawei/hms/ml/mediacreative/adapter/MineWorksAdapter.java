/*
 * Shows community video covers as rounded images in a RecyclerView, and passes taps and long
 * presses on a cover to a single OnStyleSelectedListener as the item's position. The list is kept
 * by reference and may be null, in which case no items are shown. setSelectedListener must be
 * called before the user touches a cover, because both handlers call the listener without a null
 * check.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.ui.common.view.image.RoundImage;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import java.util.List;

public class MineWorksAdapter extends RecyclerView.Adapter<MineWorksAdapter.WorksHolder> {

    public List<CommunityVideo> list;
    public Context context;
    public OnStyleSelectedListener selectedListener;

    public MineWorksAdapter(List<CommunityVideo> list, Context context) {
        this.context = context;
        this.list = list;

    }

    @NonNull
    @Override
    public WorksHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_works_itme, parent, false);
        return new WorksHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WorksHolder holder, final int position) {
        // Each bind loads the cover URL of the video at this position into the holder's rounded
        // image through ImageRequestManager.
        ImageRequestManager.with(context).load(list.get(position).getCoverUrl()).into(holder.mWorkimage);

        // Both handlers are created again on every bind and capture the position passed in, so
        // they report the index the item had when it was bound.
        holder.mWorkimage.setOnClickListener(new OnClickRepeatedListener(v -> {
            selectedListener.onStyleSelected(position);
        }));

        holder.mWorkimage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedListener.onLongRemove(position);
                // Returning true consumes the long press, so no normal click follows when the
                // finger lifts.
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {

        // A null list counts as zero items, so onBindViewHolder is never asked to read from it.
        return list == null ? 0 : list.size();
    }

    class WorksHolder extends RecyclerView.ViewHolder {
        public RoundImage mWorkimage;

        public WorksHolder(@NonNull View itemView) {
            super(itemView);

            mWorkimage = itemView.findViewById(R.id.works_item_image);

        }
    }

    /**
     * Both callbacks receive the bind-time position in the adapter's list.
     */
    public interface OnStyleSelectedListener {
        void onStyleSelected(int childPosition);

        void onLongRemove(int childPosition);
    }

    public void setSelectedListener(
            OnStyleSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

}
