/*
 * Shows export option strings as single-choice checkbox rows, tracking the chosen index in
 * selectedPos and reporting it through getSelectedText and getSelectedPos.
 */
package com.huawei.hms.videoeditor.generate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;

import java.util.List;

public class ExportSettingAdapter extends RecyclerView.Adapter<ExportSettingAdapter.SetItemHolder> {
    public Context context;
    public List<String> list;
    public int mLastPos = -1;
    /**
     * -1 means no row is chosen; only unchecking a row sets it back to -1.
     */
    public int selectedPos = -1;
    public int defaultPosition;

    /**
     * A position of -1 falls back to defaultPosition: with defaultPosition 2, position -1 selects
     * row 2 and position 0 selects row 0.
     */
    public ExportSettingAdapter(Context context, List<String> list, int defaultPosition, int position) {
        this.context = context;
        this.list = list;
        this.defaultPosition = defaultPosition;
        if (position != -1) {
            selectedPos = position;
        } else {
            selectedPos = defaultPosition;
        }
    }

    @NonNull
    @Override
    public SetItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
        return new SetItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SetItemHolder holder, int position) {
        holder.tv.setText(list.get(position));
        if (selectedPos == position) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }

        // CheckBox toggles before the click listener runs, so isChecked is the new state, and
        // position is the one captured at bind time. Example: row 1 selected, tap row 3: mLastPos
        // becomes 1, row 1 is rebound unchecked, selectedPos becomes 3.
        holder.cb.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (holder.cb.isChecked()) {
                if (selectedPos != -1) {
                    mLastPos = selectedPos;
                    notifyItemChanged(mLastPos);
                }
                selectedPos = position;
            } else {
                selectedPos = -1;
            }
        }));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class SetItemHolder extends RecyclerView.ViewHolder {
        public CheckBox cb;
        public TextView tv;

        public SetItemHolder(@NonNull View itemView) {
            super(itemView);
            cb = itemView.findViewById(R.id.cb);
            tv = itemView.findViewById(R.id.tv);
        }
    }

    /**
     * When nothing is checked the text at defaultPosition is returned, while getSelectedPos still
     * reports -1.
     */
    public String getSelectedText() {
        if (selectedPos == -1) {
            return list.get(defaultPosition);
        } else {
            return list.get(selectedPos);
        }
    }

    public int getSelectedPos() {
        return selectedPos;
    }
}
