/*
 * A bottom-anchored exit dialog built through getMyDialog, which keeps the last instance and its
 * context in static fields. Tapping save, exit or cancel reports codes 1, 2 or 3 to
 * SettingDialogCallBack. The save and exit rows also swap their selected and unselected
 * backgrounds. The dialog dismisses itself when its window loses focus, and show does nothing
 * while the static context is null.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.huawei.hms.ml.mediacreative.R;

public class BackEditDialig extends Dialog {

    /**
     * Static, so it holds the last Context passed to getMyDialog until the next call.
     */
    public static Context context = null;

    public static BackEditDialig myDialog = null;

    public RelativeLayout dialog_save;

    public RelativeLayout dialog_exit;

    public ImageView select_save;

    public ImageView select_exit;

    public TextView dialog_cancel;

    public SettingDialogCallBack settingDialogCallBack;

    /**
     * Instantiates a new Back dialig.
     *
     * @param context the context
     * @param theme   the theme
     */
    public BackEditDialig(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each call replaces the static context and myDialog.
     */
    public static BackEditDialig getMyDialog(Context context) {
        BackEditDialig.context = context;
        myDialog = new BackEditDialig(context, R.style.BackDialog);
        myDialog.setContentView(R.layout.back_dialog_layout);
        myDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        myDialog.setCanceledOnTouchOutside(true);
        new AlertDialog.Builder(context).setCancelable(false);
        return myDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        dialog_cancel = (TextView) findViewById(R.id.dialog_cancel);
        dialog_save = (RelativeLayout) findViewById(R.id.dialog_save);
        dialog_exit = (RelativeLayout) findViewById(R.id.dialog_exit);

        select_save = (ImageView) findViewById(R.id.select_save);
        select_exit = (ImageView) findViewById(R.id.select_exit);

        // settingDialogCallBack must be set before any tap, or these handlers throw a
        // NullPointerException.
        dialog_save.setOnClickListener(v -> {
            settingDialogCallBack.onActionClick(1);
            select_save.setBackgroundResource(R.drawable.back_dialog_select);
            select_exit.setBackgroundResource(R.drawable.back_dialog_un_select);
        });
        dialog_exit.setOnClickListener(v -> {
            settingDialogCallBack.onActionClick(2);
            select_exit.setBackgroundResource(R.drawable.back_dialog_select);
            select_save.setBackgroundResource(R.drawable.back_dialog_un_select);
        });

        dialog_cancel.setOnClickListener(v -> {
            settingDialogCallBack.onActionClick(3);
        });

    }

    @Override
    public void show() {
        if (context != null) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    //Dismiss the dialog when its window loses focus.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Before any getMyDialog call, the static myDialog is null and focus changes are ignored.
        if (myDialog == null) {
            return;
        }
        if (!hasFocus) {
            dismiss();
        }
    }

    /**
     * Passing false makes the Back key leave the dialog open.
     */
    public void isBackUndo(boolean isDismiss) {
        setCancelable(isDismiss);
    }

    public void setSettingDialogCallBack(SettingDialogCallBack settingDialogCallBack) {
        this.settingDialogCallBack = settingDialogCallBack;
    }

    public interface SettingDialogCallBack {
        void onActionClick(int code);
    }

}
