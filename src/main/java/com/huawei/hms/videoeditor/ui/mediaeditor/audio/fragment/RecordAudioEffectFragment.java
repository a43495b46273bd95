/*
 * Shows a panel that records a voice-over while the timeline plays, then adds the recording to the
 * edit as audio. Pressing the microphone image starts timeline playback from the current position
 * and starts recording. Releasing it pauses playback and stops recording. The recorder's finish
 * callback sets isFinish, and the confirm button does nothing until then. Once it is set, confirm
 * adds the most recently modified file in the audio folder at the time captured on press. Record
 * permission is requested at setup, and again on press if missing. A denial opens a dialog leading
 * to the app's system settings.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.audio.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11004;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.ml.mediacreative.utils.PermsUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.audio.AudioRecordManager;
import com.huawei.hms.videoeditor.ui.common.view.audio.IAudioRecordListener;
import com.huawei.hms.ml.mediacreative.model.view.dialog.PermissionDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

import java.io.File;
import java.util.List;

public class RecordAudioEffectFragment extends BaseFragment implements PermsUtils.PermissionCallbacks, View.OnTouchListener {

    public static final String TAG = RecordAudioEffectFragment.class.getSimpleName();
    public final static int PERMISSION_REQUESTS_AUDIO = 1;
    /**
     * Passed to the recorder as its maximum voice duration; the unit is whatever
     * AudioRecordManager uses.
     */
    public static final int MAX_VOICE_TIME = 1800;

    public TextView tv_audio_path;
    /**
     * Evaluated once, when the class loads, under the external storage root; recordings are saved
     * here, and confirm scans this folder to find the file to add.
     */
    public static final String AUDIO_PATH = Environment.getExternalStorageDirectory().getPath() + "/PetalClip/Audio";
    public ImageView mConfirmTv;
    public TextView mTitleTv;

    public VideoClipsPlayViewModel mSdkPlayViewModel;
    public EditPreviewViewModel mEditPreviewViewModel;
    public ImageView mAudioIv;
    /**
     * Set when a recording starts with permission held; confirm only adds a file when this is
     * true.
     */
    public boolean hasRecordAudio = false;

    public File mAudioDir;
    public ImageView mRecordAudioWaveView;
    public MyHandler mMyHandler;

    /**
     * Timeline position captured on press; the confirmed audio is inserted at this time, so it
     * lines up with where playback started.
     */
    public long mCurrentTime;

    public final String[] mPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    /**
     * Set true by the recorder's finish callback and reset to false when a new recording starts;
     * confirm returns early while it is false, including before any recording.
     */
    public boolean isFinish = false;

    public static RecordAudioEffectFragment newInstance() {
        return new RecordAudioEffectFragment();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_add_record_audio;
    }

    @Override
    public void initView(View rootView) {
        // Panel height is 42.5% of the screen height, for example 850 px on a 2000 px tall screen.
        rootView.setLayoutParams(
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (SizeUtils.screenHeight(mActivity) * 0.425f)));
        mTitleTv = rootView.findViewById(R.id.tv_title);
        mConfirmTv = rootView.findViewById(R.id.iv_certain);
        mAudioIv = rootView.findViewById(R.id.audio_iv);
        tv_audio_path = rootView.findViewById(R.id.tv_audio_path);
        mRecordAudioWaveView = rootView.findViewById(R.id.audio_wave_view);
    }

    @Override
    public void initObject() {
        mTitleTv.setText(getString(R.string.edit_item8_3));
        mEditPreviewViewModel = new ViewModelProvider(requireActivity(), mFactory).get(EditPreviewViewModel.class);
        mSdkPlayViewModel = new ViewModelProvider(requireActivity(), mFactory).get(
            VideoClipsPlayViewModel.class);
        // Asks only when the permission is missing and the API level is 23 or higher; below that,
        // permissions are granted at install.
        if (!PermsUtils.isPermissions(getContext(), mPermissions) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(mPermissions, PERMISSION_REQUESTS_AUDIO);
        }
        // Order matters: the folder must be set up before initAudioManager reads mAudioDir's path.
        initAudioPath();
        initAudioManager();
        initAudioWaveView();
    }

    private void initAudioWaveView() {
        showWaveView(false);
    }

    @Override
    public void initData() {

    }

    private void initAudioPath() {

        mAudioDir = new File(AUDIO_PATH);
        SmartLog.e(TAG, mContext.getExternalCacheDir().getAbsolutePath());
        // Creates the folder, including any missing parents, only when it is absent.
        if (!mAudioDir.exists()) {
            mAudioDir.mkdirs();
        }
    }

    private void initAudioManager() {
        AudioRecordManager.getInstance(mContext).setAudioSavePath(mAudioDir.getAbsolutePath());
        AudioRecordManager.getInstance(mContext).setMaxVoiceDuration(MAX_VOICE_TIME);
        AudioRecordManager.getInstance(mContext).setAudioRecordListener(new IAudioRecordListener() {

            @Override
            public void initTipView() {
            }

            @Override
            public void setTimeoutTipView(int counter) {
            }

            @Override
            public void setRecordingTipView() {
            }

            @Override
            public void setAudioShortTipView() {
            }

            @Override
            public void setCancelTipView() {
            }

            @Override
            public void destroyTipView() {
            }

            @Override
            public void onStartRecord() {
            }

            // Success is judged by whether a file exists at the reported path, which picks the
            // toast and the analytics result (1 or 0). Either way isFinish is set so that confirm
            // can proceed.
            @Override
            public void onFinish(Uri audioPath, int recordTimeMSecond) {
                File file = new File(audioPath.getPath());
                if (file.exists()) {
                    Toast.makeText(mActivity, getString(R.string.recordsuccess), Toast.LENGTH_SHORT)
                            .show();
                    postEvent11004(1);
                } else {
                    Toast.makeText(mActivity, getString(R.string.recordfailed), Toast.LENGTH_SHORT)
                            .show();
                    postEvent11004(0);
                }
                isFinish = true;
            }

            // Wraps the 1/0 result in an analytics event and posts it through the shared provider.
            private void postEvent11004(int res) {
                HianalyticsEvent11004 event11004 = new HianalyticsEvent11004();
                event11004.setResult(res);
                HianalyticsLogProvider.getInstance().postEvent(event11004);
            }

            @Override
            public void onAudioDBChanged(int db) {
                SmartLog.e(TAG, db + "");
            }

        });
    }

    /**
     * True loads the animated wave drawable shown while recording; false loads the static one.
     */
    private void showWaveView(boolean show) {
        if (show) {
            ImageRequestManager.with(mContext).load(R.drawable.icon_audio_wave).into(mRecordAudioWaveView);
        } else {
            ImageRequestManager.with(mContext).load(R.drawable.icon_staic_audio_wave).into(mRecordAudioWaveView);
        }
    }

    @Override
    public void initEvent() {
        mConfirmTv.setOnClickListener(v -> {
            if (!isFinish) {
                return;
            }
            if (hasRecordAudio) {
                // A null listing (the folder cannot be read) or an empty folder adds nothing, and
                // the panel still closes.
                File[] files = mAudioDir.listFiles();
                if (files != null && files.length > 0) {
                    // Starts from the first entry and replaces it only when another is strictly
                    // newer; for modification times 100, 300, 200 it picks 300. On a tie, the
                    // earlier entry in listing order wins.
                    File newest = files[0];
                    for (File f : files) {
                        if (f.lastModified() > newest.lastModified()) {
                            newest = f;
                        }
                    }
                    SmartLog.e(TAG, newest.getAbsolutePath());
                    // The most recently modified file in the folder is treated as the newest recording.
                    mEditPreviewViewModel.addAudio(newest.getName(),
                            newest.getAbsolutePath(), mCurrentTime);
                }
            }
            // Closes the panel through the activity whether or not audio was added.
            mActivity.onBackPressed();
        });
        // Returning false leaves the long click unconsumed.
        tv_audio_path.setOnLongClickListener(v -> false);
        mAudioIv.setOnTouchListener(this);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The position is read before playTimeLine so that the insertion time matches the
                // playback start.
                mCurrentTime = mEditPreviewViewModel.getTimeLine().getCurrentTime();
                mEditPreviewViewModel.getEditor().playTimeLine(mCurrentTime, mEditPreviewViewModel.getTimeLine().getEndTime());
                mSdkPlayViewModel.setPlayState(true);
                // Playback starts even without permission; in that case no recording starts and
                // the request is made instead, so the user has to press again after granting.
                if (PermsUtils.isPermissions(getContext(), mPermissions)) {
                    ImageRequestManager.with(mContext).load(R.drawable.start_record).into(mAudioIv);
                    isFinish = false;
                    showWaveView(true);
                    hasRecordAudio = true;
                    AudioRecordManager.getInstance(getContext()).startRecord();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(mPermissions, PERMISSION_REQUESTS_AUDIO);
                    }
                }

                break;
            // Release and cancel are handled the same way: playback pauses, the wave turns static
            // and recording stops.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mEditPreviewViewModel.getEditor().pauseTimeLine();
                mSdkPlayViewModel.setPlayState(false);
                // The context can be null once the fragment is detached, so the icon update is
                // skipped then.
                if (getContext() != null) {
                    ImageRequestManager.with(getContext()).load(R.drawable.over_record).into(mAudioIv);
                }
                showWaveView(false);
                AudioRecordManager.getInstance(getContext()).stopRecord();
                // Shows the finished icon for 1000 ms, then restores the idle microphone icon. The
                // context is re-checked because the fragment may have detached meanwhile.
                new Handler().postDelayed(() -> {
                    if (getContext() != null) {
                        ImageRequestManager.with(getContext()).load(R.drawable.icon_record_audio).into(mAudioIv);
                    }
                }, 1000);
                break;
        }
        // Consuming every event keeps the gesture with this view, so the matching UP or CANCEL is
        // delivered.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermsUtils sorts the results and calls back the granted or denied method on this
        // fragment.
        PermsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onHereToPermissionsGranted(int reqCode, @NonNull List<String> permsGranted) {

    }

    @Override
    public void onHereToPermissionsDenied(int reqCode, @NonNull List<String> permsDenied) {
        // Any denied permission leads to the settings dialog.
        if (permsDenied.size() > 0) {
            showSystemPermissionsSettingDialog();
        }
    }

    //提示用户去系统设置开启权限
    private void showSystemPermissionsSettingDialog() {
        PermissionDialog mBuilder = new PermissionDialog(getContext(), new PermissionDialog.OnClickListener() {
            @Override
            public void onAgree() {

                // Builds a package: URI for this app so the settings screen opens on its details
                // page.
                String mPackName = requireContext().getPackageName();
                Uri mPackAgeUri = Uri.parse("package:" + mPackName);
                Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, mPackAgeUri);
                startActivity(mIntent);

            }

            @Override
            public void onCancel() {
            }
        });
        // The dialog cannot be dismissed by tapping outside it, so the user must choose agree or
        // cancel.
        mBuilder.setCancelable(false);
        mBuilder.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending messages and releases the handler, if one was created.
        if (mMyHandler != null) {
            mMyHandler.removeCallbacksAndMessages(null);
            mMyHandler = null;
        }
        // Releases the shared recorder when the fragment is destroyed.
        AudioRecordManager.getInstance(getContext()).destroyRecord();
    }

    private static class MyHandler extends Handler {

        public MyHandler(RecordAudioEffectFragment fragment) {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
