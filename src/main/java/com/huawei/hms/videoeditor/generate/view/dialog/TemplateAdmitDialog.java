/*
 * Bottom-anchored, full-width input dialog with a text field and confirm and cancel buttons.
 * onCreate sets the layout, binds the three views and then wires their click handlers, so the view
 * fields stay null until the dialog is first created. Confirm passes the field's current text to
 * the positive listener and cancel notifies the cancel listener; either listener may be null and
 * is then skipped, and both buttons dismiss the dialog afterwards.
 */
package com.huawei.hms.videoeditor.generate.view.dialog;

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

import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;

public class TemplateAdmitDialog extends Dialog {

    /**
     * Set through setOnPositiveClickListener; while null, confirm only dismisses the dialog.
     */
    public OnPositiveClickListener mPositiveClickListener;

    public OnCancelClickListener mCancelClickListener;

    public TextView mCancelTv;

    public TextView mConfirmTv;

    public EditText mNameTv;

    public TemplateAdmitDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invitation_code);
        // Must run before initEvent, which dereferences mCancelTv and mConfirmTv; both are found
        // only after setContentView has inflated the layout.
        initView();
        initEvent();
    }

    @Override
    public void show() {
        // The window attributes are changed after super.show(), which runs onCreate on the first
        // show, and are pushed back with setAttributes so the already attached window picks up
        // bottom gravity and full width.
        super.show();
        //宽度填满，底部显示
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Clearing the decor view padding lets the MATCH_PARENT width reach the screen edges
        // instead of being inset by any padding the decor view carries.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        getWindow().setAttributes(p);
    }

    private void initView() {
        mConfirmTv = findViewById(R.id.home_clip_rename_dialog_ok);
        mCancelTv = findViewById(R.id.home_clip_rename_dialog_cancel);
        mNameTv = findViewById(R.id.home_clip_rename_dialog_name);
    }

    private void initEvent() {
        // The callback runs before dismiss, so the listener sees the dialog still showing.
        mCancelTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                }
                TemplateAdmitDialog.this.dismiss();
            }
        }));
        mConfirmTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveClickListener != null) {
                    // The text is read at click time; an empty field yields an empty string.
                    mPositiveClickListener.onPositiveClick(mNameTv.getText().toString());
                }
                TemplateAdmitDialog.this.dismiss();
            }
        }));
    }

    /**
     * positive点击
     */
    public interface OnPositiveClickListener {
        /**
         * 确认时回调输入内容
         *
         * @param name name
         */
        public void onPositiveClick(String name);
    }

    /**
     * cancel点击监听
     */
    public interface OnCancelClickListener {
        public void onCancelClick();
    }

    public void setOnPositiveClickListener(OnPositiveClickListener positiveClickListener) {
        this.mPositiveClickListener = positiveClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener cancelClickListener) {
        this.mCancelClickListener = cancelClickListener;
    }

    /**
     * 获取输入内容
     *
     * @return 获取输入框的输入内容
     */
    public String getInputText() {
        // Defaults to an empty string so a call made before onCreate has bound mNameTv returns ""
        // rather than null.
        String text = "";
        if (mNameTv != null) {
            text = mNameTv.getText().toString();
        }
        return text;
    }
}
