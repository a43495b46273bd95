package com.huawei.hms.ml.mediacreative.model.view.banner.core;

/**
 * The interface I bind adapter.  Getting a bound parameter from an external point
 *
 */
public interface IBindAdapter {
    /**
     * On bind.
     *
     * @param holder the holder
     * @param mo     the mo
     * @param pos    the pos
     */
    void onBind(HiBannerAdapter.HiBannerViewHolder holder, HiBannerMo mo, int pos);
}
