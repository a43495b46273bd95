/*
 * A centered, non-dismissable download progress dialog over a transparent, lightly dimmed
 * fullscreen window. setProgress updates the bar and a percent label. The close icon reports
 * onCancel to an optional listener and then cancels the dialog. show(WindowManager) also widens
 * the window to the display width.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;

public class DownloadProgressDialog extends Dialog {

    public ProgressBar progressBar;

    public TextView tv_progress;

    public ImageView iv;

    public OnUpdateListener mOnUpdateListener;

    public DownloadProgressDialog(@NonNull Context context) {
        super(context, R.style.LaunchDialog);
        // Set in the constructor so the style changes are on the window before it is created or
        // shown.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setDimAmount(0.2f);
        setCanceledOnTouchOutside(false);
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        mOnUpdateListener = onUpdateListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_down_progress);
        progressBar = findViewById(R.id.progressBar);
        tv_progress = findViewById(R.id.tv_progress);
        iv = findViewById(R.id.iv);
        initEvent();
    }

    private void initEvent() {
        iv.setOnClickListener(new OnClickRepeatedListener((v) -> {
            // Reads the field once so the null check and the call use the same listener.
            OnUpdateListener onUpdateListener = mOnUpdateListener;
            if (onUpdateListener != null) {
                onUpdateListener.onCancel();
            }
            cancel();
        }));
    }

    public void show(WindowManager windowManager) {
        // Shows first so the window attributes exist before the width is changed.
        show();
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        Point point = new Point();
        d.getSize(point);
        // Width in pixels equals the display width, for example 1080 on a 1080-pixel-wide screen.
        p.width = point.x * 1;
        getWindow().setAttributes(p);
    }

    /**
     * Call only after the dialog has been shown, because the views are found in onCreate and are
     * null before it runs. Example: 42 sets the bar to 42 and the label to "42%".
     */
    public void setProgress(int progress) {
        tv_progress.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    public interface OnUpdateListener {
        void onCancel();
    }

}
