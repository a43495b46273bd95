package com.huawei.hms.videoeditor.ui.mediaeditor.pip;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.ui.mediapick.MediaPickActivity;

/**
 * Picks one video or picture for the editor: to lay over the video (picture in picture) or to replace an
 * asset ("isReplaceAsset"); the pick is returned to the editor.
 */
public class PictureInPicActivity extends MediaPickActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getIntent().putExtra(MAX_COUNT, 1);
        getIntent().putExtra(FOR_RESULT, true);
        super.onCreate(savedInstanceState);
    }
}
