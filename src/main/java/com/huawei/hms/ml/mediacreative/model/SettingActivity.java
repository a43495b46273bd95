/*
 * Settings screen that shows the app version and an update marker. It links to feedback, privacy
 * and update checking, and lets a signed-in user sign out. onCreate binds every view before
 * initView and initEvent run, because both read those fields. Sign-out results arrive through an
 * AccountLister callback and are moved onto the UI thread before toasting or closing.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.view.dialog.UpdateAppDialog;
import com.huawei.hms.ml.mediacreative.utils.SharedPreferencesUtils;
import com.huawei.hms.videoeditor.generate.account.AccountManager;
import com.huawei.hms.videoeditor.generate.account.listener.AccountLister;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.generate.utils.ToastUtils;

public class SettingActivity extends BaseActivity {
    public final static String TAG = "SettingActivity";
    // 返回
    public ImageView back;
    // 退出登录
    public TextView quitAccount;
    // 隐私声明、意见反馈
    public ConstraintLayout aboutLayoutStetting, problemLayoutStetting;
    // 更新
    public ConstraintLayout updateSetting;
    public TextView version;
    public Context mContext;
    // 最新版本
    public TextView mSettingRedPointTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        back = findViewById(R.id.back_setting);
        problemLayoutStetting = findViewById(R.id.problem_layout_setting);
        version = findViewById(R.id.version_setting);
        quitAccount = findViewById(R.id.quit_account);
        updateSetting = findViewById(R.id.version_layout_setting);
        aboutLayoutStetting = findViewById(R.id.about_layout_setting);
        mSettingRedPointTv = findViewById(R.id.tv_setting_red_point);
        mContext = this;
        initView();
        initEvent();
    }

    private void initView() {
        // The sign-out row is only made visible when an account is signed in. Otherwise it keeps
        // whatever visibility the layout gives it.
        if (AccountManager.getInstance().isLogin()) {
            quitAccount.setVisibility(View.VISIBLE);
        }
        int result = SharedPreferencesUtils.getInstance().getUpdateResult(this, "has_new");
        // The marker is shown for both HAS_NEW and NOT_NOTICE and hidden for any other stored
        // result.
        if (result == SharedPreferencesUtils.HAS_NEW || result == SharedPreferencesUtils.NOT_NOTICE) {
            mSettingRedPointTv.setVisibility(View.VISIBLE);
        } else {
            mSettingRedPointTv.setVisibility(View.GONE);
        }
    }

    /**
     * 获取版本号名称eg: 1.0.0
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        String mVersionName;
        PackageInfo packageInfo;
        try {
            // Flag 0 requests no extra package details, since only versionName is read.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionName: " + e.getMessage());
            // If the app's own package cannot be found, the screen shows this fixed version text
            // instead of failing.
            mVersionName = "1.0.0";
        }
        return mVersionName;
    }

    private void initEvent() {
        version.setText(getVersionName());

        updateSetting.setOnClickListener(new OnClickRepeatedListener((view) -> {
            UpdateAppDialog.checkUpdate(SettingActivity.this, true);
        }));
        back.setOnClickListener(new OnClickRepeatedListener((view) -> {
            finish();
        }));
        problemLayoutStetting.setOnClickListener(new OnClickRepeatedListener((view) -> {
            // Uses the activity itself as context. The privacy link below uses mContext, which
            // holds the same activity.
            Intent intent = new Intent(this, SuggestionActivity.class);
            startActivity(intent);
        }));
        aboutLayoutStetting.setOnClickListener(new OnClickRepeatedListener((view) -> {
            PrivacyStatementActivity.startActivity(mContext);
        }));

        quitAccount.setOnClickListener(new OnClickRepeatedListener((view) -> {
            AccountManager.getInstance().quitAccount(this, new AccountLister() {
                @Override
                public void onSuccess() {
                    // The UI work is wrapped in runOnUiThread because the callback may run off the
                    // main thread. Toasts and finish must run on the main thread.
                    runOnUiThread(() -> {
                        new ToastUtils().showToast(getApplication(), R.string.account_quit_success);
                        // Only a successful sign-out closes the screen. On error the user stays
                        // here after the failure toast.
                        finish();
                    });
                }

                @Override
                public void onError(Exception e) {
                    runOnUiThread(() -> {
                        new ToastUtils().showToast(getApplication(), R.string.account_quit_failed);
                    });
                }
            });
        }));
    }
}
