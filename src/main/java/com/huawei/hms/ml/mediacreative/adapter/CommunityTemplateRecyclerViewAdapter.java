/*
 * Shows community videos as a grid of cover images only, three per row going by the width math.
 * The constructor computes one fixed width and a height 1.3 times that width, and every bind loads
 * the cover at that size with center crop and rounded corners. Clicks on the image report the
 * holder's current adapter position to the listener. The listener is handed to each ViewHolder
 * when it is created, so setOnItemClickListener must be called before the RecyclerView creates its
 * holders; holders made earlier keep the listener they were given.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import java.util.List;

/**
 * This class is a template adapter for displaying an online template list.
 *
 */
@SuppressLint("LongLogTag")
public class CommunityTemplateRecyclerViewAdapter
    extends RecyclerView.Adapter<CommunityTemplateRecyclerViewAdapter.ViewHolder> {
    public static final String TAG = "CommunityTemplateRecyclerViewAdapter";

    public final Context mContext;

    public final List<CommunityVideo> mHVETemplateList;

    public final int mImageViewMaxWidth;

    public final int mImageViewMaxHeight;

    public OnItemClickListener mOnItemClickListener;

    /**
     * Constructor of CommunityTemplateRecyclerViewAdapter.
     *
     * @param context Context that uses this adapter.
     * @param list Online template information list.
     */
    public CommunityTemplateRecyclerViewAdapter(Context context, List<CommunityVideo> list) {
        this.mContext = context;
        this.mHVETemplateList = list;
        // Calculate maximum width of the image view.
        int screenWidth = SizeUtils.screenWidth(mContext);
        // Three columns share the width after 52dp is subtracted; on a 1080 px screen at density 3
        // this is (1080 - 156) / 3 = 308 px, and the 1.3 scale gives (int) 400.4 = 400 px height.
        this.mImageViewMaxWidth = (screenWidth - SizeUtils.dp2Px(mContext, 52)) / 3;
        float scale = 1.3f;
        this.mImageViewMaxHeight = (int) (mImageViewMaxWidth * scale);
    }

    /**
     * Interface of the click event.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @NonNull
    @Override
    public CommunityTemplateRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_community_template_item, parent,
            false);
        // The adapter's current listener is copied into the holder here; later calls to
        // setOnItemClickListener do not reach holders already created.
        return new ViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommunityVideo liveCreationDetail = mHVETemplateList.get(position);
        // Every cover is requested at the same fixed size, so all tiles have equal height and
        // covers with other ratios are cropped to fit.
        ImageRequestManager.with(mContext)
            .load(liveCreationDetail.getCoverUrl())
            .override(mImageViewMaxWidth, mImageViewMaxHeight)
            .apply(new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners(SizeUtils.dp2Px(mContext, 8)))))
            .placeholder(R.drawable.color_20_100_8_bg)
            .error(R.drawable.color_20_100_8_bg)
            .into(holder.mImageView);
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
        /**
         * Listener fixed at construction time, not read back from the adapter on click.
         */
        public OnItemClickListener mOnItemClickListener;

        public ConstraintLayout mContentLayout;

        public ImageView mImageView;

        public ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mContentLayout = itemView.findViewById(R.id.content_layout_community_template_item);
            mImageView = itemView.findViewById(R.id.image_community_template_item);
            mOnItemClickListener = onItemClickListener;
            initListener();
        }

        private void initListener() {
            // getAdapterPosition is read when the click happens rather than at bind time, so the
            // reported index follows item moves; with no listener the click does nothing.
            mImageView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
