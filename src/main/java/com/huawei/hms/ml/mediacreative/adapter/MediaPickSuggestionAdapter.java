/*
 * Shows a paged grid of media tiles, four per row, and lets the user select or deselect each one
 * through MediaPickManager, which holds the selected list, the per-item indexes and the limit. A
 * nonzero index on an item marks it as selected. Before a tile is drawn, its index is copied from
 * an optional preset list supplied through setInitMediaList, matched by path. Deselecting
 * renumbers the later selections and drops the item from the preset list, so its old index is not
 * copied back on a later bind.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.utils.MediaPickManager;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.generate.utils.TimeUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaPickSuggestionAdapter extends PagedListAdapter<MediaData, MediaPickSuggestionAdapter.ViewHolder> {
    public static final String TAG = "MediaPickSuggestionAdapter";
    /**
     * Side length in pixels of each square tile: the screen width less 56dp of spacing, split four
     * ways. For example, on a 1080px screen where 56dp is 168px, this gives (1080 - 168) / 4 =
     * 228.
     */
    public int mImageViewWidth;

    public Context mContext;
    public MediaPickManager mManager;
    public List<MediaData> mInitMediaList;

    public MediaPickSuggestionAdapter(@NonNull Context context) {
        // Identity is the path string, so two entries with the same path count as one item;
        // whether contents changed is decided by MediaData.equals.
        super(new DiffUtil.ItemCallback<MediaData>() {
            @Override
            public boolean areItemsTheSame(@NonNull MediaData oldItem, @NonNull MediaData newItem) {
                return oldItem.getPath().equals(newItem.getPath());
            }

            @Override
            public boolean areContentsTheSame(@NonNull MediaData oldItem, @NonNull MediaData newItem) {
                return  oldItem.equals(newItem);
            }
        });
        this.mContext = context;
        this.mManager = MediaPickManager.getInstance();
        this.mImageViewWidth = (SizeUtils.screenWidth(mContext) - SizeUtils.dp2Px(mContext, 56f)) / 4;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The square size is applied on every bind so that recycled tiles keep the computed width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mImageViewWidth, mImageViewWidth);
        holder.mContentLayout.setLayoutParams(layoutParams);
        MediaData mediaData = getItem(position);
        // This must run before the index check below, which sets the selected state from the
        // copied index.
        copyIndexFromInitList(mediaData);
        RequestOptions options = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop()));
        ImageRequestManager.with(mContext).load(mediaData.getPath()).apply(options).into(holder.mMediaIv);
        if (mediaData.isVideo()) {
            holder.mDurationTv.setVisibility(View.VISIBLE);
            holder.mDurationTv.setText(TimeUtils.makeTimeString(mContext, mediaData.getDuration()));
        } else {
            // GONE for non-videos, so a recycled tile does not show a previous video's duration.
            holder.mDurationTv.setVisibility(View.GONE);
        }
        if (mediaData.getIndex() != 0){
            holder.mIndexTv.setSelected(true);
        } else {
            holder.mIndexTv.setSelected(false);
        }
        // The lambda captures the position and item bound here; the next bind replaces it.
        holder.mMaskView.setOnClickListener(v -> onHandleMediaChoose(position, mediaData));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_media_pick_suggestion_item, parent, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mContentLayout;
        public ImageView mMediaIv;
        public CardView mMaskView;
        public ImageView mIndexTv;
        public TextView mDurationTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mContentLayout = itemView.findViewById(R.id.content_layout_pick_suggestion);
            this.mMediaIv = itemView.findViewById(R.id.iv_media_pick_suggestion);
            this.mMaskView = itemView.findViewById(R.id.mask_view_pick_suggestion);
            this.mIndexTv = itemView.findViewById(R.id.tv_index_pick_suggestion);
            this.mDurationTv = itemView.findViewById(R.id.tv_duration_pick_suggestion);
        }
    }
    /**
     * When several preset entries share a path, the last one's index wins. With no match, the
     * item's index is left unchanged.
     */
    private void copyIndexFromInitList(MediaData mediaData) {
        if (mInitMediaList != null && !mInitMediaList.isEmpty()) {
            for (MediaData initMediaData : mInitMediaList) {
                if (initMediaData.getPath().equals(mediaData.getPath())) {
                    mediaData.setIndex(initMediaData.getIndex());
                }
            }
        }
    }

    @SuppressLint("LongLogTag")
    private void onHandleMediaChoose(int position, MediaData mediaData) {
        // Index 0 means not selected, so this click adds the item. When the manager refuses, the
        // toast reports the limit from getMaxSelectCount.
        if (mediaData.getIndex() == 0) {
            if (!mManager.addSelectItemAndSetIndex(mediaData)) {
                Toast.makeText(mContext,
                        String.format(Locale.getDefault(), mContext.getString(R.string.media_max_send_images_or_videos_format),
                                mManager.getMaxSelectCount()), Toast.LENGTH_SHORT).show();
            }
        } else {
            // For an item with index k, each selected entry at list position k or later gets its
            // position as its new index. If indexes are 1-based and kept in selection order, this
            // shifts each later item down by one; for example, removing index 2 of three gives the
            // third entry (position 2) index 2.
            int selectMediaIndex = mediaData.getIndex();
            for (int i = selectMediaIndex; i < mManager.getSelectItemList().size(); i++) {
                MediaData selectMediaEntity = mManager.getSelectItemList().get(i);
                mManager.setNewIndexForSelectItem(selectMediaEntity, i);
            }
            // Removal happens after the renumbering loop, so the loop runs over the list while the
            // removed item is still in it.
            mManager.removeSelectItemAndSetIndex(mediaData);
            // Builds a new list without this path instead of editing the existing one, so the list
            // passed to setInitMediaList is left unmodified.
            if (mInitMediaList != null) {
                List<MediaData> remaining = new ArrayList<>();
                for (MediaData preset : mInitMediaList) {
                    if (!preset.getPath().equals(mediaData.getPath())) {
                        remaining.add(preset);
                    }
                }
                mInitMediaList = remaining;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setInitMediaList(List<MediaData> initMediaList) {
        mInitMediaList = initMediaList;
    }

    /**
     * Forwards the limit to the manager from MediaPickManager.getInstance(), whose
     * getMaxSelectCount also supplies the number shown in the limit toast.
     */
    public void setMaxSelectCount(int count) {
        mManager.setMaxSelectCount(count);
    }
}
