package com.huawei.hms.videoeditor.ui.api;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.ui.MediaLauncherActivity;

/**
 * Entry of the editor UI: takes the account and key for the SDK and opens the editor.
 */
public class MediaApplication {
    private static volatile MediaApplication instance;

    public static MediaApplication getInstance() {
        if (instance == null) {
            synchronized (MediaApplication.class) {
                if (instance == null) {
                    instance = new MediaApplication();
                }
            }
        }
        return instance;
    }

    public void setApiKey(String apiKey) {
        HVEApplication.getInstance().setApiKey(apiKey);
    }

    public void setAccountId(String accountId) {
        HVEApplication.getInstance().setAccountId(accountId);
    }

    /**
     * Opens MediaLauncherActivity: with no option it picks new media (start mode 1), else it uses the
     * option's start mode and draft id.
     */
    public void launchEditorActivity(Context context, VideoEditorLaunchOption option) {
        Intent intent = new Intent(context, MediaLauncherActivity.class);
        if (option == null) {
            intent.putExtra("start_mode", 1);
        } else {
            intent.putExtra("start_mode", option.getStartMode());
            intent.putExtra("draftId", option.getDraftId());
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
