/*
 * Shows a full-screen splash layout, then after a two-second delay checks a saved preference flag.
 * If the flag is set, the hint dialog appears; otherwise the main screen opens directly. Accepting
 * the dialog clears the flag, dismisses it and opens the main screen, while cancelling closes the
 * activity. Back key presses are consumed while the dialog is showing.
 */
package com.huawei.hms.ml.mediacreative;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hms.ml.mediacreative.view.LaunchHintDialog;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.ml.mediacreative.utils.SharedPreferencesUtils;

/**
 * Splash screen that shows a launch hint dialog until it has been accepted, then opens the main screen.
 */
public class LauncherActivity extends BaseActivity {
    public static final long outDatatime = 1614709509000L;
    public LaunchHintDialog launchHintDialog = null;
    private Handler launchHandler;
    private Runnable launchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
        // The dialog is built here, but the delayed task only uses it two seconds later, so the
        // listeners set below are in place by then.
        launchHintDialog = new LaunchHintDialog(LauncherActivity.this);
        startPostDelayed();
        launchHintDialog.setOnHintClick(new LaunchHintDialog.OnHintClick() {
            @Override
            public void onAffirm() {
                // Storing false makes later launches skip the dialog and go straight to the main
                // screen after the delay.
                SharedPreferencesUtils.getInstance().saveIntoState(LauncherActivity.this, false);
                launchHintDialog.dismiss();
                goToMainActivity();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        onDialogShowKeyDown();
    }

    private void startPostDelayed() {
        // 跳转主页
        launchHandler = new Handler();
        launchTask = new Runnable() {
            @Override
            public void run() {
                if (SharedPreferencesUtils.getInstance().getSaveIntoState(LauncherActivity.this)) {
                    launchHintDialog.show(getWindowManager());
                } else {
                    goToMainActivity();
                }
            }
        };
        // The delay is in milliseconds.
        launchHandler.postDelayed(launchTask, 2000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending task stops it from showing the dialog or starting MainActivity
        // after this activity is gone, for example when the user leaves within two seconds.
        if (launchHandler != null) {
            launchHandler.removeCallbacks(launchTask);
        }
        super.onDestroy();
    }

    private void goToMainActivity() {
        Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }

    private void onDialogShowKeyDown() {
        launchHintDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back, so the dialog cannot be dismissed without a
                // choice; other keys return false and keep their default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
