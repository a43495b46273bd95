/*
 * Runs a video export screen. onCreate copies the export request from the Intent into static
 * fields, sets up the navigation host and a cover image, and wires the SeekBar, TextureView and
 * one MediaPlayer. Public methods such as startConfirm, setExportProgress, exportSuccess and
 * exportFail switch the overlay views on the UI thread. After exportSuccess, clicking the
 * TextureView plays previewVideoPath through the player, whose prepare, completion and size
 * callbacks land on this class. A self-reposting Handler message keeps the SeekBar on the player's
 * position, and the visibility of iv_flag and tv_flag together records whether the preview is
 * unplayed, playing or paused.
 */
package com.huawei.hms.videoeditor.generate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.huawei.hms.videoeditor.apk.support.ImageRequestBuilder;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.generate.activity.BaseActivity;
import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.videoeditor.generate.fragment.GenerateVideoExportDoneFragment;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.generate.template.activity.TemplateGenerateActivity;
import com.huawei.hms.videoeditor.generate.utils.FileUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.generate.view.dialog.TemplateAdmitDialog;
import com.huawei.hms.videoeditor.ui.common.view.navigator.FixFragmentNavigator;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements the TextureView and MediaPlayer listener interfaces itself, so the single player and
 * the texture view report straight to this instance.
 */
public class ExportActivity extends BaseActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener {
    public static final String TAG = "MainActivity";

    /**
     * The Handler message code that moves the SeekBar to the player's current position.
     */
    public static final int MEDIA_PREPARE = 1000;

    /**
     * Built once at class load from the external storage root.
     */
    public static final String TAIL_FILE_PATH_BOY = Environment.getExternalStorageDirectory().getPath() + "/PetalClip/tail_boy.mp4";

    public static final String TAIL_FILE_PATH_GIRL = Environment.getExternalStorageDirectory().getPath() + "/PetalClip/tail_girl.mp4";

    /**
     * Created in initPlayer, then released and set to null in onDestroy; every reset and prepare
     * reuses this one instance.
     */
    public MediaPlayer mPlayer;

    /**
     * Wraps the TextureView's SurfaceTexture. It is replaced in onSurfaceTextureAvailable and
     * released in onSurfaceTextureDestroyed.
     */
    private Surface mSurface;

    public View mShadeView;

    public ImageView ivPic, back, iv_flag;

    public TextureView mTextureView;

    public SeekBar mSeekBar;

    public TextView tv_flag, mVideoCurrentTime, tv_flag_tips, tv_progress;

    public ProgressBar mProgressbar;

    public LinearLayout llProgress;

    /**
     * View size from the surface callbacks, kept as a float so the centering math in
     * updateTextureViewSizeCenter divides without truncation.
     */
    public float mTextureViewHeight;

    public float mTextureViewWidth;

    /**
     * Video size reported by onVideoSizeChanged; combined with the view size it keeps the aspect
     * ratio.
     */
    public int videoWidth;

    public int videoHeight;

    /**
     * Static request data, set from the Intent in onCreate and reachable through the static
     * accessors at the end of the class.
     */
    public static String mCoverUrl;

    public static String mName;

    public static String mDescription;

    /**
     * Wall-clock milliseconds when onCreate ran; exportFail builds the name of the file to delete
     * from it.
     */
    public static long time;

    public static int exportType;

    /**
     * getStringExtra returns null when the extra is absent, so in that case onCreate replaces this
     * default with null.
     */
    public static String mTemplateId = "-1";
    public static ArrayList<String> mMaterialData;
    public static String mTemplateResource;

    public static String getPreviewVideoPath() {
        return previewVideoPath;
    }

    public static void setPreviewVideoPath(String previewVideoPath) {
        ExportActivity.previewVideoPath = previewVideoPath;
    }

