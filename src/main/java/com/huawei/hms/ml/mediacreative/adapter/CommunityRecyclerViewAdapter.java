/*
 * Shows online community videos in a RecyclerView as cards, each with a cover image, name, praise
 * count and description. The constructor fixes one image width from the screen width.
 * onBindViewHolder derives each card's image height from the video's preview width and height so
 * the cover keeps its aspect ratio, then loads it through ImageRequestManager with center crop and
 * rounded corners. ViewHolder caches the child views of adapter_community_browse_item. Clicks go
 * to the listener given to setOnItemClickListener, which is read at click time, so it may be set
 * before or after binding.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import java.util.List;

/**
 * This class is a template adapter for displaying an online template list.
 *
 */
public class CommunityRecyclerViewAdapter extends RecyclerView.Adapter<CommunityRecyclerViewAdapter.ViewHolder> {
    public static final String TAG = "CommunityRecyclerViewAdapter";

    public final Context mContext;

    /**
     * Backing list, read by index in onBindViewHolder and for getItemCount; the adapter keeps the
     * caller's list reference, not a copy.
     */
    public final List<CommunityVideo> mHVETemplateList;

    /**
     * Shared width for every cover image, computed once in the constructor from the screen width
     * at that moment.
     */
    public final int mImageViewMaxWidth;

    public OnItemClickListener mOnItemClickListener;

    /**
     * Constructor of CommunityRecyclerViewAdapter.
     *
     * @param context Context that uses this adapter.
     * @param list Online template information list.
     */
    public CommunityRecyclerViewAdapter(Context context, List<CommunityVideo> list) {
        this.mContext = context;
        this.mHVETemplateList = list;
        // Calculate maximum width of the image view.
        int screenWidth = SizeUtils.screenWidth(mContext);
        // Two columns share the width left after subtracting 40dp; a 1080 px screen at density 3
        // gives (1080 - 120) / 2 = 480 px per image.
        this.mImageViewMaxWidth = (screenWidth - SizeUtils.dp2Px(mContext, 40)) / 2;
    }

    /**
     * Interface of the click event.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @NonNull
    @Override
    public CommunityRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_community_browse_item, parent,
            false);
         return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommunityVideo hveTemplate = mHVETemplateList.get(position);
        // Calculate item height dynamically and load the cover image.
        int imageViewMaxHeight;

            // Height scales the fixed width by the preview ratio: width 720 and height 1280 give
            // 480 * 1280 / 720 = 853 after integer division. Any RuntimeException falls back to a
            // square image, such as parseInt throwing on a missing key, a zero width dividing by
            // zero, or a null preview map.
            try {
                String width = hveTemplate.getPreviewProperty().get("width");
                String height = hveTemplate.getPreviewProperty().get("height");
                int widthT = Integer.parseInt(width);
                int heightT = Integer.parseInt(height);
                imageViewMaxHeight = (mImageViewMaxWidth * heightT) / widthT;
            } catch (RuntimeException e) {
                imageViewMaxHeight = mImageViewMaxWidth;
            }

            ViewGroup.LayoutParams params = holder.mContentLayout.getLayoutParams();
            holder.mContentLayout.setLayoutParams(params);

            // Each bind gives the image fresh params, full width and the computed height, pinned
            // to the parent's start, end and top, so a recycled holder does not keep the previous
            // item's height.
            ConstraintLayout.LayoutParams imageParams =
                    new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, imageViewMaxHeight);
            imageParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            imageParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            holder.mImageView.setLayoutParams(imageParams);
            // The override size matches the view so the decoded bitmap is cropped to the card; the
            // same rounded background serves as placeholder and as error image.
            ImageRequestManager.with(mContext)
                .load(hveTemplate.getCoverUrl())
                .override(mImageViewMaxWidth, imageViewMaxHeight)
                .apply(new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(),
                        new RoundedCorners(SizeUtils.dp2Px(mContext, 8)))))
                .placeholder(R.drawable.color_20_100_8_bg)
                .error(R.drawable.color_20_100_8_bg)
                .into(holder.mImageView);
        SmartLog.i(TAG,hveTemplate.getCoverUrl());
        holder.mNameView.setText(hveTemplate.getName());
        String useStr=mContext.getString(R.string.community_praise);
        int evaluate = hveTemplate.getEvaluate();
        hveTemplate.getPlayCount();
        // Praise text is the localized label, one space, then the evaluate count.
        holder.mUseView.setText(useStr+" "+evaluate);
        holder.mDescView.setText(hveTemplate.getDescription());
        // Add click listeners.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return mHVETemplateList.size();
    }

    /**
     * Set onItemClickListener to this adapter.
     *
     * @param listener Click event listener to be set.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Defining components and layout for layout of each row of columns.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mContentLayout;

        public ImageView mImageView;
        public TextView mNameView;
        public TextView mUseView;
        public TextView mDescView;
        public ViewHolder(View itemView) {
            super(itemView);

            mContentLayout = itemView.findViewById(R.id.content_layout_community_browse_item);
            mImageView = itemView.findViewById(R.id.image_community_browse_item);
            mNameView = itemView.findViewById(R.id.name_community_browse_item);
            mUseView = itemView.findViewById(R.id.use_community_browse_item);
            mDescView = itemView.findViewById(R.id.desc_community_browse_item);
        }
    }
}
