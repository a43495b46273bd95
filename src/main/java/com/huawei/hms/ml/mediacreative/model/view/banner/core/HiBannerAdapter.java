package com.huawei.hms.ml.mediacreative.model.view.banner.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds one banner item of type T; its holder looks up the views of the item layout.
 */
public interface HiBannerAdapter<T extends HiBannerMo> extends IBindAdapter {
    /**
     * Holder of one banner page.
     */
    class HiBannerViewHolder extends RecyclerView.ViewHolder {
        public HiBannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }
    }
}
