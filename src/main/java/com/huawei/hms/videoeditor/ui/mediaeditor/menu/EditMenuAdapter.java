/*
 * Shows a list of edit operations as rows, binding each row's icon and name from the operation's
 * resource ids. Taps and long presses are forwarded to a single listener, together with the
 * operation and its current position. The adapter keeps its own list, filled by setData, which the
 * constructor also uses.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.OnEditItemClickListener;
import com.huawei.hms.videoeditor.ui.common.bean.EditItem;
import com.huawei.hms.videoeditor.ui.common.bean.EditItemOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of menu operations (icon and name); taps and long presses go to the item listener.
 */
public class EditMenuAdapter extends RecyclerView.Adapter<EditMenuAdapter.ViewHolder> {
    private final Context mContext;

    /**
     * Holds references copied from the caller's list: setData clears it and adds the given items,
     * so later changes to the caller's list don't show here, and a null list leaves it empty.
     */
    private final List<EditItemOperation> mItems = new ArrayList<>();

    private OnEditItemClickListener<EditItem> mListener;

    public EditMenuAdapter(Context context, List<EditItemOperation> items) {
        mContext = context;
        setData(items);
    }

    /**
     * No notify call is made here, so a caller replacing the data after the first layout must tell
     * the adapter itself.
     */
    public void setData(List<EditItemOperation> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /**
     * Takes a raw listener type, hence the unchecked suppression; the field is typed for EditItem.
     */
    @SuppressWarnings("unchecked")
    public void setOnItemClickListener(OnEditItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_edit_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EditItemOperation item = mItems.get(position);
        holder.mIcon.setImageResource(item.iconRes);
        holder.mName.setText(item.nameRes);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read at tap time instead of using the bound position, so it
                // reflects moves made after binding; it can be RecyclerView.NO_POSITION while a
                // layout is pending.
                mListener.onItemClick(holder, item, holder.getAdapterPosition());
            }
        });
        // With no listener this returns false, so the long press is not consumed; otherwise the
        // listener's result decides.
        holder.itemView.setOnLongClickListener(v -> mListener != null
            && mListener.onItemLongClick(holder, item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Finds the icon and name views once for each inflated row, so binding doesn't search the view
     * tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mIcon;

        final TextView mName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.edit_menu_icon);
            mName = itemView.findViewById(R.id.edit_menu_name);
        }
    }
}
