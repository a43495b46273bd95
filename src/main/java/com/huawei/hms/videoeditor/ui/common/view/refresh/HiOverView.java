package com.huawei.hms.videoeditor.ui.common.view.refresh;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Header shown above the content while it is pulled down and while it refreshes.
 */
public abstract class HiOverView extends FrameLayout {
    public HiOverView(Context context) {
        super(context);
    }

    /**
     * Pulled by scrollY of triggerHeight; at triggerHeight a release refreshes.
     */
    public abstract void onScroll(int scrollY, int triggerHeight);

    public abstract void onRefresh();

    public abstract void onFinish();
}
