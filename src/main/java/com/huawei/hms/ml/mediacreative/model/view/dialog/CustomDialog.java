/*
 * A two-button confirmation dialog. The title and button labels come from initMessage. Each button
 * calls its optional listener, then ModuleSelectManager.getInstance().destroy(), then dismisses.
 * The callback runs before destroy.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.utils.ModuleSelectManager;

public class CustomDialog extends Dialog {

    public TextView mTitleTv;

    public TextView mCancelTv;

    public TextView mConfirmTv;

    /**
     * Empty defaults, so the views show blank text if initMessage is never called.
     */
    public String mTitle = "";

    public String mConfirm = "";

    public String mCancel = "";

    public OnPositiveClickListener mPositiveClickListener;

    public OnCancelClickListener mCancelClickListener;

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    /**
     * Must be called before the first show. onCreate copies these into the views once, and later
     * calls do not change them.
     */
    public void initMessage(String title, String confirm, String cancel) {
        mTitle = title;
        mConfirm = confirm;
        mCancel = cancel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_layout);
        initView();
        initEvent();
    }

    private void initView() {
        mTitleTv = findViewById(R.id.tv_title);
        mConfirmTv = findViewById(R.id.tv_confirm);
        mCancelTv = findViewById(R.id.tv_cancel);
        mTitleTv.setText(mTitle);
        mConfirmTv.setText(mConfirm);
        mCancelTv.setText(mCancel);
    }

    private void initEvent() {
        mCancelTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                }
                // Runs on both cancel and confirm, after the listener, so listeners can still use
                // the manager's state.
                ModuleSelectManager.getInstance().destroy();
                dismiss();
            }
        }));
        mConfirmTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onPositiveClick();
                }
                ModuleSelectManager.getInstance().destroy();
                dismiss();
            }
        }));
    }

    /**
     * Set confirm callback
     *
     * @param onPositiveClickListener onPositiveClickListener
     */
    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.mPositiveClickListener = onPositiveClickListener;
    }

    /**
     * Set cancel callback
     *
     * @param onCancelclickListener onCancelClickListener
     */
    public void setOnCancelClickListener(OnCancelClickListener onCancelclickListener) {
        this.mCancelClickListener = onCancelclickListener;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
