/*
 * Runs an indeterminate progress spinner that callers show or hide as a whole.
 */
package com.huawei.hms.videoeditor.ui.common.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning loading indicator that can be shown and hidden.
 */
public class LoadingIndicatorView extends ProgressBar {
    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indeterminate mode keeps it animating without a progress value.
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE also frees the layout space, unlike INVISIBLE.
        setVisibility(GONE);
    }
}
