/*
 * Shows a hint dialog anchored to the bottom of the screen, with an affirm button and a cancel
 * button whose clicks go to an OnHintClick callback. The caller sets the callback before showing
 * the dialog, and can also call setOutDate. onCreate reads the outData flag once to pick the
 * details text. The cancel handler reads the flag again at click time: it either reports the
 * cancel or opens the home screen and ends the process. show(WindowManager) widens the window to
 * the display width after the dialog is shown.
 */
package com.huawei.hms.ml.mediacreative.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;

public class LaunchHintDialog  extends Dialog{

    public OnHintClick onHintClick;

    /**
     * When true, the details text switches to the alternate string and cancel leaves the app
     * instead of calling onCancel. Set it before the dialog is first shown, because onCreate reads
     * it only once.
     */
    public boolean outData = false;

    public LaunchHintDialog(@NonNull Context context) {
        super(context, R.style.LaunchDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setDimAmount(0.2f);
        // Touches outside the window do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
    }

    public void setOutDate() {
        this.outData = true;
    }

    public void setOnHintClick(OnHintClick onHintClick) {
        this.onHintClick = onHintClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_launch_hint);

        TextView btnCancel = findViewById(R.id.btn_cancel);
        TextView btnAffirm = findViewById(R.id.btn_affirm);
        TextView textViewConfirm = findViewById(R.id.tv_hint_details);

        if (outData) {
            textViewConfirm.setText(R.string.launch_app_declare_details2);
        }

        btnAffirm.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is called without a null check, so setOnHintClick must be called
                // before the user can tap.
                onHintClick.onAffirm();
            }
        }));
        btnCancel.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so the choice follows its value when the user
                // taps, not when the dialog was built.
                if (outData) {
                    quiteApp();
                } else {
                    onHintClick.onCancel();
                }
            }
        }));
    }

    /**
     * Starts the launcher home screen as a new task, then ends the whole process with exit status
     * 0.
     */
    private  void quiteApp() {
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(mHomeIntent);
        System.exit(0);
    }

    public void show(WindowManager windowManager) {
        // The dialog is shown first so that its window attributes exist. The width is then set to
        // the display width in pixels; for example, a 1080x2340 display gives 1080.
        show();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        int x = point.x;
        dialogParams.width = x * 1;
        getWindow().setAttributes(dialogParams);
    }

    public interface OnHintClick {

        void onAffirm();

        void onCancel();

    }

}