    /**
     * Path of the finished export. It is set through the static setter, played on the first
     * preview click and handed on by startTemplateActivity.
     */
    public static String previewVideoPath;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread creating it, which is
     * the UI thread during activity construction.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MEDIA_PREPARE:
                    // Each message copies the current position into the SeekBar and queues the
                    // next message with no delay. The loop keeps running until
                    // removeMessages(MEDIA_PREPARE) is called in the pause branch of the click
                    // handler or in onPause. Progress set here has fromUser false, so the seek
                    // listener does not seek back.
                    mSeekBar.setProgress(mPlayer.getCurrentPosition());
                    // Dropping any queued copy first keeps exactly one message in the queue.
                    mHandler.removeMessages(MEDIA_PREPARE);
                    mHandler.sendEmptyMessage(MEDIA_PREPARE);
                    break;
            }
        }
    };

    /**
     * Set by onBackPressed so that exportFail only deletes the partial file and leaves the views
     * alone.
     */
    public boolean forceStop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_main);
        // Records the start time before any export can fail, since exportFail derives the partial
        // file name from it.
        ExportActivity.this.setTime(System.currentTimeMillis());
        // Falls back to the normal export type when the extra is missing.
        exportType = getIntent().getIntExtra("exportType", GenerateApplication.NORMAL_EXPORT_TYPE);
        mTemplateId = getIntent().getStringExtra("templateId");
        mCoverUrl = getIntent().getStringExtra("coverUrl");
        mName = getIntent().getStringExtra("name");
        mDescription = getIntent().getStringExtra("description");
        mMaterialData = getIntent().getStringArrayListExtra("MaterialData");
        mTemplateResource = getIntent().getStringExtra("TemplateResource");
        setStatusBarColor(ExportActivity.this, R.color.export_bg);
        // Must run after setContentView, because the nav host fragment is looked up by id in the
        // inflated layout.
        initObject();

        mShadeView = findViewById(R.id.shade_export);
        ivPic = findViewById(R.id.pic);
        back = findViewById(R.id.iv_back);
        mVideoCurrentTime = findViewById(R.id.export_video_time);
        mProgressbar = findViewById(R.id.progressbar);
        tv_flag = findViewById(R.id.tv_flag);
        iv_flag = findViewById(R.id.iv_flag);
        tv_flag_tips = findViewById(R.id.tv_flag_tips);
        tv_progress = findViewById(R.id.tv_progressbar);
        llProgress = findViewById(R.id.ll_progressbar);
        initSeekBar();
        initTextureView();

        // The surface callback fires only after layout, and by then this has created the player
        // the surface is attached to.
        initPlayer();
        HuaweiVideoEditor editor = HuaweiVideoEditor.getInstance();
        if (editor != null) {
            // A cover path from the Intent is decoded and shown directly.
            if (!TextUtils.isEmpty(mCoverUrl)) {
                ivPic.setImageBitmap(BitmapFactory.decodeFile(mCoverUrl));
            } else {
                try {
                    // Without a cover path, the first asset of the timeline's cover lane is used.
                    // Any exception here, such as an empty lane, falls back to grabbing the frame
                    // at time 0 and saving it as a JPEG named by the current milliseconds.
                    mCoverUrl = editor.getTimeLine().getVideoCoverLane().getAssets().get(0).getPath();
                } catch (Exception e) {
                    editor.getBitmapAtSelectedTime(0, new HuaweiVideoEditor.ImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap, long timestamp) {
                            try {
                                mCoverUrl = FileUtils.saveBitmap(getApplicationContext(), bitmap, System.currentTimeMillis() + "cover.jpg");
                                SmartLog.e(TAG, "save cover image success. " + mCoverUrl);
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int errorCode) {

                        }
                    });
                }
                // Posted so the decode runs after the view is laid out. It shows whatever path
                // mCoverUrl holds at that moment and does nothing while that path is empty.
                mTextureView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mCoverUrl)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(mCoverUrl);
                            ivPic.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }

        // The back icon asks the editor to interrupt the export and then closes the screen; unlike
        // onBackPressed, it leaves forceStop false.
        back.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuaweiVideoEditor editor = HuaweiVideoEditor.getInstance();
                if (editor != null) {
                    editor.interruptVideoExport();
                }
                finish();
            }
        }));
        forceStop = false;
    }

    /**
     * Dragging the bar pauses playback and shows the time label, and releasing it resumes
     * playback; the bar is drawn thicker while it is touched.
     */
    private void initSeekBar() {
        mSeekBar = this.findViewById(R.id.export_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. Progress is in milliseconds because onPrepared
                // sets the maximum to the duration, so parseTime can format it directly.
                if (fromUser) {
                    mVideoCurrentTime.setText(parseTime(progress));
                    mPlayer.seekTo(progress);
                    mSeekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (iv_flag != null && iv_flag.getVisibility() == View.VISIBLE) {
                    iv_flag.setVisibility(View.INVISIBLE);
                }
                if (mShadeView != null) {
                    showShade(false);
                }
                // setMinHeight and setMaxHeight exist only from API 29, so older devices keep the
                // default bar height.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    mSeekBar.setMinHeight((int) (getResources().getDimension(R.dimen.dp_3)));
                    mSeekBar.setMaxHeight((int) (getResources().getDimension(R.dimen.dp_3)));
                }
                mSeekBar.setThumb(ContextCompat.getDrawable(getApplicationContext(), R.drawable.seekbar_bar_ct));
                mVideoCurrentTime.setVisibility(View.VISIBLE);

                // Playback pauses during the drag; onStopTrackingTouch restarts it at the new
                // position.
                mPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    mSeekBar.setMinHeight((int) (getResources().getDimension(R.dimen.dp_2)));
                    mSeekBar.setMaxHeight((int) (getResources().getDimension(R.dimen.dp_2)));
                }
                mSeekBar.setThumb(ContextCompat.getDrawable(getApplicationContext(), R.drawable.seekbar_bar_ct_translate));
                // The time label fades out instead of disappearing at once.
                hideAlphaAction(mVideoCurrentTime);

                mPlayer.start();
            }
        });
    }

    /**
     * The view starts unclickable; exportSuccess enables clicks and exportFail disables them
     * again.
     */
    private void initTextureView() {
        mTextureView = this.findViewById(R.id.video_texture_view);
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setClickable(false);
        mTextureView.setOnClickListener(v -> {
            // 根据下面图片显示状态设置TextureView点击事件，播放完，图片显示，点击播放；播放暂停，图片显示，点击播放；播放，图片不显示，点击暂停
            if (iv_flag.getVisibility() == View.VISIBLE && tv_flag.getVisibility() == View.VISIBLE) {
                // Both flags visible is the state exportSuccess leaves. The preview then starts
                // from the beginning by resetting and preparing the player, and playback itself
                // begins in onPrepared.
                showShade(false);
                iv_flag.setVisibility(View.INVISIBLE);
                tv_flag.setVisibility(View.INVISIBLE);
                tv_flag_tips.setVisibility(View.INVISIBLE);
                ivPic.setVisibility(View.VISIBLE);
                play(previewVideoPath);
            } else if (iv_flag.getVisibility() == View.INVISIBLE) {
                // iv_flag hidden means the preview is playing, so this pauses it and stops the
                // seek-tracking loop.
                showShade(true);
                iv_flag.setVisibility(View.VISIBLE);
                mSeekBar.setThumb(ContextCompat.getDrawable(getApplicationContext(), R.drawable.seekbar_bar_ct_translate));
                mHandler.removeMessages(MEDIA_PREPARE);
                mPlayer.pause();
            } else if (iv_flag.getVisibility() == View.VISIBLE && tv_flag.getVisibility() == View.INVISIBLE) {
                // iv_flag shown with tv_flag hidden means the preview is paused after a first
                // play, so playback resumes and the tracking loop restarts.
                showShade(false);
                iv_flag.setVisibility(View.INVISIBLE);
                mSeekBar.setThumb(ContextCompat.getDrawable(getApplicationContext(), R.drawable.seekbar_bar_ct_translate));
                mHandler.sendEmptyMessage(MEDIA_PREPARE);
                mPlayer.start();
            }
        });
    }

    /**
     * Creates the player only once per instance and registers this activity for all four
     * callbacks.
     */
    private void initPlayer() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnInfoListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnVideoSizeChangedListener(this);
        }
    }

    private void play(String filePath) {
        // An empty or null path is ignored and the player is left as it was.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        resetMediaPlayer(filePath);
    }

    private void resetMediaPlayer(String filePath) {
        try {
            if (mPlayer != null) {
                // reset returns the player to the idle state that setDataSource requires, so the
                // same instance can load a file again. prepareAsync returns at once, and
                // onPrepared starts playback.
                mPlayer.reset();
                mPlayer.setDataSource(this, Uri.parse(filePath));
                mPlayer.prepareAsync();
            }
        } catch (RuntimeException e) {
            // Failures are only logged; the player stays in whatever state the failing call left
            // it.
            SmartLog.e(TAG, "prepare fail RuntimeException");
        } catch (Exception e) {
            SmartLog.e(TAG, "prepare fail Exception");
        }
    }

    public void initObject() {
        Fragment navHostFragment = this.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_export);
        // Without the nav host fragment in the layout there is nothing to configure.
        if (navHostFragment == null) {
            return;
        }

        NavController navController = NavHostFragment.findNavController(navHostFragment);
        NavigatorProvider provider = navController.getNavigatorProvider();
        FixFragmentNavigator fragmentNavigator = new FixFragmentNavigator(this, navHostFragment.getChildFragmentManager(), navHostFragment.getId());
        // Registered before setGraph, because setGraph creates the start destination with the
        // navigators the provider already holds.
        provider.addNavigator(fragmentNavigator);
        navController.setGraph(R.navigation.nav_graph_generate_video_export);
    }

    public void showShade(boolean isShow) {
        if (isShow) {
            // Hidden with GONE rather than INVISIBLE, so the shade takes no layout space.
            mShadeView.setVisibility(View.VISIBLE);
        } else {
            mShadeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the play icon hidden when the player is still running on return.
        if (mPlayer != null && mPlayer.isPlaying()) {
            if (iv_flag != null) {
                iv_flag.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void startConfirm() {
        // Shows the progress row. The null checks here and in the next two methods avoid a crash
        // when the views have not been looked up yet.
        if (llProgress != null) {
            llProgress.setVisibility(View.VISIBLE);
        }
        if (mProgressbar != null) {
            mProgressbar.setVisibility(View.VISIBLE);
        }
    }

    public void exportAgain() {
        // Hides the result text and icon; exportAgainFail below only hides the progress views.
        if (tv_flag != null) {
            tv_flag.setVisibility(View.INVISIBLE);
        }
        if (iv_flag != null) {
            iv_flag.setVisibility(View.INVISIBLE);
        }
    }

    public void exportAgainFail() {
        if (llProgress != null) {
            llProgress.setVisibility(View.INVISIBLE);
        }
        if (mProgressbar != null) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setExportProgress(final int exportProgress) {
        // Posted to the UI thread, so callers on any thread can use it; the text shows the bare
        // number.
        this.runOnUiThread(() -> {
            tv_progress.setText(String.valueOf(exportProgress));
            mProgressbar.setProgress(exportProgress);
        });
    }

    public void exportFail() {
        // The file being written is named by this screen's start time; the last finished export
        // (previewVideoPath) stays.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/PetalClip/" + getTime() + ".mp4");
        if (file.isFile() && file.exists()) {
            file.delete();
        }

        // When the user left with back the activity is finishing, so only the file cleanup runs.
        if (forceStop) {
            return;
        }
        this.runOnUiThread(() -> {
            // Failure disables the preview click and swaps iv_flag to the failure image; tv_flag's
            // visibility is not changed here.
            mTextureView.setClickable(false);
            tv_flag.setText(R.string.export_fail);
            iv_flag.setImageResource(R.drawable.bg_export_fail);
            iv_flag.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.INVISIBLE);
            llProgress.setVisibility(View.INVISIBLE);
        });
    }

    public void exportSuccess() {
        this.runOnUiThread(() -> {
            // Enables the preview click and shows both flags, which is the state the first branch
            // of the TextureView click handler checks for.
            mTextureView.setClickable(true);
            tv_flag.setText(R.string.export_done_daochu);
            tv_flag_tips.setText(R.string.export_tpis);
            iv_flag.setImageResource(R.drawable.icon_video_play);
            iv_flag.setVisibility(View.VISIBLE);
            tv_flag.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.INVISIBLE);
            llProgress.setVisibility(View.INVISIBLE);
        });
    }

    public void finishClick(View view) {
        // For the relay export type the exported file is removed before closing; for other types
        // it is kept.
        if (exportType == GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE) {
            File file = new File(GenerateVideoExportDoneFragment.DEST_FILE_DIR + GenerateVideoExportDoneFragment.destFileName);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
        finish();
    }

    public void uploadClick() {
        // The permission flag is stored under the same fixed phrase the dialog input must match,
        // and it defaults to false.
        boolean isAllow = SPManager.get("HW_Template_permission").getBoolean("Petals clip is very good!", false);
        if (isAllow) {
            startTemplateActivity();
        } else {
            TemplateAdmitDialog dialog = new TemplateAdmitDialog(this);
            dialog.setOnPositiveClickListener(new TemplateAdmitDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick(String name) {
                    dialog.dismiss();
                    // A matching input stores the flag, so later clicks skip the dialog; any other
                    // input only shows a rejection toast.
                    if (!TextUtils.isEmpty(dialog.getInputText()) && TextUtils.equals(dialog.getInputText(), "Petals clip is very good!")) {
                        SPManager.get("HW_Template_permission").put("Petals clip is very good!", true);
                        startTemplateActivity();
                    } else {
                        ToastWrapper.makeText(ExportActivity.this, "不允许使用", Toast.LENGTH_LONG).show();
                    }
                }
            });
            dialog.setOnCancelClickListener(dialog::dismiss);
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before interrupting, so any exportFail that follows skips the view updates.
        forceStop = true;
        HuaweiVideoEditor editor = HuaweiVideoEditor.getInstance();
        if (editor != null) {
            editor.interruptVideoExport();
        }
        finish();
        super.onBackPressed();
    }

    private void startTemplateActivity() {
        Intent intent = new Intent(ExportActivity.this, TemplateGenerateActivity.class);
        // Hands the finished export's path to the template screen.
        intent.putExtra("video_path", previewVideoPath);
        startActivity(intent);
    }

    public void showLoginPrompt() {

        runOnUiThread(() -> {
            iv_flag.setVisibility(View.VISIBLE);
            tv_flag.setVisibility(View.VISIBLE);
            tv_flag_tips.setVisibility(View.VISIBLE);
            tv_flag.setText(R.string.login_prompt);
            tv_flag_tips.setText(R.string.login_wait);
            // 60 dp in each direction, converted to pixels for the current density, sets the size
            // of the loaded image.
            int imageWidth = SizeUtils.dp2Px(this, 60);
            int imageHeight = SizeUtils.dp2Px(this, 60);
            ImageRequestBuilder imageRequestBuilder = ImageRequestManager.with(this).newRequest()
                    .resize(imageWidth, imageHeight);
            // Loads the exporting drawable into iv_flag through the image request, in place of a
            // static icon.
            imageRequestBuilder.load(R.drawable.exporting).into(iv_flag);
        });
    }

    public void hideLoginPrompt() {
        runOnUiThread(() -> {
            // Uses GONE, unlike the INVISIBLE used elsewhere, so these views also give up their
            // layout space.
            iv_flag.setVisibility(View.GONE);
            tv_flag.setVisibility(View.GONE);
            tv_flag_tips.setVisibility(View.GONE);
        });
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onPause() {
        super.onPause();

        if (mPlayer != null) {
            // Pausing leaves iv_flag visible. A later click therefore resumes if tv_flag is
            // hidden, or restarts from the beginning if tv_flag is still shown.
            mPlayer.pause();
            mSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_bar_ct_translate));
        }
        if (iv_flag != null) {
            iv_flag.setVisibility(View.VISIBLE);
        }
        if (mHandler != null) {
            // Stops the seek-tracking loop while the screen is not in front.
            mHandler.removeMessages(MEDIA_PREPARE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // Listeners are cleared first so no callback reaches the activity during teardown; the
            // field is nulled so the later null checks skip it.
            mPlayer.setOnPreparedListener(null);
            mPlayer.setOnInfoListener(null);
            mPlayer.setOnCompletionListener(null);
            mPlayer.setOnVideoSizeChangedListener(null);
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarts from the beginning and turns looping on; with looping on, MediaPlayer repeats
        // without calling this method again.
        mp.start();
        mp.setLooping(true);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false marks the info event as not handled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            // The SeekBar range becomes the duration in milliseconds, matching getCurrentPosition
            // and parseTime.
            mSeekBar.setVisibility(View.VISIBLE);
            mSeekBar.setMax(mp.getDuration());
        }
        if (mPlayer != null) {
            mPlayer.start();
            // Starts the seek-tracking loop 300 ms after playback begins.
            mHandler.sendEmptyMessageDelayed(MEDIA_PREPARE, 300);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A surface is attached only when the player already exists, and the old Surface is
        // released before the new wrapper replaces it.
        if (mPlayer != null) {
            mTextureViewWidth = width;
            mTextureViewHeight = height;
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = new Surface(surface);
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mTextureViewWidth = width;
        mTextureViewHeight = height;
        // Recomputes the transform for the new view size.
        updateTextureViewSizeCenter();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mPlayer != null) {
            // Detaches the player before the Surface is released so it stops drawing into it.
            // Returning true lets the TextureView release the SurfaceTexture itself.
            mPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth, int videoHeight) {
        // Reads the size back from the player, and the new values feed the centering transform.
        this.videoWidth = mediaPlayer.getVideoWidth();
        this.videoHeight = mediaPlayer.getVideoHeight();
        updateTextureViewSizeCenter();
    }

    private void updateTextureViewSizeCenter() {
        // Fits the video inside the view at its own aspect ratio, centered. Example: a 1080x1920
        // view showing a 1920x1080 video gives sx 0.5625 and sy about 1.78. The first two steps
        // map the stretched content back to 1920x1080, centered at an offset of (-420, 420). Since
        // sx < sy, it is then scaled by 0.5625 about the view center to 1080x607.5, leaving bands
        // above and below.
        float sx = mTextureViewWidth / (float) videoWidth;
        float sy = mTextureViewHeight / (float) videoHeight;

        Matrix matrix = new Matrix();

        // 第1步:把视频区移动到View区,使两者中心点重合.
        matrix.preTranslate((mTextureViewWidth - videoWidth) / 2, (mTextureViewHeight - videoHeight) / 2);

        // 第2步:因为默认视频是fitXY的形式显示的,所以首先要缩放还原回来.
        matrix.preScale(videoWidth / mTextureViewWidth, videoHeight / mTextureViewHeight);

        // 第3步,等比例放大或缩小,直到视频区的一边和View一边相等.如果另一边和view的一边不相等，则留下空隙
        if (sx >= sy) {
            matrix.postScale(sy, sy, mTextureViewWidth / 2, mTextureViewHeight / 2);
        } else {
            matrix.postScale(sx, sx, mTextureViewWidth / 2, mTextureViewHeight / 2);
        }

        // The transform is applied only if the view exists; postInvalidate requests a redraw and
        // can be called from any thread.
        if (mTextureView != null) {
            mTextureView.setTransform(matrix);
            mTextureView.postInvalidate();
        }
    }

    /**
     * Fades the view from opaque to clear over 200 ms with acceleration. Fill-after holds it
     * clear, and it is then set INVISIBLE.
     */
    private void hideAlphaAction(final View view) {
        if (view == null) {
            return;
        }
        AlphaAnimation alphaAction = new AlphaAnimation(1, 0);
        alphaAction.setDuration(200);
        alphaAction.setFillAfter(true);
        alphaAction.setInterpolator(new AccelerateInterpolator());
        alphaAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(alphaAction);
    }

    @SuppressLint("SimpleDateFormat")
    private String parseTime(int currentTime) {
        // Formats milliseconds as a Date in UTC, so 75000 gives "01:15". Hours
        // are not shown, so 3675000 also gives "01:15".
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(currentTime));
    }

    /**
     * Static accessors for the request fields. They read and write values shared by every
     * instance, not per-instance state.
     */
    public static String getCoverUrl() {
        return mCoverUrl;
    }

    public static void setCoverUrl(String mCoverUrl) {
        ExportActivity.mCoverUrl = mCoverUrl;
    }

    public static String getName() {
        return mName;
    }

    public static void setName(String mName) {
        ExportActivity.mName = mName;
    }

    public static String getDescription() {
        return mDescription;
    }

    public static void setDescription(String mDescription) {
        ExportActivity.mDescription = mDescription;
    }

    public static long getTime() {
        return time;
    }

    public static void setTime(long time) {
        ExportActivity.time = time;
    }

    public static int getExportType() {
        return exportType;
    }

    public static void setExportType(int exportType) {
        ExportActivity.exportType = exportType;
    }

    public static String getmTemplateId() {
        return mTemplateId;
    }

    public static void setmTemplateId(String mTemplateId) {
        ExportActivity.mTemplateId = mTemplateId;
    }

    /**
     * Returns the same list stored from the Intent or passed to the setter.
     */
    public static List<String> getMaterialData() {
        return mMaterialData;
    }

    public static void setMaterialData(ArrayList<String> materialData) {
        ExportActivity.mMaterialData = materialData;
    }
}
