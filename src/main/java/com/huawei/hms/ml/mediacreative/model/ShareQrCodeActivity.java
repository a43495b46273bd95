/*
 * Shows a QR-code share screen with a back control and a label made of the app name, " V", and the
 * version name from Utils.getVersionName. onCreate inflates the layout, binds views in initView
 * and then attaches the back listener in initObject; that order matters because initObject reads
 * mCodeBack. The static startActivity opens this screen from any Context.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.utils.Utils;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;

public class ShareQrCodeActivity extends BaseActivity {
    public ImageView mCodeBack;
    public TextView version_clip;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_qr_code);
        initView();
        initObject();
    }

    private void initObject() {
        mCodeBack.setOnClickListener(new OnClickRepeatedListener(v -> onBackPressed()));
    }

    private void initView() {
        mCodeBack = findViewById(R.id.code_back);
        version_clip = findViewById(R.id.version_clip);
        version_clip.setText(getResources().getString(R.string.app_name) + " V" + Utils.getVersionName(this));
    }

    /**
     * The screen takes no extras, so callers need only a Context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShareQrCodeActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
