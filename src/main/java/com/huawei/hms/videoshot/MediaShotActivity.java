/*
 * Camera screen that previews through a HuaweiVideoEditor bound to the preview layout, and records
 * videos or takes pictures depending on the mode held in MediaShotViewModel. Mode, flash and zoom
 * live in the view model. The activity observes them to select its buttons and sends taps back to
 * it. The path of each finished recording or saved picture goes to the view model through addPath.
 * Filter and sticker panels are shown in the nested navigation host.
 */
package com.huawei.hms.videoshot;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoshot.viewmodel.MediaShotViewModel;

import java.io.File;
import java.io.IOException;

/**
 * Camera screen: records videos (video mode) or takes pictures (photo mode) through the editor's camera,
 * with flash and zoom toggles and the filter and sticker panels.
 */
public class MediaShotActivity extends BaseActivity {
    private static final String TAG = "MediaShotActivity";

    private MediaShotViewModel mViewModel;

    private HuaweiVideoEditor mEditor;

    private TextView mVideoMode;

    private TextView mPhotoMode;

    private TextView mCapture;

    /**
     * True between cameraRecord and cameraStopRecord; capture and onDestroy read it.
     */
    private boolean mRecording;

    /**
     * Output path of the running recording, handed to the view model when the recording stops.
     */
    private String mRecordPath;

    /**
     * What the capture button makes.
     */
    public enum Mode {
        VIDEO,
        PHOTO
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_shot);
        mViewModel = new ViewModelProvider(this, mFactory).get(MediaShotViewModel.class);
        ViewGroup previewLayout = findViewById(R.id.shot_preview_layout);
        mVideoMode = findViewById(R.id.shot_mode_video);
        mPhotoMode = findViewById(R.id.shot_mode_photo);
        mCapture = findViewById(R.id.shot_capture);
        View flash = findViewById(R.id.shot_flash);
        View zoom = findViewById(R.id.shot_zoom);

        // The editor is created, its environment set up and then bound to the preview layout, in
        // this order, before any camera call.
        mEditor = HuaweiVideoEditor.create(this);
        mEditor.initEnvironment();
        mEditor.setCameraDisplay(previewLayout);

        mViewModel.getCurrentModeLive().observe(this, this::showMode);
        mViewModel.getFlashLiveDate().observe(this, flash::setSelected);
        // The zoom button shows as selected only when the zoom value is 2.
        mViewModel.getZoomLiveDate().observe(this, value -> zoom.setSelected(value == 2));
        // Selects the mode buttons from the view model's current mode without waiting for the
        // observer.
        showMode(mViewModel.getCurrentMode());

        findViewById(R.id.shot_close).setOnClickListener(v -> finish());
        mVideoMode.setOnClickListener(v -> mViewModel.setMode(Mode.VIDEO));
        mPhotoMode.setOnClickListener(v -> mViewModel.setMode(Mode.PHOTO));
        flash.setOnClickListener(v -> mViewModel.changeFlash());
        zoom.setOnClickListener(v -> mViewModel.changeZoom());
        mCapture.setOnClickListener(v -> capture());
        findViewById(R.id.shot_filter).setOnClickListener(v -> showPanel(R.id.shotFilterFragment));
        findViewById(R.id.shot_sticker).setOnClickListener(v -> showPanel(R.id.shotStickerFragment));
    }

    private void showMode(Mode mode) {
        mVideoMode.setSelected(mode == Mode.VIDEO);
        mPhotoMode.setSelected(mode == Mode.PHOTO);
    }

    private void showPanel(int destinationId) {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_shot);
        // Pops back to the blank destination, which stays on the stack, so panels opened above it
        // are cleared before the new one opens.
        navController.popBackStack(R.id.shotBlankFragment, false);
        navController.navigate(destinationId);
    }

    private File outputDir() {
        File dir = new File(getExternalFilesDir(null), "shot");
        // A failed mkdirs is only logged; the directory is returned anyway.
        if (!dir.exists() && !dir.mkdirs()) {
            SmartLog.e(TAG, "mkdirs failed: " + dir);
        }
        return dir;
    }

    private void capture() {
        // A running recording is stopped on the next tap even if the mode was switched to photo in
        // the meantime.
        if (mViewModel.getCurrentMode() == Mode.VIDEO || mRecording) {
            if (mRecording) {
                mEditor.cameraStopRecord();
                mRecording = false;
                mCapture.setSelected(false);
                mViewModel.addPath(mRecordPath);
            } else {
                // Recordings go to the shot folder of the app's external files directory, named by
                // System.currentTimeMillis with an .mp4 ending.
                mRecordPath = new File(outputDir(), System.currentTimeMillis() + ".mp4").getPath();
                mEditor.cameraRecord(mRecordPath);
                mRecording = true;
                mCapture.setSelected(true);
            }
            return;
        }
        // Photo mode grabs a frame through getBitmapAtSelectedTime with time 0; toasts are posted
        // through runOnUiThread, because nothing here relies on the callback's thread.
        mEditor.getBitmapAtSelectedTime(0, new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long time) {
                try {
                    // The picture is saved as shot/<millis>.jpg through FileUtil, and the path
                    // that saveBitmap returns is added to the view model.
                    FileUtil.createPrivateDir(getApplicationContext(), "shot");
                    String name = "shot" + File.separator + System.currentTimeMillis() + ".jpg";
                    mViewModel.addPath(FileUtil.saveBitmap(getApplicationContext(), bitmap, name));
                } catch (IOException e) {
                    SmartLog.e(TAG, "save photo: " + e.getMessage());
                    runOnUiThread(() -> Toast.makeText(MediaShotActivity.this, R.string.shot_photo_failed,
                        Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void onFail(int errCode) {
                runOnUiThread(() -> Toast.makeText(MediaShotActivity.this, R.string.shot_photo_failed,
                    Toast.LENGTH_SHORT).show());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording that is still running is stopped before the editor is stopped.
        if (mRecording) {
            mEditor.cameraStopRecord();
        }
        mEditor.stopEditor();
    }
}
