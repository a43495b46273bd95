/*
 * Shows a dialog with three buttons that pins itself as a full-width strip along the bottom of the
 * screen. Both share buttons report through the one positive listener, with true for the relay
 * button and false for the video button. The cancel button reports through the cancel listener.
 * Each click reads its listener field when it happens, so a listener set after show still takes
 * effect, and a click with no listener set does nothing. No click here dismisses the dialog, so
 * closing it is up to the listeners.
 */
package com.huawei.hms.videoeditor.generate.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.generate.R;

/**
 * Asks how to share an exported relay video: start a relay (true) or share the video itself (false).
 */
public class ShareReplayDialog extends Dialog {
    /**
     * Null until setOnPositiveClickListener is called; it is shared by the relay and video
     * buttons, which differ only in the boolean they pass.
     */
    private OnPositiveClickListener mPositiveClickListener;

    /**
     * Null until setOnCancelClickListener is called; while it is null, the cancel button has no
     * effect.
     */
    private OnCancelClickListener mCancelClickListener;

    public ShareReplayDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_replay);
        // Each button's handler is wrapped in OnClickRepeatedListener before it is attached to the
        // view.
        findViewById(R.id.share_replay_relay).setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mPositiveClickListener != null) {
                mPositiveClickListener.onPositiveClick(true);
            }
        }));
        findViewById(R.id.share_replay_video).setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mPositiveClickListener != null) {
                mPositiveClickListener.onPositiveClick(false);
            }
        }));
        findViewById(R.id.share_replay_cancel).setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mCancelClickListener != null) {
                mCancelClickListener.onCancelClick();
            }
        }));
    }

    @Override
    public void show() {
        super.show();
        // The attributes are applied on every show, after super.show(); BOTTOM gravity with a
        // MATCH_PARENT width stretches the window across the screen's bottom edge.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        mPositiveClickListener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mCancelClickListener = listener;
    }

    /**
     * Told the choice: true to start a relay, false to share the video.
     */
    public interface OnPositiveClickListener {
        void onPositiveClick(boolean isFlag);
    }

    /**
     * Told when the user cancels.
     */
    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
