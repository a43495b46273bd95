/*
 * Bottom dialog that shows an upload title, a loading image and a close button, and ignores
 * touches outside it. The constructor sets up the window (transparent background, full-screen
 * flag, bottom gravity, light dim, full width) before any content exists; onCreate then inflates
 * the layout, binds the title and loads the image. show(WindowManager) replaces the width with the
 * display's pixel width. The close button dismisses the dialog first and then notifies the
 * optional cancel callback.
 */
package com.huawei.hms.videoeditor.generate.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;

public class UploadProgressDialog extends Dialog {

    /**
     * Kept for the dp conversion and the image request in onCreate.
     */
    public Context mContext;
    public TextView tvTitle;

    public void setOnCancelClick(OnCancelClick onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    /**
     * Optional; when null the close button only dismisses.
     */
    public OnCancelClick onCancelClick;

    public UploadProgressDialog(@NonNull Context context) {
        super(context, R.style.LaunchDialog);
        mContext = context;
        // base on bottom
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.BOTTOM);
        // Background with 0.2 dimAmount.
        getWindow().setDimAmount(0.2f);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        //Cannot close by clicking outside the Dialog box.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_progress);
        tvTitle = findViewById(R.id.tv_title);
        ImageView ivLoading = findViewById(R.id.iv_loading);
        // The same dp2Px result for 80 dp is used as both width and height of the requested image.
        int dimen = SizeUtils.dp2Px(mContext, 80.0f);
        ImageRequestManager.with(mContext).newRequest().resize(dimen, dimen).load(R.drawable.exporting).into(ivLoading);
        ImageView ivDismiss = findViewById(R.id.iv_dismiss);
        ivDismiss.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before the callback, so the callback runs with the dialog already
                // closed.
                dismiss();
                if (onCancelClick != null) {
                    onCancelClick.onCancel();
                }
            }
        }));
    }

    /**
     * tvTitle is assigned only in onCreate, so this must be called after the dialog has been shown
     * at least once; earlier it throws NullPointerException.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Shows the dialog with the full width of the given window manager's display.
     *
     * @param manager manager
     */
    public void show(WindowManager manager) {
        // show() comes first so the window and its attributes exist; the width then becomes the
        // display's exact pixel width, e.g. a display 1080 px wide gives lp.width = 1080,
        // replacing the MATCH_PARENT set in the constructor.
        show();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        lp.width = 1 * width;
        getWindow().setAttributes(lp);
    }

    public interface OnCancelClick {
        public void onCancel();
    }
}
