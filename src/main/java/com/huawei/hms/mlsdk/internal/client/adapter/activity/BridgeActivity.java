/*
 * Launches an Intent passed to it in its own extras, waits for that activity to return, logs the
 * outcome and closes itself. onCreate sets up the window and then starts the inner activity, and
 * onActivityResult calls finish.
 */
package com.huawei.hms.mlsdk.internal.client.adapter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hms.ml.common.utils.SmartLog;

public class BridgeActivity extends Activity {
    public static final String TAG = BridgeActivity.class.getSimpleName();

    public static final int BRIDGE_REQUEST_CODE = 2084;

    public static final int RESULT_FAILED = 0;

    public static final int RESULT_SUCCESS = -1;

    public static final int KIT_UPDATE_RESULT_FAILED = 0;

    public static final int KIT_UPDATE_RESULT_SUCCESS = 1;

    public static final int KIT_UPDATE_RESULT_UPDATE_LATER = 2;

    public static final int KIT_UPDATE_RESULT_CANCELED = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialActivityFeature();
        startModuleDownloadActivity();
    }

    private void initialActivityFeature() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void startModuleDownloadActivity() {
        Intent intentAgent = null;
        try {
            // The extra is read as a Parcelable Intent, and any error while reading it is only
            // logged. A missing or unreadable extra leaves intentAgent null, so nothing is
            // launched.
            intentAgent = getIntent().getParcelableExtra("module_download_activity");
        } catch (Exception e) {
            SmartLog.e(TAG, "startModuleDownloadActivity failed");
        }
        if (intentAgent != null) {
            startActivityForResult(intentAgent, BRIDGE_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int kitUpdateResult = -1;
        if (data != null) {
            // A null data Intent or a missing extra leaves the value at -1, which matches none of
            // the KIT_UPDATE_RESULT constants.
            kitUpdateResult = data.getIntExtra("kit_update_result", -1);
        }

        SmartLog.w(TAG, "requestCode = " + requestCode);
        SmartLog.w(TAG, "resultCode = " + resultCode);
        SmartLog.w(TAG, "kitUpdateResult = " + kitUpdateResult);

        // The activity finishes after any result, whatever the codes were.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
