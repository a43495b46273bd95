/*
 * Holds shared key names and code values for the generate module, and forwards credential setters
 * to the shared HVEApplication instance, so credentials are kept there rather than in this class.
 */
package com.huawei.hms.videoeditor.generate.api;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;

public class GenerateApplication {

    public static final String NAME = "name";

    public static final String DESCRIPTION = "description";

    public static final String COVER_URL = "coverUrl";

    public static final String EXPORT_TYPE_TAG = "exportType";

    /**
     * Export type codes are consecutive: 100 normal, 101 template, 102 template relay.
     */
    public static final int NORMAL_EXPORT_TYPE = 100;

    public static final int TEMPLATE_EXPORT_TYPE = 101;

    public static final int TEMPLATE_RELAY_EXPORT_TYPE = 102;

    public static final String TEMPLATE_ID = "templateId";

    public static final String MATERIAL_DATA = "MaterialData";

    public static final String TEMPLATE_RESOURCE = "TemplateResource";

    public static final String START_MODE = "start_mode";

    public static final int START_MODE_WITH_EXPORT = 1;

    public static final int START_MODE_IMPORT_FROM_EDITOR = 2;

    public static final String START_ACTION = "com.huawei.hms.videoeditor.generate.START";

    public static final String VIDEO_PATH = "video_path";

    /**
     * Volatile so that a thread reading this field outside the lock in getInstance sees a fully
     * built instance, not a partly set reference.
     */
    public volatile static GenerateApplication mApplication = null;

    public GenerateApplication() {
    }


    public void setApiKey(String apiKey) {
        HVEApplication.getInstance().setApiKey(apiKey);
    }

    public void setAccessToken(String accessToken) {
        HVEApplication.getInstance().setAccessToken(accessToken);
    }

    /**
     * Creates the instance lazily with double-checked locking: the outer null test avoids locking
     * once it is set, and the inner test stops two racing threads from each creating one.
     */
    public static GenerateApplication getInstance() {
        if (mApplication == null) {
            synchronized (GenerateApplication.class) {
                if (mApplication == null) {
                    mApplication = new GenerateApplication();
                }
            }
        }
        return mApplication;
    }


}
