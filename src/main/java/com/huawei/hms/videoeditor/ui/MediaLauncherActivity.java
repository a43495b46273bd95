/*
 * Routes a launch to one screen by its start_mode extra and then finishes itself. Mode 1, which is
 * also used when the extra is missing, opens MediaPickActivity; mode 2 opens VideoClipsActivity
 * and passes the caller's draftId on as projectId.
 */
package com.huawei.hms.videoeditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediapick.MediaPickActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

public class MediaLauncherActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int startMode = getIntent().getIntExtra("start_mode", 1);

        switch (startMode) {
            case 1:
                startActivity(new Intent(this, MediaPickActivity.class));
                finish();
                break;

            case 2:
                SafeIntent safeIntent = new SafeIntent(new Intent());
                safeIntent.setClass(this, VideoClipsActivity.class);
                // getStringExtra gives null when draftId is missing, so projectId is then null.
                safeIntent.putExtra("projectId", getIntent().getStringExtra("draftId"));
                startActivity(safeIntent);
                finish();

                break;
            // Any other mode starts nothing and skips finish, so this activity stays open.
            default:
        }

    }
}
