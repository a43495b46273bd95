package com.huawei.hms.videoeditor.hmcbase;

import android.content.Context;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hvi.ability.component.init.HVIAbilitySDK;
import com.huawei.hvi.ability.component.log.ICrashListener;

import java.io.File;

/**
 * Base set-up of the app at start: gives the ability SDK and the editor library the application context, and
 * has crash logs written into the "crash" folder that the crash upload reads.
 */
public class HmcBase {
    private HmcBase() {
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (!HVIAbilitySDK.isContextInit()) {
            HVIAbilitySDK.initContext(appContext);
        }
        if (HVEEditorLibraryApplication.getContext() == null) {
            HVEEditorLibraryApplication.setContext(appContext);
        }
        File crashDir = new File(appContext.getExternalFilesDir("").getParentFile(), "crash");
        HVIAbilitySDK.initCrashLog(crashDir.getPath() + File.separator, null, (ICrashListener) null);
    }
}
