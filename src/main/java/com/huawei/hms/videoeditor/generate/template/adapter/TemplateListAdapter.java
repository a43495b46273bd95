/*
 * Binds TemplateListBean items into cards: each card loads its cover path through
 * ImageRequestManager with a centre crop and shows the asset's duration as mm:ss. A card is hidden
 * when its bean is not editable. Tap and long press on the card root are wired once per holder and
 * send the holder's current adapter position to a single OnItemClickListener, while the mask view
 * is rewired on every bind with the position being bound. Selection is kept in each bean, and bind
 * only turns the index view's selected state on or off to match.
 */
package com.huawei.hms.videoeditor.generate.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateListBean;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter that displays the template list
 *
 */
public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.HomeViewHolder> {
    public Context mContext;
    public List<TemplateListBean> mHVETemplateList;
    public OnItemClickListener mOnItemClickListener;
    public int mImageViewWidth;
    public int mImageViewHeight;

    public TemplateListAdapter(Context context, List<TemplateListBean> hveTemplateList) {
        this.mContext = context;
        this.mHVETemplateList = hveTemplateList;
        // Both sizes come from the screen width: a 1080 px wide screen gives 360 for the width and
        // 540 for the height.
        mImageViewWidth = SizeUtils.screenWidth(context) / 3;
        mImageViewHeight = SizeUtils.screenWidth(context) / 2;
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View childView = inflater.inflate(R.layout.item_template_list, parent, false);
        HomeViewHolder viewHolder = new HomeViewHolder(childView);
        // Listeners are attached at creation, so recycled holders keep one handler each instead of
        // gaining one per bind.
        setListener(viewHolder);
        return viewHolder;
    }

    private void setListener(final HomeViewHolder viewHolder) {
        viewHolder.getCovertView().setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is read when the tap happens, so it reflects any moves since the
                // holder was bound.
                int pos = viewHolder.getAdapterPosition();
                mOnItemClickListener.onItemClick(v, viewHolder, pos);
            }
        }));
        viewHolder.getCovertView().setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) {
                int pos = viewHolder.getAdapterPosition();
                // The listener's return value decides whether the long press is consumed; with no
                // listener, false lets it pass on.
                return mOnItemClickListener.onItemLongClick(v, viewHolder, pos);
            }
            return false;
        });
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, int position) {
        TemplateListBean templateListBean = mHVETemplateList.get(position);

        // GONE collapses the card's view, but the item still counts in getItemCount and keeps its
        // position.
        if (!templateListBean.isAssetEditable()) {
            holder.getCovertView().setVisibility(View.GONE);
        } else {
            holder.getCovertView().setVisibility(View.VISIBLE);
        }
        HVEDataAsset asset = templateListBean.getAsset();
        String cover = templateListBean.getCoverPath();
        ImageRequestManager.with(mContext)
                .load(cover)
                .apply(new RequestOptions()
                        .transform(new MultiTransformation(new CenterCrop()))
                )
                .into(holder.mImageView);
        // The duration is the asset's end time minus its start time, handled as milliseconds
        // because getStandardTime builds a Date from it.
        holder.mNameView.setText(getStandardTime(asset.getEndTime() - asset.getStartTime()));
        // For selected items the index text is left as it was, so a recycled holder can still show
        // text from an earlier bind.
        if (!templateListBean.isSelect()) {
            holder.mIndexTv.setText("");
            holder.mIndexTv.setSelected(false);
        } else {
            holder.mIndexTv.setSelected(true);
        }

        // This handler keeps the position given to this bind and is replaced on each rebind,
        // unlike the root handlers, which read the position at click time.
        holder.mMaskView.setOnClickListener(new OnClickRepeatedListener(v -> mOnItemClickListener.onItemClick(v, holder, position)));
    }

    @Override
    public int getItemCount() {
        return mHVETemplateList.size();
    }

    /**
     * Formats a millisecond count as mm:ss in GMT. The added constant is a whole number of hours,
     * so it never changes minutes or seconds, and hours are dropped: 75000 gives 01:15, and
     * 3675000 also gives 01:15.
     */
    public String getStandardTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Date date = new Date(28800000 + time);
        sdf.format(date);
        return sdf.format(date);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        /**
         * Short press event
         */
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);

        /**
         * Long press event
         */
        boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * Holds the views of one card; the root is kept as mConvertView so the adapter can attach row
     * listeners and change visibility.
     */
    static class HomeViewHolder extends RecyclerView.ViewHolder {
        public View mConvertView;
        public ImageView mImageView;
        public TextView mNameView;
        public CardView mCardView;
        public TextView mIndexTv;
        public View mMaskView;

        public HomeViewHolder(View itemView) {
            super(itemView);
            mConvertView = itemView;
            mImageView = itemView.findViewById(R.id.imageView);
            mNameView = itemView.findViewById(R.id.tv_name);
            mCardView = itemView.findViewById(R.id.card_view);
            mIndexTv = itemView.findViewById(R.id.tv_index);
            mMaskView = itemView.findViewById(R.id.mask_view);
        }

        /**
         * Returns the inflated item root that was passed to the constructor.
         */
        public View getCovertView() {
            return mConvertView;
        }
    }
}
