/*
 * Runs the video editor screen around one HuaweiVideoEditor. onCreate sets up the activity-scoped
 * view models, creates or restores the editor, attaches the preview and play callback, and builds
 * the menu and the timeline fragment. Menu taps go first to onFirstLevelItem and otherwise to
 * OperateItemClickListener. The selected asset's kind, observed from EditPreviewViewModel, swaps
 * the menu items. Results from the picker screens change the lanes, then reload the timeline and
 * refresh the preview. Play callbacks may arrive off the UI thread, so they post their view
 * updates.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.action.ViewController;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.adapter.OnEditItemClickListener;
import com.huawei.hms.videoeditor.ui.common.bean.EditItem;
import com.huawei.hms.videoeditor.ui.common.bean.EditItemOperation;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.MenuControlViewRouter;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.MenuViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.OperateEditItemView;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.OperateItemClickListener;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.pip.PictureInPicActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.ScaleRotateViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.bean.MainViewState;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.fragment.EditPreviewFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.MediaPickActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The video editor: preview with play controls, the timeline, the operation menus of the selected asset and
 * their panels; a draft (extra "projectId") is reopened, else a new draft is made from the picked media
 * ("select_result"). Export hands the draft to the generate module's export screen.
 */
public class VideoClipsActivity extends BaseActivity implements HuaweiVideoEditor.PlayCallback {
    private static final String TAG = "VideoClipsActivity";

    /**
     * Request codes, matched in onActivityResult to decide what the picked media is used for.
     */
    private static final int REQUEST_ADD_MEDIA = 1001;

    private static final int REQUEST_ADD_PIP = 501;

    private static final int REQUEST_REPLACE_MAIN = 1007;

    private static final int REQUEST_REPLACE_PIP = 1013;

    /**
     * Id of the first-level Edit item, handled only in onFirstLevelItem.
     */
    private static final int MENU_EDIT = 1000;

    /**
     * Reuses the record state id, so onFirstLevelItem can pass it straight to the router as a
     * panel id.
     */
    private static final int MENU_RECORD = MainViewState.EDIT_AUDIO_STATE_RECORD;

    private static final int MENU_PIP = MainViewState.EDIT_PIP_STATE_ADD;

    /**
     * Created in createEditor; every other method assumes it already exists.
     */
    private HuaweiVideoEditor mEditor;

    private EditPreviewViewModel mEditPreviewViewModel;

    private VideoClipsPlayViewModel mPlayViewModel;

    private MenuControlViewRouter mRouter;

    private OperateEditItemView mMenuView;

    private EditPreviewFragment mEditPreviewFragment;

    private ImageView mPlayPause;

    private TextView mTimeText;

    /**
     * Only stored and read back through the getters here.
     */
    private boolean mMirrorStatus;

