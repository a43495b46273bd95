/*
 * Shows suggestion history records, each with a title and a formatted update time. Titles longer
 * than MAXNUM characters start collapsed to one line and get a toggle row whose icon and text
 * switch between expand and collapse on each tap. The state is held per view holder in isExpanded,
 * and shorter titles hide the toggle row.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.bean.SuggestionHistoryBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * suggestion history adapter.
 */
public class SuggestionHistoryAdapter extends RecyclerView.Adapter<SuggestionHistoryAdapter.ViewHolder> {
    public static final String TAG = "SuggestionHistoryAdapter";
    /**
     * Compared with the title's String length, not its line count: a 21-character title gets the
     * toggle row, while a 20-character one does not.
     */
    public static final int MAXNUM = 20;
    public final Context mContext;
    public List<SuggestionHistoryBean> mRecords;
    public final SimpleDateFormat mSimpleDateFormat;

    public SuggestionHistoryAdapter(Context context, List<SuggestionHistoryBean> records) {
        this.mContext = context;
        this.mRecords = records;
        // The pattern is year.month.day followed by 24-hour hours and minutes; one formatter is
        // built per adapter and reused by every bind.
        this.mSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item_sugesttion_history, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint({"LongLogTag", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull SuggestionHistoryAdapter.ViewHolder holder, int position) {
        SuggestionHistoryBean suggestionHistoryBean = mRecords.get(position);
        holder.mTitleTv.setText(suggestionHistoryBean.getTitle());
        holder.mModifyTv.setText(mSimpleDateFormat.format(suggestionHistoryBean.getUpdateTime()));
        // Holders are recycled, so a long title always starts collapsed here, even if the holder
        // was expanded for an earlier record.
        if (suggestionHistoryBean.getTitle().length() > MAXNUM){
            holder.mTitleTv.setSingleLine(true);
            holder.mLayout.setVisibility(View.VISIBLE);
            holder.mImage.setBackground( mContext.getDrawable(R.drawable.icon_expand_item_suggestion_history));
            holder.mText.setText(mContext.getText(R.string.suggestion_history_text3));
            holder.isExpanded = false;
        } else {
            holder.mLayout.setVisibility(View.GONE);
        }

        // The click handler is set on every bind, even when the row is hidden; each tap reads and
        // flips isExpanded, so the two branches alternate.
        holder.mLayout.setOnClickListener(v -> {
            if (holder.isExpanded) {
                holder.mTitleTv.setSingleLine(true);
                holder.isExpanded = false;
                holder.mImage.setBackground( mContext.getDrawable(R.drawable.icon_expand_item_suggestion_history));
                holder.mText.setText(mContext.getText(R.string.suggestion_history_text3));
            } else {
                // Turning single-line mode off lets the full title wrap over several lines.
                holder.mTitleTv.setSingleLine(false);
                holder.isExpanded = true;
                holder.mImage.setBackground( mContext.getDrawable(R.drawable.icon_item_suggestion_history));
                holder.mText.setText(mContext.getText(R.string.suggestion_history_text4));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecords.size();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleTv;
        public TextView mModifyTv;
        public LinearLayout mLayout;
        public TextView mText;
        public ImageView mImage;
        /**
         * Kept per holder rather than per record; onBindViewHolder resets it to false for every
         * long title.
         */
        public boolean isExpanded = false;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.title_item_suggestion_history);
            mModifyTv = itemView.findViewById(R.id.update_time_item_suggestion_history);
            mLayout = itemView.findViewById(R.id.layout_item_suggestion_history);
            mText = itemView.findViewById(R.id.text_item_suggestion_history);
            mImage = itemView.findViewById(R.id.image_item_suggestion_history);
        }
    }
}
