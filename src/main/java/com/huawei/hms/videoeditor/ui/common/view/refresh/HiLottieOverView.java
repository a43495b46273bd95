/*
 * Refresh header that centres a 32dp spinner. The spinner fades in with the pull, stays fully
 * shown while refreshing and hides when the refresh finishes.
 */
package com.huawei.hms.videoeditor.ui.common.view.refresh;

import android.content.Context;
import android.view.Gravity;

import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;

/**
 * Refresh header with a spinning indicator that turns while refreshing.
 */
public class HiLottieOverView extends HiOverView {
    private final LoadingIndicatorView mIndicator;

    public HiLottieOverView(Context context) {
        super(context);
        mIndicator = new LoadingIndicatorView(context);
        // 32dp converted to pixels; at density 2 this is 64px.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(mIndicator, new LayoutParams(size, size, Gravity.CENTER));
        // Hidden until the first pull.
        mIndicator.hide();
    }

    @Override
    public void onScroll(int scrollY, int triggerHeight) {
        mIndicator.show();
        // The opacity follows the pull: 32 of 64 gives 0.5, and any pull at or beyond the trigger
        // gives 1.
        mIndicator.setAlpha(Math.min(1f, (float) scrollY / triggerHeight));
    }

    @Override
    public void onRefresh() {
        mIndicator.setAlpha(1f);
        mIndicator.show();
    }

    @Override
    public void onFinish() {
        mIndicator.hide();
    }
}
