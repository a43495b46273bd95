/*
 * A bottom sheet for renaming the given HVEProject. The edit field starts with the project's
 * current name. Confirm passes the edited text to an optional OnPositiveClickListener, and cancel
 * calls an optional OnCancelClickListener. Either button then dismisses the dialog.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.sdk.HVEProject;

public class ClipRenameDialog extends Dialog {

    public EditText mNameTv;

    public TextView mCancelTv;

    public TextView mConfirmTv;

    public OnPositiveClickListener mPositiveClickListener;

    public OnCancelClickListener mCancelClickListener;

    /**
     * Must be non-null by the time the dialog is first shown, because onCreate reads its name.
     */
    public HVEProject item;

    public ClipRenameDialog(@NonNull Context context, HVEProject item) {
        super(context, R.style.DialogTheme);
        this.item = item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_rename);
        initView();
        initEvent();
    }

    @Override
    public void show() {
        // Runs first because onCreate and the window decor are set up inside super.show. The
        // attributes below then change the existing window to full width at the bottom.
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Clears the decor padding so MATCH_PARENT really spans the screen edge to edge.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }

    private void initView() {
        mConfirmTv = findViewById(R.id.home_clip_rename_dialog_ok);
        mCancelTv = findViewById(R.id.home_clip_rename_dialog_cancel);
        mNameTv = findViewById(R.id.home_clip_rename_dialog_name);
        mNameTv.setText(item.getName());
    }

    private void initEvent() {
        mCancelTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                }
                dismiss();
            }
        }));
        // The text is passed as typed, so it may be empty or unchanged. The dialog closes even
        // when no listener is set.
        mConfirmTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onPositiveClick(mNameTv.getText().toString());
                }
                dismiss();
            }
        }));
    }

    /**
     * Set confirm callback
     */
    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.mPositiveClickListener = onPositiveClickListener;
    }

    /**
     * Set cancel callback
     */
    public void setOnCancelClickListener(OnCancelClickListener onCancelclickListener) {
        this.mCancelClickListener = onCancelclickListener;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick(String name);
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
