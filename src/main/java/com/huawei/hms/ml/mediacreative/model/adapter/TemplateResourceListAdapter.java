/*
 * Binds a list of TemplateOrgResourceListBean items to grid cells that show a bitmap and a
 * selected state, and forwards clicks to one OnItemClickListener set from outside.
 * onCreateViewHolder inflates item_module_list and wires a click (through OnClickRepeatedListener)
 * and a long click on the whole cell once per holder. onBindViewHolder sets the image and the
 * index label's selected state, and attaches a click handler to the mask view on each bind. The
 * list is held by reference, so the caller changes it and must notify the adapter. Every handler
 * reads mOnItemClickListener when it fires, so the listener can be set or replaced at any time.
 */
package com.huawei.hms.ml.mediacreative.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.bean.TemplateOrgResourceListBean;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 模板Adapter
 *
 */
public class TemplateResourceListAdapter extends RecyclerView.Adapter<TemplateResourceListAdapter.HomeViewHolder> {
    public Context mContext;

    public List<TemplateOrgResourceListBean> mHVETemplateList;

    public int mImageViewWidth;

    public int mImageViewHeight;

    public OnItemClickListener mOnItemClickListener;

    /**
     * @param context           上下文环境
     * @param HVETemplateList   列表
     */
    public TemplateResourceListAdapter(Context context,
                                       List<TemplateOrgResourceListBean> HVETemplateList) {
        this.mContext = context;
        this.mHVETemplateList = HVETemplateList;
        // Both sizes come from the screen width, which gives a square of half the screen; a 1080
        // px wide screen gives 540 x 540.
        mImageViewWidth = SizeUtils.screenWidth(mContext) / 2;
        mImageViewHeight = SizeUtils.screenWidth(mContext) / 2;
    }

    /**
     * ViewHolder，item视图
     */
    static class HomeViewHolder extends RecyclerView.ViewHolder {
        //点击事件视图
        public View mConvertView;

        //封面视图
        public ImageView mImageView;

        //名称标签视图
        public TextView mNameView;

        //卡片视图
        public CardView mCardView;

        public TextView mIndexTv;

        public View mMaskView;

        /**
         * findViewById returns null when item_module_list lacks one of these ids, and
         * onBindViewHolder would then fail on mImageView, mIndexTv or mMaskView.
         */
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
         * Returns the whole item view, which serves as the click and long-click target in
         * setListener.
         */
        public View getCovertView() {
            return mConvertView;
        }
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View childView = LayoutInflater.from(mContext).inflate(R.layout.item_module_list, parent, false);
        HomeViewHolder viewHolder = new HomeViewHolder(childView);
        setListener(viewHolder);
        return viewHolder;
    }

    /**
     * The position is read with getAdapterPosition when the click happens, not when the holder is
     * created, because holders are recycled across items; it can be RecyclerView.NO_POSITION (-1)
     * while an update is pending, and the value is passed to the listener unchanged.
     */
    private void setListener(HomeViewHolder viewHolder) {
        viewHolder.getCovertView().setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnItemClickListener != null) {
                int position = viewHolder.getAdapterPosition();
                mOnItemClickListener.onItemClick(v, viewHolder, position);
            }
        }));
        // Returns the listener's result so that the listener decides whether the long click is
        // consumed; without a listener it returns false and the event is not consumed.
        viewHolder.getCovertView().setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) {
                int position = viewHolder.getAdapterPosition();
                return mOnItemClickListener.onItemLongClick(v, viewHolder, position);
            }
            return false;
        });
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // get(position) throws if the caller shrank the list without notifying the adapter.
        TemplateOrgResourceListBean templateOrgResourceListBean = mHVETemplateList.get(position);
        holder.mImageView.setImageBitmap(templateOrgResourceListBean.getBitmap());
        // An unselected item clears the index text; a selected item only sets the selected state,
        // so its label keeps any text already on the view.
        if (!templateOrgResourceListBean.isSelect()) {
            holder.mIndexTv.setText("");
            holder.mIndexTv.setSelected(false);
        } else {
            holder.mIndexTv.setSelected(true);
        }

        // A new listener replaces the previous one on every bind, and it also reads the position
        // at click time rather than using the bound position.
        holder.mMaskView.setOnClickListener(new OnClickRepeatedListener(v -> {
            //item点击事件
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        }));
    }

    @Override
    public int getItemCount() {
        return mHVETemplateList.size();
    }

    /**
     * Formats the duration as mm:ss in GMT after adding 8 hours; the offset is a whole number of
     * hours, so minutes and seconds are unchanged, e.g. 75000 ms gives 01:15, and hours are
     * dropped, so 3675000 ms also gives 01:15.
     */
    public String getStandardTime(long duration) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Date date = new Date(duration + 1000 * 60 * 60 * 8);
        sdf.format(date);
        return sdf.format(date);
    }

    /**
     * 设置点击回调事件
     *
     * @param onItemClickListener 点击事件接口回调
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener; passing null turns off click callbacks, because each
        // handler checks for null.
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View v, RecyclerView.ViewHolder holder, int position);

        /**
         * Returning true consumes the long click; false lets it continue.
         */
        boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position);
    }
}
