/*
 * Shows template cards in columns of fixed width, with the name, usage count and description below
 * each cover, and the cover keeping the template's own aspect ratio. The column width is computed
 * once, in the constructor, from the screen width. Each bind works out the cover height from the
 * width and height strings in the template's preview properties, sizes the image to that height
 * and asks the image loader for a bitmap of that exact size. A tap on a card goes to an optional
 * OnItemClickListener as the card's position.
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
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;

import java.util.List;

/**
 * mould detail adapter
 *
 */
public class MouldPagerAdapter extends RecyclerView.Adapter<MouldPagerAdapter.ViewHolder> {
    public static final String TAG = "MouldPagerAdapter";
    public final Context mContext;
    public final List<TemplateCutContent> mHVETemplateList;

    /**
     * Pixel width of one cover; for example, a 1080 px screen at density 3 gives (1080 - 120) / 2
     * = 480.
     */
    public final int mImageViewMaxWidth;

    public OnItemClickListener mOnItemClickListener;

    public MouldPagerAdapter(Context context, List<TemplateCutContent> templateList) {
        this.mContext = context;
        this.mHVETemplateList = templateList;
        // 两列平分屏幕宽度减去40dp后的空间
        mImageViewMaxWidth = (SizeUtils.screenWidth(mContext) - SizeUtils.dp2Px(mContext, 40.0F)) / 2;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_moduld_pager_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TemplateCutContent templateCutContent = mHVETemplateList.get(position);

        // Local to the bind and computed again each time, because each template has its own
        // proportions.
        int mImageViewMaxHeight;
        try {
            String widthM = templateCutContent.getPreviewProperty().get("width");
            String heightM = templateCutContent.getPreviewProperty().get("height");

            int width = Integer.parseInt(widthM);
            int height = Integer.parseInt(heightM);
            // 根据视频长宽适配ImageView大小
            mImageViewMaxHeight = mImageViewMaxWidth * height / width;
            SmartLog.i(TAG, "width:" + width + "<=>" + mImageViewMaxWidth);
            SmartLog.i(TAG, "height:" + height + "<=>" + mImageViewMaxHeight);
        } catch (RuntimeException e) {
            mImageViewMaxHeight = mImageViewMaxWidth;
            SmartLog.e(TAG, "size is Invalid params");
        }

        // item宽度
        ViewGroup.LayoutParams layoutParams = holder.mContentLayout.getLayoutParams();
        holder.mContentLayout.setLayoutParams(layoutParams);
        // 封面原始比例图片显示
        ConstraintLayout.LayoutParams imageLayoutParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mImageViewMaxHeight);
        imageLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        imageLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        imageLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        holder.mImageView.setLayoutParams(imageLayoutParams);

        // override requests the bitmap at the slot's pixel size. CenterCrop runs before
        // RoundedCorners, so the 8 dp corners are cut on the cropped frame. One drawable serves as
        // both the placeholder and the error image.
        ImageRequestManager.with(mContext)
            .load(templateCutContent.getCoverUrl())
            .override(mImageViewMaxWidth, mImageViewMaxHeight)
            .apply(new RequestOptions().transform(new MultiTransformation(new CenterCrop(),
                new RoundedCorners(SizeUtils.dp2Px(mContext, 8.0F)))))
            .placeholder(R.drawable.color_20_100_8_bg)
            .error(R.drawable.color_20_100_8_bg)
            .into(holder.mImageView);

        SmartLog.i(TAG, templateCutContent.getCoverUrl());

        holder.mNameView.setText(templateCutContent.getName());
        // Shows the localized usage label, then a space, then the download count.
        holder.mUseView.setText(mContext.getString(R.string.usage) + " " + templateCutContent.getDownloadNum());
        holder.mDescView.setText(templateCutContent.getDescription());

        holder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> {
            // The listener is read when the tap happens, so a listener set after binding still
            // applies; the position is the one captured at bind time.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return mHVETemplateList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mContentLayout;
        public ImageView mImageView;
        public TextView mNameView;
        public TextView mUseView;
        public TextView mDescView;

        public ViewHolder(View view) {
            super(view);
            mContentLayout = view.findViewById(R.id.content_layout);
            mImageView = view.findViewById(R.id.imageView);
            mNameView = view.findViewById(R.id.tv_name);
            mUseView = view.findViewById(R.id.tv_use);
            mDescView = view.findViewById(R.id.tv_desc);
        }
    }
}
