/*
 * Asks the user about permissions through a bottom-aligned, full-width dialog that is built
 * entirely in the constructor, so no onCreate override is needed. The left button maps to onCancel
 * and the right button to onAgree of a single optional listener. Both buttons cancel the dialog
 * before notifying the listener.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * permission dialog
 *
 */
public class PermissionDialog extends Dialog {

    public static final String TAG = "PermissionDialog";

    public PermissionDialog(Context context, final OnClickListener listener) {
        super(context, R.style.DialogTheme);
        View contentView = getLayoutInflater()
                .inflate(R.layout.main_dialog_permissions, null, false);
        setContentView(contentView);

        TextView btnCancel = contentView.findViewById(R.id.dialog_left_btn);
        // cancel() runs first, so the dialog is already closing, and any cancel listener
        // registered on the Dialog has fired, before onCancel is called.
        btnCancel.setOnClickListener(new OnClickRepeatedListener((v) -> {
            cancel();
            if (listener != null) {
                listener.onCancel();
            }
        }));

        TextView btnSetting = contentView.findViewById(R.id.dialog_right_btn);
        // The right button closes the dialog the same way and then reports agreement.
        btnSetting.setOnClickListener(new OnClickRepeatedListener((v) -> {
            cancel();
            if (listener != null) {
                listener.onAgree();
            }
        }));

        Window parent = getWindow();
        // Without a window, the buttons still work, but bottom gravity and full width are not
        // applied.
        if (parent == null) {
            SmartLog.d(TAG, "window is null");
            return;
        }
        WindowManager.LayoutParams params = parent.getAttributes();
        params.gravity = Gravity.BOTTOM;
        parent.setAttributes(params);
        // setLayout comes after setAttributes so the MATCH_PARENT width and WRAP_CONTENT height
        // are applied to the window.
        parent.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnClickListener {
        void onCancel();

        void onAgree();
    }
}