    /**
     * Whether playback is running. The play button, pauseTimeLine and onPlayStopped keep it in
     * step with the editor.
     */
    private boolean mPlaying;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clips);
        ViewGroup preview = findViewById(R.id.video_clips_preview);
        mPlayPause = findViewById(R.id.video_clips_play);
        mTimeText = findViewById(R.id.video_clips_time);

        // All view models come from the same activity-scoped provider and factory, so other
        // screens asking this activity get the same instances.
        mEditPreviewViewModel = new ViewModelProvider(this, mFactory).get(EditPreviewViewModel.class);
        mPlayViewModel = new ViewModelProvider(this, mFactory).get(VideoClipsPlayViewModel.class);
        MenuViewModel menuViewModel = new ViewModelProvider(this, mFactory).get(MenuViewModel.class);
        menuViewModel.setEditPreviewViewModel(mEditPreviewViewModel);
        ScaleRotateViewModel scaleRotateViewModel = new ViewModelProvider(this, mFactory).get(ScaleRotateViewModel.class);

        // Must run before the next lines, which hand the editor to the view model and the display.
        createEditor();
        mEditPreviewViewModel.setEditor(mEditor);
        mEditor.setDisplay(preview);
        mEditor.setPlayCallback(this);

        // Panels opened from the menus go into the video_clips_panel container.
        mRouter = new MenuControlViewRouter(this, R.id.video_clips_panel);
        OperateItemClickListener operateListener = new OperateItemClickListener(this, mEditPreviewViewModel,
            scaleRotateViewModel, menuViewModel);
        operateListener.setMenuControlViewRouter(mRouter);
        ViewGroup menu = findViewById(R.id.video_clips_menu);
        mMenuView = new OperateEditItemView(this, firstLevelItems(), menu, v -> showFirstLevel(),
            new OnEditItemClickListener<EditItem>() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder parent, EditItem data, int position) {
                    // First-level ids are handled here. Every other id, such as an asset
                    // operation, goes to the shared operation listener.
                    if (!onFirstLevelItem(data.id)) {
                        operateListener.onItemClick(parent, data, position);
                    }
                }

                @Override
                public boolean onItemLongClick(RecyclerView.ViewHolder parent, EditItem data, int position) {
                    return operateListener.onItemLongClick(parent, data, position);
                }
            });
        menu.addView(mMenuView.getView());

        mEditPreviewFragment = new EditPreviewFragment();
        // commitNow creates the fragment synchronously, so the calls below can reach it at once.
        getSupportFragmentManager().beginTransaction().add(R.id.video_clips_timeline, mEditPreviewFragment).commitNow();
        // Loads the timeline from the editor that was just created or restored.
        mEditPreviewFragment.setTimeLineDuration(getTimeLine().getDuration());
        mEditPreviewViewModel.reloadMainLane();
        mEditPreviewViewModel.reloadUIData();

        // Each new value of the clicked view type swaps the menu to that asset kind's operations.
        mEditPreviewViewModel.getClickViewType().observe(this, this::showOperations);
        mPlayViewModel.getPlayState().observe(this, playing -> mPlayPause.setSelected(playing));
        mPlayPause.setOnClickListener(v -> {
            if (mPlaying) {
                pauseTimeLine();
            } else {
                // Set before playing, so that a refused play (onPlayFailed) resets it.
                mPlaying = true;
                mEditPreviewFragment.updateVideoState(true);
                mPlayViewModel.setPlayState(true);
                HVETimeLine timeLine = getTimeLine();
                // Plays from the play head to the end of the timeline.
                mEditor.playTimeLine(timeLine.getCurrentTime(), timeLine.getEndTime());
            }
        });
        findViewById(R.id.video_clips_close).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.video_clips_export).setOnClickListener(v -> export());
        // Shows 00:00 against the full duration until playback reports progress.
        updateTime(0);
    }

    private void createEditor() {
        // A non-empty projectId reopens that draft. Otherwise a new project is built from the
        // picked media.
        String projectId = getIntent().getStringExtra("projectId");
        if (!TextUtils.isEmpty(projectId)) {
            mEditor = HuaweiVideoEditor.create(getApplicationContext(), projectId);
            mEditor.initEnvironment();
            mEditor.restoreProject(mEditor.getProjectData(projectId));
            return;
        }
        mEditor = HuaweiVideoEditor.create(getApplicationContext());
        mEditor.initEnvironment();
        // Can be null when no media were passed; appendMedia then adds nothing.
        List<MediaData> media = getIntent().getParcelableArrayListExtra(MediaPickActivity.SELECT_RESULT);
        appendMedia(getVideoLane(), media);
    }

    /**
     * Appends in list order, treating each item as a video or an image.
     */
    private static void appendMedia(HVEVideoLane lane, List<MediaData> media) {
        if (media == null) {
            return;
        }
        for (MediaData data : media) {
            if (data.isVideo()) {
                lane.appendVideoAsset(data.getPath());
            } else {
                lane.appendImageAsset(data.getPath());
            }
        }
    }

    private HVETimeLine getTimeLine() {
        return mEditor.getTimeLine();
    }

    /**
     * The main video lane (made when the draft has none yet).
     */
    public HVEVideoLane getVideoLane() {
        HVETimeLine timeLine = getTimeLine();
        // A new project has no video lane yet, so one is added before index 0 is read.
        if (timeLine.getAllVideoLane().isEmpty()) {
            timeLine.appendVideoLane();
        }
        return timeLine.getVideoLane(0);
    }

    public boolean isMirrorStatus() {
        return mMirrorStatus;
    }

    public void setMirrorStatus(boolean mirrorStatus) {
        mMirrorStatus = mirrorStatus;
    }

    /**
     * The editor has no crop screen; the operation is reported as unavailable.
     */
    public void gotoCropVideoActivity() {
        // Shows a short message only; nothing else happens.
        Toast.makeText(this, R.string.panel_not_available, Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks more media to add at the end of the main lane.
     */
    public void addMediaData() {
        // FOR_RESULT makes the picker return its selection here, handled under REQUEST_ADD_MEDIA.
        startActivityForResult(new Intent(this, MediaPickActivity.class).putExtra(MediaPickActivity.FOR_RESULT, true),
            REQUEST_ADD_MEDIA);
    }

    /**
     * Makes the frame at the play head the video's cover.
     */
    public void showSetCoverImageFragment() {
        // Takes the frame at the current play head.
        long time = getTimeLine().getCurrentTime();
        mEditor.getBitmapAtSelectedTime(time, new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long timeStamp) {
                // The file is written in the callback; the timeline and fragment are then updated
                // on the UI thread. The millisecond timestamp gives each cover its own file name.
                try {
                    FileUtil.createPrivateDir(getApplicationContext(), "cover");
                    String path = FileUtil.saveBitmap(getApplicationContext(), bitmap,
                        "cover" + File.separator + System.currentTimeMillis() + ".jpg");
                    runOnUiThread(() -> {
                        getTimeLine().addCoverImage(path);
                        mEditPreviewFragment.setCoverImage(path);
                    });
                } catch (IOException e) {
                    // On a write failure the cover stays as it was and only a log entry is made.
                    SmartLog.e(TAG, "cover: " + e.getMessage());
                }
            }

            @Override
            public void onFail(int errCode) {
                // A failed frame capture is only logged.
                SmartLog.e(TAG, "cover frame failed: " + errCode);
            }
        });
    }

    public void pauseTimeLine() {
        // The editor is paused first, then the flag, the timeline fragment and the play button
        // state follow.
        mEditor.pauseTimeLine();
        mPlaying = false;
        mEditPreviewFragment.updateVideoState(false);
        mPlayViewModel.setPlayState(false);
    }

    public void seekTimeLine(long time) {
        // Moves the time label along with the seek.
        mEditor.seekTimeLine(time);
        updateTime(time);
    }

    private void updateTime(long time) {
        long duration = getTimeLine().getDuration();
        // Times are in milliseconds. 125000 shows as 02:05. Minutes do not wrap at an hour, so
        // 3720000 shows as 62:00. Locale.ROOT keeps the digits ASCII.
        mTimeText.setText(String.format(Locale.ROOT, "%02d:%02d / %02d:%02d", time / 60000, time / 1000 % 60,
            duration / 60000, duration / 1000 % 60));
    }

    private static List<EditItemOperation> firstLevelItems() {
        // The three first-level entries: edit, record audio and picture-in-picture.
        return Arrays.asList(new EditItemOperation(MENU_EDIT, R.drawable.ic_menu_edit, R.string.menu_edit),
            new EditItemOperation(MENU_RECORD, R.drawable.icon_record_audio, R.string.edit_item8_3),
            new EditItemOperation(MENU_PIP, R.drawable.ic_menu_pip, R.string.menu_pip));
    }

    /**
     * Returns true when the id was handled here, which stops it being forwarded.
     */
    private boolean onFirstLevelItem(int id) {
        switch (id) {
            case MENU_EDIT:
                // Selects the main lane asset and shows the video operations. With no asset, the
                // tap is still consumed but nothing changes.
                HVEAsset asset = mEditPreviewViewModel.getMainLaneAsset();
                if (asset != null) {
                    mEditPreviewViewModel.setSelectedUUID(asset.getUuid());
                    showOperations(MainViewState.EDIT_VIDEO_OPERATION);
                }
                return true;
            case MENU_RECORD:
                mRouter.showPanelViewById(MENU_RECORD);
                return true;
            case MENU_PIP:
                // The result comes back under REQUEST_ADD_PIP.
                startActivityForResult(new Intent(this, PictureInPicActivity.class), REQUEST_ADD_PIP);
                return true;
            default:
                return false;
        }
    }

    private void showFirstLevel() {
        // An empty UUID means nothing is selected, which onBackPressed also checks.
        mEditPreviewViewModel.setSelectedUUID("");
        mMenuView.setmItems(firstLevelItems());
    }

    private static EditItemOperation op(int id, int icon, int name) {
        return new EditItemOperation(id, icon, name);
    }

    /**
     * Shows the operations of the selected asset's kind.
     */
    private void showOperations(Integer viewType) {
        // Null values are ignored. Unknown view types reach the default branch and leave the menu
        // as it is.
        if (viewType == null) {
            return;
        }
        List<EditItemOperation> items = new ArrayList<>();
        switch (viewType) {
            case MainViewState.EDIT_VIDEO_OPERATION:
                items.add(op(MainViewState.EDIT_VIDEO_OPERATION_SPLIT, R.drawable.ic_menu_edit, R.string.menu_split));
                items.add(op(MainViewState.EDIT_VIDEO_OPERATION_DELETE, R.drawable.ic_menu_edit, R.string.menu_delete_asset));
                items.add(op(MainViewState.EDIT_VIDEO_OPERATION_COPY, R.drawable.ic_menu_edit, R.string.menu_copy));
                items.add(op(MainViewState.EDIT_VIDEO_OPERATION_SPEED, R.drawable.ic_menu_edit, R.string.general_speed));
                items.add(op(MainViewState.EDIT_VIDEO_OPERATION_ROTATION, R.drawable.ic_menu_edit, R.string.menu_rotate));
                items.add(op(MainViewState.EDIT_VIDEO_OPERATION_MIRROR, R.drawable.ic_menu_edit, R.string.mirror));
                items.add(op(MainViewState.EDIT_VIDEO_OPERATION_MASK, R.drawable.ic_menu_edit, R.string.mask));
                items.add(op(MainViewState.EDIT_VIDEO_OPERATION_FREEZE, R.drawable.ic_menu_edit, R.string.menu_freeze));
                items.add(op(MainViewState.EDIT_VIDEO_OPERATION_REPLACE, R.drawable.ic_menu_edit, R.string.menu_replace));
                break;
            case MainViewState.EDIT_PIP_OPERATION:
                items.add(op(MainViewState.EDIT_PIP_OPERATION_SPLIT, R.drawable.ic_menu_pip, R.string.menu_split));
                items.add(op(MainViewState.EDIT_PIP_OPERATION_DELETE, R.drawable.ic_menu_pip, R.string.menu_delete_asset));
                items.add(op(MainViewState.EDIT_PIP_OPERATION_COPY, R.drawable.ic_menu_pip, R.string.menu_copy));
                items.add(op(MainViewState.EDIT_PIP_OPERATION_ROTATION, R.drawable.ic_menu_pip, R.string.menu_rotate));
                items.add(op(MainViewState.EDIT_PIP_OPERATION_MIRROR, R.drawable.ic_menu_pip, R.string.mirror));
                items.add(op(MainViewState.EDIT_PIP_OPERATION_MASK, R.drawable.ic_menu_pip, R.string.mask));
                items.add(op(MainViewState.EDIT_PIP_OPERATION_INVERTED, R.drawable.ic_menu_pip, R.string.menu_reverse));
                items.add(op(MainViewState.EDIT_PIP_OPERATION_REPLACE, R.drawable.ic_menu_pip, R.string.menu_replace));
                break;
            case MainViewState.EDIT_AUDIO_OPERATION:
                items.add(op(MainViewState.EDIT_AUDIO_STATE_SPLIT, R.drawable.icon_record_audio, R.string.menu_split));
                items.add(op(MainViewState.EDIT_AUDIO_STATE_DELETE, R.drawable.icon_record_audio, R.string.menu_delete_asset));
                items.add(op(MainViewState.EDIT_AUDIO_STATE_COPY, R.drawable.icon_record_audio, R.string.menu_copy));
                items.add(op(MainViewState.EDIT_AUDIO_STATE_SPEED, R.drawable.icon_record_audio, R.string.general_speed));
                break;
            case MainViewState.EDIT_STICKER_OPERATION:
                items.add(op(MainViewState.EDIT_STICKER_OPERATION_SPLIT, R.drawable.ic_menu_edit, R.string.menu_split));
                items.add(op(MainViewState.EDIT_STICKER_OPERATION_COPY, R.drawable.ic_menu_edit, R.string.menu_copy));
                items.add(op(MainViewState.EDIT_STICKER_OPERATION_DELETE, R.drawable.ic_menu_edit, R.string.menu_delete_asset));
                break;
            default:
                return;
        }
        // Replaces the whole menu with this kind's operations.
        mMenuView.setmItems(items);
    }

    private void export() {
        // Playback is paused and the draft saved before the export screen starts. The intent
        // carries only the mode and export type, no project data.
        pauseTimeLine();
        mEditor.saveProject();
        Intent intent = new Intent(GenerateApplication.START_ACTION);
        // Limits the implicit action to activities in this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra(GenerateApplication.START_MODE, GenerateApplication.START_MODE_WITH_EXPORT);
        intent.putExtra(GenerateApplication.EXPORT_TYPE_TAG, GenerateApplication.NORMAL_EXPORT_TYPE);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        List<MediaData> media = data.getParcelableArrayListExtra(MediaPickActivity.SELECT_RESULT);
        // An empty selection also skips the reload at the end.
        if (media == null || media.isEmpty()) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADD_MEDIA:
                appendMedia(getVideoLane(), media);
                break;
            case REQUEST_ADD_PIP:
                // Only the first picked item is used. It is placed at the play head, on a
                // picture-in-picture lane from ViewController that is free over one millisecond
                // starting there.
                long start = getTimeLine().getCurrentTime();
                HVEVideoLane pipLane = ViewController.getInstance().getPipFreeLan(start, start + 1);
                if (media.get(0).isVideo()) {
                    pipLane.appendVideoAsset(media.get(0).getPath(), start);
                } else {
                    pipLane.appendImageAsset(media.get(0).getPath(), start);
                }
                break;
            case REQUEST_REPLACE_MAIN:
            case REQUEST_REPLACE_PIP:
                // Replacing the main clip uses the main lane asset; replacing a PiP uses the
                // selected asset.
                HVEAsset asset = requestCode == REQUEST_REPLACE_MAIN ? mEditPreviewViewModel.getMainLaneAsset()
                    : mEditPreviewViewModel.getSelectedAsset();
                if (asset != null) {
                    // Swaps the file of the asset at its lane and index, leaving its place in the
                    // timeline.
                    getTimeLine().getVideoLane(asset.getLaneIndex()).replaceAssetPath(media.get(0).getPath(),
                        asset.getIndex(), true);
                }
                break;
            default:
                // Unknown request codes return before the reload.
                return;
        }
        // After any change to the lanes, the duration, lanes and UI data are reloaded and the
        // preview is redrawn at the current play head.
        mEditPreviewFragment.setTimeLineDuration(getTimeLine().getDuration());
        mEditPreviewViewModel.reloadMainLane();
        mEditPreviewViewModel.reloadUIData();
        mEditor.refresh(getTimeLine().getCurrentTime());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel, then clears the selection, and only then saves and
        // leaves.
        if (mRouter.hasPanel()) {
            mRouter.popView();
            return;
        }
        String selected = mEditPreviewViewModel.getSelectedUUID().getValue();
        if (selected != null && !selected.isEmpty()) {
            showFirstLevel();
            return;
        }
        mEditor.saveProject();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the editor only when the activity is really finishing, not when it is recreated.
        if (isFinishing()) {
            mEditor.stopEditor();
        }
    }

    @Override
    public void onPlayProgress(long currentTime) {
        // Updates the view model, the timeline and the label together on the UI thread.
        runOnUiThread(() -> {
            mEditPreviewViewModel.setCurrentTime(currentTime);
            mEditPreviewFragment.setTimeLineProgress(currentTime);
            updateTime(currentTime);
        });
    }

    @Override
    public void onPlayFailed() {
        // A refused play resets the flag and the controls through the same path as a user pause.
        runOnUiThread(this::pauseTimeLine);
    }

    @Override
    public void onPlayStopped() {
        runOnUiThread(() -> {
            // Resets the controls without calling pauseTimeLine, since playback has already
            // stopped.
            mPlaying = false;
            mEditPreviewFragment.updateVideoState(false);
            mPlayViewModel.setPlayState(false);
        });
    }

    @Override
    public void onPlayFinished() {
        // Reaching the end is handled the same way as a stop.
        onPlayStopped();
    }
}
