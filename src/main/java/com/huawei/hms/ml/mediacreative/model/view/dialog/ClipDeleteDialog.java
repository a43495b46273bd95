/*
 * Confirmation dialog for deleting drafts. It builds its buttons in onCreate and reports only a
 * confirmed delete, while cancel just closes the dialog. Both buttons are wrapped in
 * OnClickRepeatedListener.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;

/**
 * Asks to confirm deleting the selected drafts; Delete calls the positive listener, both buttons close it.
 */
public class ClipDeleteDialog extends Dialog {
    private OnPositiveClickListener mPositiveClickListener;

    public ClipDeleteDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clip_delete);
        // Click handlers are attached in onCreate, which runs when the dialog is first shown, so
        // the button views exist only from then on.
        findViewById(R.id.clip_delete_cancel).setOnClickListener(new OnClickRepeatedListener(v -> dismiss()));
        findViewById(R.id.clip_delete_ok).setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and the dialog closes afterwards.
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onPositiveClick();
                }
                dismiss();
            }
        }));
    }

    /**
     * The listener is read at click time, so it may be set before or after the dialog is shown.
     */
    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        mPositiveClickListener = listener;
    }

    /**
     * Told when the deletion is confirmed.
     */
    public interface OnPositiveClickListener {
        void onPositiveClick();
    }
}
