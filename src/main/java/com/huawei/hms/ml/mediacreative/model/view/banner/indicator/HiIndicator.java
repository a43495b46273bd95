package com.huawei.hms.ml.mediacreative.model.view.banner.indicator;

import android.view.View;

/**
 * The interface Hi indicator.
 *
 */
public interface HiIndicator<T extends View> {
    /**
     * Get t.
     *
     * @return Return to view that is displayed on HiBanner
     */
    T get();

    /**
     * Init indicator count.
     *
     * @param count the count
     */
    void onInflate(int count);

    /**
     * On point change.
     *
     * @param current the current
     * @param next    the next
     */
    void onPointChange(int current, int next);
}
