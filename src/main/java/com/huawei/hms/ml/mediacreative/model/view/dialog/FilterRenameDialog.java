/*
 * Shows a dialog that lets the user edit a name, with the text field prefilled from the
 * constructor argument, and reports either the edited text or a cancel to optional listeners. The
 * constructor only stores the name. The first show() triggers onCreate, which inflates the layout,
 * binds the views, fills the field and wires the buttons. show() then pins the window full-width
 * to the bottom of the screen. Each button calls its listener if one is set and then dismisses.
 * Listeners are read at click time, so they can be set at any point before the user taps.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;

/**
 * create Dialog
 *
 */
public class FilterRenameDialog extends Dialog {
    public TextView mConfirmTv;

    public TextView mCancelTv;

    public EditText mNameTv;

    public Context mContext;

    public OnPositiveClickListener mPositiveClickListener;

    public OnCancelClickListener mCancelClickListener;

    /**
     * Initial text for the name field. It is copied into the field only in initView, so changing
     * it after onCreate has no visible effect.
     */
    public String oldName;

    public FilterRenameDialog(@NonNull Context context, String name) {
        super(context, R.style.FilterEditDialogTheme);
        oldName = name;
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_rename);
        initView();
        initEvent();
    }

    @Override
    public void show() {
        // Window attributes are adjusted after super.show(). Bottom gravity, MATCH_PARENT width
        // and zero decor padding make the dialog span the full width along the bottom edge.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    private void initView() {
        mConfirmTv = findViewById(R.id.home_filter_rename_dialog_ok);
        mCancelTv = findViewById(R.id.home_filter_rename_dialog_cancel);
        mNameTv = findViewById(R.id.home_filter_rename);
        // A null name leaves the field empty, since TextView shows nothing for null text.
        mNameTv.setText(oldName);
    }

    private void initEvent() {
        mCancelTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener is optional; the dialog closes either way.
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                }
                dismiss();
            }
        }));
        mConfirmTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the field text exactly as typed, which can be empty or
                // unchanged from oldName; no trimming or validation happens here.
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onPositiveClick(mNameTv.getText().toString());
                }
                dismiss();
            }
        }));
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        mPositiveClickListener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mCancelClickListener = listener;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick(String name);
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
