/*
 * Holds the process-wide application object: onCreate publishes it through a static field and
 * initializes HmcBase with the application context. It also keeps a template tab index that other
 * code can read and write.
 */
package com.huawei.hms.ml.mediacreative;

import android.app.Application;

import com.huawei.hms.videoeditor.hmcbase.HmcBase;

/**
 * Application Class
 */
public class HuaweiVideoEditorApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    public static HuaweiVideoEditorApplication instance;

    /**
     * Stays at -1 until setTemplateTabIndex stores a value.
     */
    public int mTemplateTabIndex = -1;

    public static HuaweiVideoEditorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HmcBase.init(getApplicationContext());
    }

    public int getTemplateTabIndex() {
        return mTemplateTabIndex;
    }

    public void setTemplateTabIndex(int templateTabIndex) {
        mTemplateTabIndex = templateTabIndex;
    }
}
