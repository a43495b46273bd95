package com.huawei.hms.mlplugin.asr;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hms.mlplugin.asr.view.VoiceWaveView;

/**
 * Base of the speech capture screen: sets the layout and lets the subclass find its views.
 */
public abstract class BaseActivity extends Activity {
    public VoiceWaveView waveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    public abstract void initViews();

    public abstract int getLayoutId();
}
