/*
 * Bottom dialog that reports the progress of a compose job. The caller shows it, then feeds
 * percentages through updateMessage and toggles the loading indicator; cancel notifies the
 * listener and closes the dialog. The views are found in onCreate, so calls made before the dialog
 * is first shown are dropped by the null checks rather than failing.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;

import java.util.Locale;

/**
 * Progress of composing a template video: a message with a percentage, a loading indicator and a cancel
 * button.
 */
public class ModuleComposeDialog extends Dialog {
    /**
     * Initial text, shown without a percentage until updateMessage replaces it.
     */
    private final String mMessage;

    private TextView mMessageTv;

    private ProgressBar mProgressBar;

    private LoadingIndicatorView mLoadingView;

    private OnCancelClickListener mCancelClickListener;

    public ModuleComposeDialog(@NonNull Context context, String message) {
        super(context, R.style.DialogTheme);
        mMessage = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_module_compose);
        // A tap outside the window does not close it.
        setCanceledOnTouchOutside(false);
        // Anchors the window to the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        mMessageTv = findViewById(R.id.compose_message);
        mProgressBar = findViewById(R.id.compose_progress);
        mLoadingView = findViewById(R.id.compose_loading);
        mMessageTv.setText(mMessage);
        findViewById(R.id.compose_cancel).setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mCancelClickListener != null) {
                // The listener runs first, then the dialog closes.
                mCancelClickListener.onCancelClick();
            }
            dismiss();
        }));
    }

    public void showLoading() {
        // mLoadingView is null until onCreate, so asking for loading before the dialog is shown
        // does nothing.
        if (mLoadingView != null) {
            mLoadingView.show();
        }
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }

    /**
     * Shows "message progress%" and moves the bar to progress (0 to 100).
     */
    public void updateMessage(String message, int progress) {
        // mMessageTv is null before onCreate, so progress sent before the dialog is first shown is
        // dropped, not queued.
        if (mMessageTv == null) {
            return;
        }
        // Locale.ROOT keeps the number format independent of the device locale. For example,
        // message "Composing" with progress 42 gives "Composing 42%", where the doubled percent
        // sign prints one literal %.
        mMessageTv.setText(String.format(Locale.ROOT, "%s %d%%", message, progress));
        // The bar is made visible on every update, so it appears from the first progress value on.
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(progress);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mCancelClickListener = listener;
    }

    /**
     * Told when the user cancels.
     */
    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
