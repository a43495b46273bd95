/*
 * Lists mask choices in a RecyclerView, each row showing the item's icon and name in the shared
 * edit-menu layout. Selection and tap handling come from SelectAdapter; this class only draws a
 * row and marks it through the view's selected state when it is the current choice.
 */
package com.huawei.hms.videoeditor.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.fragment.MaskEffectFragment;

import java.util.List;

/**
 * The mask shapes to choose from (none, line, mirror, rectangle), the current one highlighted.
 */
public class MaskEffectAdapter extends SelectAdapter<MaskEffectFragment.Item, MaskEffectAdapter.ViewHolder> {
    public MaskEffectAdapter(Context context, List<MaskEffectFragment.Item> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_edit_menu_item, parent, false));
    }

    @Override
    protected void bind(ViewHolder holder, MaskEffectFragment.Item item, boolean selected) {
        // Called by SelectAdapter on every bind, so a recycled row's selected state is reset
        // whenever it shows a new item.
        holder.mIcon.setImageResource(item.icoId);
        holder.mName.setText(item.name);
        holder.itemView.setSelected(selected);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mIcon;

        final TextView mName;

        /**
         * Views are looked up once per holder and reused as rows are recycled.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.edit_menu_icon);
            mName = itemView.findViewById(R.id.edit_menu_name);
        }
    }
}
