/*
 * Callback for a banner click, given the clicked item's position.
 */
package com.huawei.hms.ml.mediacreative.model.view.templatebanner.listener;

public interface OnBannerClickListener
{
    void OnBannerClick(int position);
}
