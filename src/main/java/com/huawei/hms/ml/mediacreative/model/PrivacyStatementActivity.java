/*
 * Shows a static privacy statement screen whose only control, a back image, closes it. Other
 * screens open it through the static startActivity helper without building the intent themselves.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;

public class PrivacyStatementActivity extends BaseActivity {
    public ImageView backPrivacyStatement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_statement);
        initView();
    }

    private void initView() {
        backPrivacyStatement = findViewById(R.id.back_privacy_statement);
        backPrivacyStatement.setOnClickListener((view) -> {
            finish();
        });
    }

    /**
     * Starts this screen from the given context. SettingActivity uses it for its about row.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,PrivacyStatementActivity.class);
        context.startActivity(intent);
    }
}
