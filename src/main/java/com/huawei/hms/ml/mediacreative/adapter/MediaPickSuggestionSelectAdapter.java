/*
 * Lists media slots from a list owned by the caller. An entry with an empty path is drawn as an
 * add placeholder; any other entry is drawn as a rounded thumbnail with a delete button. Taps are
 * reported by adapter position through OnItemClickListener: the delete icon calls
 * onItemDeleteClick and the tile calls onItemAddClick. The adapter never edits the list itself;
 * getDataList returns the same list object for callers to change and then notify.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.StringUtil;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.List;

public class MediaPickSuggestionSelectAdapter extends RecyclerView.Adapter<MediaPickSuggestionSelectAdapter.ViewHolder> {
    public static final String TAG = "MediaPickSuggestionSelectAdapter";

    public Context mContext;
    /**
     * Kept by reference from the constructor; a null list shows no rows.
     */
    public List<MediaData> mAllMediaList;
    public OnItemClickListener mOnItemClickListener;

    /**
     * Each holder copies the listener when it is created, so set it before the list is first laid
     * out. Holders created earlier keep the listener they were given.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public MediaPickSuggestionSelectAdapter(Context context,
                                List<MediaData> mediaList) {
        this.mContext = context;
        this.mAllMediaList = mediaList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_media_suggestion_item, parent, false);
        return new ViewHolder(itemView, mOnItemClickListener);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaData mediaData = mAllMediaList.get(position);
        // An empty path marks a placeholder slot, so only the add icon is shown.
        if (StringUtil.isEmpty(mediaData.getPath())) {
            holder.mDeleteIv.setVisibility(View.INVISIBLE);
            holder.mMediaIv.setVisibility(View.INVISIBLE);
            holder.mAddIv.setVisibility(View.VISIBLE);
            holder.mAddIv.setBackgroundResource(R.drawable.add_icon_suggestion);
        }else {
            holder.mMediaIv.setVisibility(View.VISIBLE);
            holder.mAddIv.setVisibility(View.INVISIBLE);
            holder.mDeleteIv.setVisibility(View.VISIBLE);
            // Center crop runs first and rounded corners second, so the 8dp corners are cut on the
            // cropped image.
            ImageRequestManager.with(mContext).load(mediaData.getPath())
                    .transform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCorners(SizeUtils.dp2Px(mContext, 8))))
                    .into(holder.mMediaIv);
        }
    }

    public List<MediaData> getDataList(){
        return mAllMediaList;
    }

    @Override
    public int getItemCount() {
        return mAllMediaList == null ? 0 : mAllMediaList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mContentLayout;
        public ImageView mMediaIv;
        public ImageView mAddIv;
        public ImageView mDeleteIv;
        public OnItemClickListener mOnItemClickListener;
        public ViewHolder(@NonNull View itemView,
                          OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mContentLayout = itemView.findViewById(R.id.content_layout_suggestion_item);
            this.mMediaIv = itemView.findViewById(R.id.iv_media_image_item);
            this.mAddIv = itemView.findViewById(R.id.iv_media_suggestion_item);
            this.mDeleteIv = itemView.findViewById(R.id.tv_index_suggestion_item);
            this.mOnItemClickListener = onItemClickListener;
            initListener();
        }
        private void initListener(){
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
            // current position, and that value is passed on unchanged.
            mDeleteIv.setOnClickListener(v -> {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemDeleteClick(getAdapterPosition());
                }
            });
            // The tile click fires onItemAddClick for filled slots as well as placeholders; the
            // listener decides what to do from the position.
            mContentLayout.setOnClickListener(v -> {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemAddClick(getAdapterPosition());
                }
            });
        }
    }
    public interface OnItemClickListener {
        void onItemDeleteClick(int position);
        void onItemAddClick(int position);

    }
}
