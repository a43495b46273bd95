/*
 * Shows a preview of a template video whose editable slots are filled from a list of user
 * materials, and lets the user pick a slot, replace it, capture a new photo or video for it, crop
 * it, or export the result. Materials and the template resource come in through view-model
 * observers; each editable element gets the path of the material at the same index, and
 * playTimeline builds or reuses the shared editor and starts playback. Replacing a slot shows a
 * compose dialog, and the handler polls isEditorReady every 100 ms to close it. Selection state
 * (position, mStartTime, mBundle) set by list clicks drives the crop, replace and camera actions.
 * initEvent needs initObject to have run first, because it attaches a listener to the adapter that
 * initObject creates.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.ModuleEditSelectAdapter;
import com.huawei.hms.ml.mediacreative.model.VideoModuleDetailActivity;
import com.huawei.hms.ml.mediacreative.model.utils.ModuleSelectManager;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ModuleComposeDialog;
import com.huawei.hms.ml.mediacreative.utils.FaceDetectUtils;
import com.huawei.hms.ml.mediacreative.viewmodel.ModuleEditViewModel;
import com.huawei.hms.ml.mediacreative.viewmodel.ModuleSourceEditViewModel;
import com.huawei.hms.ml.mediacreative.viewmodel.TemplateEditViewModel;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.SegmentationEngine;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.StringUtil;
import com.huawei.hms.videoeditor.generate.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.decoration.HorizontalDividerDecoration;
import com.huawei.hms.videoeditor.ui.common.viewmodel.DraftProjectLoader;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.hvi.ability.util.PermissionUtil;
import com.huawei.videoeditor.materials.template.TemplateManager;
import com.huawei.videoeditor.materials.template.response.TemplateResource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the editor's play callback, so it can mirror playback progress, stop and finish in the
 * seek bar, time label and play button.
 */
public class VideoModuleEditFragment extends BaseFragment implements HuaweiVideoEditor.PlayCallback {
    public static final String TAG = "VideoModuleEditFragment";

    public static final String MATERIAL_DATA = "MaterialData";

    public static final String TEMPLATE_RESOURCE = "TemplateResource";

    public static final int REQUEST_EDIT_CODE = 1000;

    public static final int REQUEST_PHOTO_CODE = 1001;

    public static final int REQUEST_VIDEO_CODE = 1002;

    /**
     * Static, so it outlives this fragment. playTimeline sets it; play/pause, seek-bar release,
     * the update observer and the back-stack listener read its end time.
     */
    public static HVETimeLine timeLine = null;

    /**
     * False while a compose or regeneration is running; set true by cover success or failure and
     * by asset-preparation errors. The REFRESH polling loop reads it to decide when to close the
     * compose dialog.
     */
    public static boolean isEditorReady = false;

    public static int mCurrentIndex = 0;

    public HuaweiVideoEditor mEditor;

    public ImageView mCloseIcon;

    public TextView mTvExport;

    public ImageView mIvVoice;

    public ImageView mIvPlayPause;

    public TextView mTvRunningTime;

    public TextView mTvTotalTime;

    public LinearLayout mVideoLayout;

    public RecyclerView mRecyclerView;

    public ModuleEditSelectAdapter mModuleEditSelectAdapter;

    public SeekBar seekBar;

    public LinearLayout mCrop;
    public LinearLayout mRepalce;
    public LinearLayout mCamera;
    /**
     * Playback position in milliseconds, updated by onPlayProgress and by user drags. Play resumes
     * from it, and a finished playback resets it to 0.
     */
    public long mCurrentTime = 0L;
    /**
     * Toggled by the voice icon; true means the music stream was muted here and mCurrentValue
     * holds the volume to restore.
     */
    public boolean isVoiceClose = false;
    /**
     * True only while the user's finger is on the seek bar, so that programmatic progress updates
     * don't seek the editor.
     */
    public boolean isSeekBarTouch;
    public boolean isPlaying = false;
    public DraftProjectLoader mDraftProjectLoader;
    public ModuleComposeDialog mComposeDialog;

    public List<MaterialData> mMaterialData;

    public String mTemplateId;

    public String mCoverUrl;

    public String mName;

    public String mDescription;

    public NavController mNavController;
    public TemplateCropCustomDialog.Builder mBuilder;
    public TemplateCropCustomDialog mCropCustomDialog;

    public TemplateManager templateManager;

    public TemplateResource mTemplateResource;

    public ModuleEditViewModel mModuleEditViewModel;

    public TemplateEditViewModel mEditViewModel;

    /**
     * Activity-scoped live data from TemplateEditViewModel. Setting a slot index on it (as
     * onActivityResult does after a capture) runs the observer that installs the captured file
     * into that slot.
     */
    public MutableLiveData<Integer> replacePositionLiveData;

    /**
     * Music-stream volume saved just before muting, written back by setStreamVolume when the user
     * unmutes.
     */
    public int mCurrentValue;
    /**
     * Index of the selected slot, used both in mMaterialData and in the template's editable
     * elements. It stays 0 until the user taps a list item.
     */
    public int position;
    /**
     * Lane order and order of the selected element's asset. Together they locate the asset inside
     * getVideoLane(mLaneIndex).getAssets().
     */
    public int mLaneIndex;
    public int mIndex;
    /**
     * Start time of the selected asset on the timeline, in milliseconds. The update and back-state
     * observers seek or play from it.
     */
    public long mStartTime;
    /**
     * Arguments for the crop destination: the selected material, its lane and asset indexes, and a
     * channel value.
     */
    public Bundle mBundle;
    /**
     * Stays true until the first list click. While true, crop builds its bundle from element 0 and
     * capture results target slot 0.
     */
    public boolean isFirst = true;
    /**
     * Created at most once, in setRouteJump, and removed in onDestroy so that the fragment manager
     * keeps no stale listener.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackListener;
    /**
     * Message code for the polling loop in handler.
     */
    public static final int REFRESH = 0x10001;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_video_module_edit;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(View view) {
        // Uses the activity as owner, so this view model and its live data are shared with the
        // other fragments of the same activity.
        mEditViewModel = new ViewModelProvider(mActivity, mFactory).get(TemplateEditViewModel.class);
        replacePositionLiveData = mEditViewModel.getReplacePositionLiveData();
        mCloseIcon = view.findViewById(R.id.iv_close);
        mTvExport = view.findViewById(R.id.tv_save);
        mIvVoice = view.findViewById(R.id.iv_top_voice);
        mIvPlayPause = view.findViewById(R.id.iv_top_play_pause);
        mTvRunningTime = view.findViewById(R.id.tv_top_running_time);
        mTvTotalTime = view.findViewById(R.id.tv_top_total_time);
        mVideoLayout = view.findViewById(R.id.video_content_layout);
        mRecyclerView = view.findViewById(R.id.choice_recyclerview);
        seekBar = view.findViewById(R.id.seek_bar_video);
        mCrop = view.findViewById(R.id.crop);
        mRepalce = view.findViewById(R.id.repalce);
        mCamera = view.findViewById(R.id.camera);
    }

    /**
     * Formats a millisecond value as minutes:seconds. For example, 75000 gives "01:15".
     */
    private String getStandardTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        // Adding 8 hours leaves the mm:ss fields unchanged under GMT+0, so 75000 still prints
        // "01:15". Values of an hour or more wrap, so 3661000 prints "01:01".
        Date date = new Date(timeStamp + 8 * 3600000L);
        sdf.format(date);
        return sdf.format(date);
    }

    @Override
    public void initObject() {
        // The flag is static, so a new instance resets what an earlier one may have left true.
        isEditorReady = false;
        templateManager = new TemplateManager();
        FragmentActivity activity = requireActivity();
        // Template id, cover, name and description are filled only when the host is
        // VideoModuleDetailActivity; otherwise they stay null and the export intent carries nulls.
        if (activity instanceof VideoModuleDetailActivity) {
            VideoModuleDetailActivity detailActivity = (VideoModuleDetailActivity) activity;
            mTemplateId = detailActivity.getTemplateId();
            mCoverUrl = detailActivity.getCoverUrl();
            mName = detailActivity.getName();
            mDescription = detailActivity.getDescription();
        }
        mMaterialData = new ArrayList<>();
        mModuleEditViewModel = new ViewModelProvider(this.requireActivity(), mFactory).get(ModuleEditViewModel.class);
        // Keeps the generated cover path for export and attaches it to the timeline. This needs
        // mEditor, which exists only after playTimeline has run.
        mModuleEditViewModel.getCoverPath().observe(this,
            coverPath -> {
                mCoverUrl = coverPath;
                mEditor.getTimeLine().addCoverImage(coverPath);
            });
        // Fills each editable element with the material at the same index and starts playback. For
        // example, with 3 materials and 3 elements, element 2 gets material 2's path. It bails out
        // if the materials haven't arrived yet or if the counts differ.
        mModuleEditViewModel.getTemplateResourceLiveData().observe(this, templateResource -> {
            HVEDataTemplateProperty templateProperty = templateResource.getTemplateProperty();
            //模板文件路径为空，返回。
            if (mMaterialData.size() <= 0) {
                SmartLog.e(TAG, "resource path is null, ");
                return;
            }
            templateProperty.getType();
            //模板文件路径数量不正确，返回。
            if (mMaterialData.size() != templateProperty.getEditableElements().size()) {
                SmartLog.e(TAG, "resource path is illegal, " + "path size is: " + mMaterialData.size() +
                    "; should be: " + templateProperty.getEditableElements().size());
                return;
            }
            mTemplateResource = templateResource;
            for (int i = 0; i < templateProperty.getEditableElements().size(); i++) {
                templateProperty.getEditableElements().get(i).setUrl(mMaterialData.get(i).getPath());
            }
            // Cleared before playTimeline so that a polling dialog stays open until the cover
            // callback sets the flag again.
            isEditorReady = false;
            playTimeline(templateProperty.getEditableElements());
        });
        mModuleEditViewModel.getMaterialDataListLiveData().observe(this, mediaDataList -> {
            // Materials are appended, not replaced, so each emission adds to the list the adapter
            // already shows.
            mMaterialData.addAll(mediaDataList);
            mModuleEditSelectAdapter.notifyDataSetChanged();
        });
        // The progress update is posted through handler, so the dialog is updated on the main
        // thread.
        mEditViewModel.getTemplateVideoProgress().observe(this, progressResp -> handler.post(() -> {
            updateProgress(AppContext.getContext().getString(R.string.template_video_generating),
                    progressResp.getProgress());
            SmartLog.i(TAG, "onDownloading progress value is : " + progressResp.getProgress());
        }));
        mEditViewModel.getTemplateVideoPath().observe(this, videoPath -> {
            // An empty path means generation failed: show a toast and close the compose dialog,
            // leaving the slot unchanged.
            if (StringUtil.isEmpty(videoPath)) {
                getActivity().runOnUiThread(() -> new ToastUtils().showToast(getContext(),
                        R.string.template_video_get_error));
                completeCompose();
                return;
            }
            HVEDataTemplateProperty templateProperty = mTemplateResource.getTemplateProperty();
            // The generated video replaces the selected slot's URL. Only that one element is
            // pushed to the timeline and replayed.
            templateProperty.getEditableElements().get(position).setUrl(videoPath);
            // The double-brace form builds a one-item list holding only the changed element.
            templateManager.updateTemplateResources(mEditor.getTimeLine(), new ArrayList<HVEEditableElement>() {{
                add(templateProperty.getEditableElements().get(position));
            }});
            playTimeline(new ArrayList<HVEEditableElement>() {{
                add(templateProperty.getEditableElements().get(position));
            }});
        });
        // Replacement request for a slot: open the compose dialog, copy the slot's material path
        // into its element, update the timeline, then regenerate according to the template type.
        mModuleEditViewModel.getReplacePositionLiveData().observe(this, position -> {
            HVEDataTemplateProperty templateProperty = mTemplateResource.getTemplateProperty();
            if (templateProperty == null) {
                SmartLog.e(TAG, "template property is null.");
                return;
            }
            compose();
            isEditorReady = false;
            mTemplateResource.getTemplateProperty().getEditableElements().get(position).setUrl(mMaterialData.get(position).getPath());
            templateManager.updateTemplateResources(mEditor.getTimeLine(), new ArrayList<HVEEditableElement>() {{
                add(templateProperty.getEditableElements().get(position));
            }});
            // Types 0 and 1 re-prepare the assets and replay. Type 2 (logged as ai_face) first
            // counts faces in the new material. Other types are only logged, and the dialog then
            // relies on isEditorReady to close.
            int type = templateProperty.getType();
            switch (type) {
                case 0:
                case 1:
                    generateAssetAndPlay();
                    break;
                case 2:
                    SmartLog.i(TAG, "template type is ai_face.");
                    getFaceInfo(position);
                    break;
                default:
                    SmartLog.e(TAG, "it is a error template.");
                    break;
            }
            if (mModuleEditSelectAdapter != null) {
                mModuleEditSelectAdapter.notifyItemChanged(position);
            }
        });
        ModuleSourceEditViewModel moduleSourceEditViewModel = new ViewModelProvider(requireActivity(),
                mFactory).get(ModuleSourceEditViewModel.class);
        // Results from the source-edit screen: each key is a material index, and the first path in
        // its list becomes that material's path. Passing an empty face path to replaceResource
        // sends it straight to template video generation for the selected slot.
        moduleSourceEditViewModel.getFileMap().observe(this, fileMap -> {
            for (Integer key : fileMap.keySet()) {
                List<String> paths = fileMap.get(key);
                mMaterialData.get(key).setPath(paths.get(0));
            }
            replaceResource(position, "");
        });
        // Installs a camera capture into the slot. The guard drops indexes past the list end; for
        // example, with 3 materials, index 3 gives 3 < 4 and returns.
        replacePositionLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                Log.i("onChanged", "" + index);
                if (mMaterialData.size() < index + 1) return;
                compose();
                MaterialData materialData = mMaterialData.get(index);
                // path and mineType were set just before the camera intent was launched.
                materialData.setPath(path);
                materialData.setMimeType(mineType);
                mMaterialData.set(index, materialData);
                mTemplateResource.getTemplateProperty().getEditableElements().get(position).setUrl(mMaterialData.get(position).getPath());
                templateManager.updateTemplateResources(mEditor.getTimeLine(), new ArrayList<HVEEditableElement>() {{
                    add(mTemplateResource.getTemplateProperty().getEditableElements().get(position));
                }});
                mModuleEditSelectAdapter.notifyItemChanged(index + 1);
                mModuleEditSelectAdapter.notifyDataSetChanged();
                isEditorReady = false;
                int type = mTemplateResource.getTemplateProperty().getType();
                switch (type) {
                    case 0:
                    case 1:
                        generateAssetAndPlay();
                        break;
                    case 2:
                        SmartLog.i(TAG, "template type is ai_face.");
                        getFaceInfo(position);
                        break;
                    default:
                        SmartLog.e(TAG, "it is a error template.");
                        break;
                }
                if (mModuleEditSelectAdapter != null) {
                    mModuleEditSelectAdapter.notifyItemChanged(position);
                }
                Log.d(TAG, "TestSq mLaneIndexSa " + mLaneIndex + " position " + position + " mIndex " + mIndex);
            }
        });
        mNavController = Navigation.findNavController(mActivity, R.id.nav_host_fragment_module_detail);
        mModuleEditSelectAdapter = new ModuleEditSelectAdapter(mContext, mMaterialData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Adds the divider only when none exists, so running initObject again on the same
        // RecyclerView doesn't stack gaps.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new HorizontalDividerDecoration(
                    ContextCompat.getColor(mContext, R.color.black),
                    SizeUtils.dp2Px(mContext, 106),
                    SizeUtils.dp2Px(mContext, 14)));
        }
        mRecyclerView.setAdapter(mModuleEditSelectAdapter);
    }

    /**
     * Prepares every editable element with a new TemplateManager. On finish it closes the dialog
     * and pushes and replays only the selected element. On error it sets isEditorReady so that the
     * polling loop closes the dialog.
     */
    private void generateAssetAndPlay() {
        TemplateManager templateManager = new TemplateManager();
        templateManager.prepareAsset(mTemplateResource.getTemplateProperty().getEditableElements(), mTemplateResource, new TemplateManager.updateVideoEditorCallback() {

            @Override
            public void onFinish(Object response) {
                completeCompose();
                templateManager.updateTemplateResources(mEditor.getTimeLine(), new ArrayList<HVEEditableElement>() {{
                    add(mTemplateResource.getTemplateProperty().getEditableElements().get(position));
                }});
                playTimeline(new ArrayList<HVEEditableElement>() {{
                    add(mTemplateResource.getTemplateProperty().getEditableElements().get(position));
                }});

            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                isEditorReady = true;
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                // Shows asset-preparation progress in the compose dialog; updateProgress skips the
                // update when the dialog is hidden.
                updateProgress(AppContext.getContext().getString(R.string.module_compose), progress);
            }
        });
    }

    /**
     * 获取替换的素材的人脸套数。
     * @param position 替换的素材在TemplateProperty.getEditableElements()中的位置。
     */
    private void getFaceInfo(int position) {
        // Face detection runs only for image materials. A video has no photo for the AI template
        // service, so it takes the slot as it is, as in the other template types.
        if (!mMaterialData.get(position).isVideo()) {
            FaceDetectUtils.asyncGetFaceAnalyzerResult(mMaterialData.get(position).getPath(), new FaceDetectUtils.FaceDetectionCallback<Integer>() {
                @Override
                public void onSuccess(Integer response) {
                    // More than one face passes the path on, which can route to multi-face
                    // editing. One or zero faces pass "". For example, 2 faces give the path and 1
                    // face gives "".
                    int faceCount = response;
                    String path = "";
                    if (faceCount > 1) {
                        path = mMaterialData.get(position).getPath();
                    }
                    replaceResource(position, path);
                }

                @Override
                public void onFailed(Exception e) {
                    // When detection fails, the path is still passed on, so whether multi-face
                    // editing opens depends only on the module type.
                    replaceResource(position, mMaterialData.get(position).getPath());
                }
            });
        } else {
            generateAssetAndPlay();
        }
    }

    /***
     * 更新资源。
     * @param position  被替换的位置。
     * @param facePath  多张人脸的路径。
     */
    private void replaceResource(int position, String facePath) {
        // Multi-face editing opens only when a face path is given and the module type is 3.
        // Otherwise the template video is requested for the selected material, and its result
        // arrives in the getTemplateVideoPath observer.
        if (!StringUtil.isEmpty(facePath) && mTemplateResource.getAiFaceProperty().getModuleType() == 3) {
            tabToSourceEditFragment(facePath);
        } else {
            mEditViewModel.initTemplateVideoPath(mTemplateResource, mTemplateId, mMaterialData.get(position).getPath());
            // Opens the dialog only if none is showing, so that two dialogs are never stacked or
            // polled at once.
            if (mComposeDialog == null || !mComposeDialog.isShowing()) {
                compose();
            }
        }
    }

    /***
     * 跳转至编辑多人脸的页面。
     */
    private void tabToSourceEditFragment(String facePath) {
        Bundle bundle = new Bundle();
        // Closes the compose dialog before leaving, because the dialog would otherwise wait on a
        // regeneration that hasn't started.
        completeCompose();
        // The source-edit screen receives a one-item path list with order 0, plus the nav host and
        // destination ids it uses to pop back here.
        bundle.putStringArrayList("pictureNum", new ArrayList<>(Arrays.asList(facePath)));
        bundle.putIntegerArrayList("pictureOrder", new ArrayList<>(Arrays.asList(0)));
        bundle.putInt("navigationId", R.id.nav_host_fragment_module_detail);
        bundle.putInt("popbackId", R.id.videoModuleEditFragment);
        mNavController.navigate(R.id.videoModuleSourceEditFragment, bundle);
    }

    @Override
    public void initData() {
        // When an update signal arrives, the display and callback are reattached and playback runs
        // from the selected asset's start to the shared timeline's end. Null or false signals and
        // a missing editor are ignored.
        mEditViewModel.getUpdata().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null || !aBoolean) {
                    return;
                }
                if (mEditor == null) {
                    return;
                }
                mEditor.setDisplay(mVideoLayout);
                mEditor.setPlayCallback(VideoModuleEditFragment.this);
                if (mEditor.getTimeLine() != null) {
                    mEditor.playTimeLine(mStartTime, timeLine.getEndTime());
                }


            }
        });

        // When a back signal arrives, the display is reattached and the editor seeks to the
        // selected asset's start without playing. A negative start time is skipped.
        mEditViewModel.getBackState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null || !aBoolean) {
                    return;
                }
                if (mEditor == null) {
                    return;
                }
                if (mStartTime < 0) {
                    return;
                }
                mEditor.setDisplay(mVideoLayout);
                mEditor.setPlayCallback(VideoModuleEditFragment.this);
                if (mEditor.getTimeLine() != null) {
                    mEditor.seekTimeLine(mStartTime);
                }

            }
        });
    }


    @Override
    public void initEvent() {
        // Tied to this fragment's lifecycle. The activity finishes only while this edit screen is
        // the current navigation destination.
        requireActivity().getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (mNavController.getCurrentDestination() != null
                                && mNavController.getCurrentDestination().getId() == R.id.videoModuleEditFragment) {
                            // 退出剪辑
                            finish();
                        }
                    }
                }
        );
        mCloseIcon.setOnClickListener(v -> {
            if (mNavController.getCurrentDestination() != null
                    && mNavController.getCurrentDestination().getId() == R.id.videoModuleEditFragment) {
                // 退出剪辑
                finish();
            }
        });
        // Toggles playback only once a timeline exists. Resuming starts at mCurrentTime and runs
        // to the timeline's end time.
        mIvPlayPause.setOnClickListener(v -> {
            if (isPlaying) {
                if (timeLine != null) {
                    isPlaying = false;
                    mIvPlayPause.setSelected(false);
                    if (mEditor != null) {
                        mEditor.pauseTimeLine();
                    }
                }
            } else {
                if (timeLine != null) {
                    isPlaying = true;
                    mIvPlayPause.setSelected(true);
                    if (mEditor != null) {
                        mEditor.playTimeLine(mCurrentTime, timeLine.getEndTime());
                    }
                }
            }
        });
        // Muting saves the current music volume and toggles the stream's mute state. Unmuting
        // writes the saved volume back without showing UI.
        mIvVoice.setOnClickListener(v -> {
            isVoiceClose = !isVoiceClose;
            mIvVoice.setSelected(isVoiceClose);
            AudioManager mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            if (isVoiceClose) {
                mCurrentValue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.STREAM_MUSIC, 0);
            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentValue, 0);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in timeline milliseconds because playTimeline sets the maximum to
                // the duration. The label updates for every change, including those from
                // onPlayProgress.
                mTvRunningTime.setText(getStandardTime(progress));
                // Only user drags seek the editor and move mCurrentTime. Programmatic setProgress
                // calls arrive here with isSeekBarTouch false.
                if (isSeekBarTouch && mEditor != null) {
                    mEditor.seekTimeLine(progress);
                    mCurrentTime = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses while dragging so that playback callbacks don't move the thumb under the
                // finger.
                isSeekBarTouch = true;
                if (mEditor != null) {
                    mEditor.pauseTimeLine();
                }
                mIvPlayPause.setSelected(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restores the button from isPlaying and resumes from the dragged position only if
                // playback was on before the drag.
                isSeekBarTouch = false;
                if (isPlaying) {
                    mIvPlayPause.setSelected(true);
                } else {
                    mIvPlayPause.setSelected(false);
                }
                if (mEditor != null && mIvPlayPause.isSelected()) {
                    mEditor.playTimeLine(mCurrentTime, timeLine.getEndTime());
                }
            }
        });
        // Starts the generate component for export. The relay export type is used only when a
        // relays property exists with a max number above 0. Material paths follow slot order, the
        // template resource travels as JSON, and the selection manager is destroyed before the
        // launch.
        mTvExport.setOnClickListener(v -> {
            Intent intent = new Intent("com.huawei.hms.videoeditor.generate.START");
            intent.putExtra("start_mode", GenerateApplication.START_MODE_WITH_EXPORT);
            if (mTemplateResource.getRelaysProperty() == null) {
                intent.putExtra("exportType", GenerateApplication.TEMPLATE_EXPORT_TYPE);
            } else if (mTemplateResource.getRelaysProperty().getMaxNum() <= 0) {
                intent.putExtra("exportType", GenerateApplication.TEMPLATE_EXPORT_TYPE);
            } else {
                intent.putExtra("exportType", GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE);
            }
            intent.putExtra("templateId", mTemplateId);
            intent.putExtra("coverUrl", mCoverUrl);
            intent.putExtra("name", mName);
            intent.putExtra("description", mDescription);
            ArrayList<String> materialPath = new ArrayList<>();
            for (MaterialData material : mMaterialData) {
                materialPath.add(material.getPath());
            }
            intent.putStringArrayListExtra(MATERIAL_DATA, materialPath);
            EventDataFormatter formatter = new EventDataFormatter();
            String templateResource = formatter.toJson(mTemplateResource);
            intent.putExtra(TEMPLATE_RESOURCE, templateResource);
            ModuleSelectManager.getInstance().destroy();
            startActivity(intent);
        });
        mModuleEditSelectAdapter.setOnItemClickListener(position -> {
            // Tapping the selected item again only resets the draft loader while on this screen.
            // Tapping another item moves the highlight, refreshing both the old and the new row.
            if (position == mModuleEditSelectAdapter.getCurrentIndex()) {
                if (mNavController.getCurrentDestination() != null
                        && mNavController.getCurrentDestination().getId() == R.id.videoModuleEditFragment) {
                    if (mDraftProjectLoader != null) {
                        mDraftProjectLoader.resetLoadingStatus();
                    }
                }
            } else {
                int oldIndex = mModuleEditSelectAdapter.getCurrentIndex();
                mModuleEditSelectAdapter.setCurrentIndex(position);
                mModuleEditSelectAdapter.notifyItemChanged(oldIndex);
                mModuleEditSelectAdapter.notifyItemChanged(position);
            }
            isFirst = false;
            this.position = position;
            // The element's lane order and order locate the matching asset. The editor seeks to
            // that asset's start, and the crop bundle is prepared for a later tap.
            HVEDataTemplateProperty templateProperty = mTemplateResource.getTemplateProperty();
            HVEEditableElement hveEditableElement = templateProperty.getEditableElements().get(position);
            mLaneIndex = hveEditableElement.getLaneOrder();
            mIndex = hveEditableElement.getOrder();
            HVEAsset hveAsset = mEditor.getTimeLine().getVideoLane(mLaneIndex).getAssets().get(mIndex);
            mStartTime = hveAsset.getStartTime();
            mEditor.pauseTimeLine();
            mEditor.seekTimeLine(mStartTime);
            // The cast to int holds as long as the start time in milliseconds fits in an int.
            seekBar.setProgress((int) mStartTime);
            mBundle = new Bundle();
            mBundle.putParcelable("media", mMaterialData.get(position));
            mBundle.putInt("laneIndex", mLaneIndex);
            mBundle.putInt("assetIndex", mIndex);
            mBundle.putInt("channel", 2);
        });
        //相机
        if (PermissionUtil.checkPermission(Manifest.permission.CAMERA)) {
            //跳转到相机
            mCamera.setOnClickListener(v -> {
                typeAsset = mMaterialData.get(position).getTypeAsset();
                // An asset type of 102, or template type 2, captures a photo; an asset type of 104
                // records a video; any other type does nothing.
                if ((typeAsset == 102 || mTemplateResource.getTemplateProperty().getType() == 2)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The output name uses the current time in milliseconds, and the file goes
                    // into DCIM on external storage, which is created if it is missing.
                    String fileName = "IMG_" + System.currentTimeMillis() + ".png";
                    File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    File imageFile = new File(dir, fileName);
                    // From API 24 on, the file is shared through the app's FileProvider authority;
                    // earlier versions pass a plain file Uri.
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(getActivity(), "com.huawei.hms.ml.mediacreative.provider", imageFile)
                            : Uri.fromFile(imageFile);
                    // Stored for the result: onActivityResult sets replacePositionLiveData, and
                    // its observer reads path and mineType.
                    path = imageFile.getAbsolutePath();
                    mineType = "image/jpeg";
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, REQUEST_PHOTO_CODE);
                } else if (typeAsset == 104) {
                    startVideo();
                }
            });
        } else {
            ToastWrapper.makeText(getActivity(), "相机权限未申请", 0).show();
        }
        //替换
        mRepalce.setOnClickListener(v -> {
            // Opens the replace screen with the selected position and the whole material list. The
            // cast holds because mMaterialData is created as an ArrayList.
            Log.i("VideoModuleEditFragment", "mRepalce");
            mEditor.pauseTimeLine();
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putParcelableArrayList("module_select_result", (ArrayList<? extends Parcelable>) mMaterialData);
            mNavController.navigate(R.id.videoModuleReplaceFragment, args);
        });
        //剪切
        mCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("VideoModuleEditFragment", "mCrop onClick");
                mEditor.pauseTimeLine();
                mMaterialData.get(position).getMimeType();
                        // Before any list tap, the bundle is built here from element 0. position
                        // is still 0 then, so the media and the indexes describe the same slot.
                        // After a tap, the bundle from the click is reused.
                        if (isFirst) {
                            mBundle = new Bundle();
                            HVEDataTemplateProperty templateProperty = mTemplateResource.getTemplateProperty();
                            HVEEditableElement hveEditableElement = templateProperty.getEditableElements().get(0); //默认剪第一个
                            int  laneIndex = hveEditableElement.getLaneOrder();
                            int  index = hveEditableElement.getOrder();
                            HVEAsset hveAsset = mEditor.getTimeLine().getVideoLane(laneIndex).getAssets().get(index);
                            mStartTime = hveAsset.getStartTime();
                            mEditor.pauseTimeLine();
                            mEditor.seekTimeLine(mStartTime);
                            seekBar.setProgress((int) mStartTime);
                            mBundle.putParcelable("media", mMaterialData.get(position));
                            mBundle.putInt("laneIndex", laneIndex);
                            mBundle.putInt("assetIndex", index);
                            mBundle.putInt("channel", 2);
                            setRouteJump();
                        } else {
                            setRouteJump();
                        }
            }
        });
    }

    /**
     * Stops rendering before leaving for the crop screen. The back-stack listener, registered
     * once, restores the shared timeline's end time from the template project when the stack
     * changes.
     */
    private void setRouteJump() {
        if (mEditor != null) {
            mEditor.stopRenderer();
        }
        if (mNavController != null) {
            mNavController.navigate(R.id.action_edit, mBundle);
        }
        FragmentManager getM = getFragmentManager();
        if (mBackStackListener == null) {
            mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (timeLine != null) {
                        Log.i(TAG, " OnBackStackChangedListener");
                        timeLine.setEndTime(mTemplateResource.getProject().getTimeline().getEndTime());
                    }
                }
            };
            getM.addOnBackStackChangedListener(mBackStackListener);
        }

    }

    /**
     * Shows the dialog first, then starts the polling loop that closes it once isEditorReady
     * becomes true.
     */
    private void compose() {
        showComposeDialog();
        handler.sendEmptyMessage(REFRESH);
    }

    /**
     * Dims the activity window to 0.6 alpha while the dialog shows; the dismiss listener restores
     * 1.0 and stops the loading animation.
     */
    private void showComposeDialog() {
        mComposeDialog = new ModuleComposeDialog(mContext, AppContext.getContext().getString(R.string.module_compose));
        mComposeDialog.setOnDismissListener(dialog -> {
            if (mActivity == null) {
                return;
            }
            mComposeDialog.hideLoading();
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            params.alpha = 1.0f;
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mActivity.getWindow().setAttributes(params);
        });
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.6f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(params);
        mComposeDialog.show();
        mComposeDialog.showLoading();
        WindowManager.LayoutParams lp = mComposeDialog.getWindow().getAttributes();
        // Full width and content height for the dialog window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mComposeDialog.getWindow().setAttributes(lp);
        mComposeDialog.setOnCancelClickListener(() -> {
        });
    }
    final void updateProgress(final String message, final int progress) {
        if (mComposeDialog != null && mComposeDialog.isShowing()) {
            // Values above 100 are dropped. Updates are posted to the UI thread because callers
            // such as asset preparation may report from other threads.
            if (progress > 100) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mComposeDialog.updateMessage(message, progress);
                }
            });
        }
    }

    private void completeCompose() {
        if (mComposeDialog != null && mComposeDialog.isShowing()) {
            SmartLog.i(TAG, "project is ready");
            mComposeDialog.dismiss();
        }
    }

    /**
     * Uses the part of the mime type before the first slash. For example, "video/mp4" shows a
     * toast and returns true, while "image/jpeg" or an empty string returns false.
     */
    private boolean checkVideoState(String str) {
        if (!TextUtils.isEmpty(str)) {
            String s[] = str.split("/");
            if (s[0].equals("video")) {
                Toast.makeText(getContext(), "暂不支持视频裁剪", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Target file path and mime type of the pending capture, set when a camera intent is launched
     * and read by the replace observer.
     */
    public String path;
    public String mineType;
    public int typeAsset;
    /** 启动视频录制**/
    private void startVideo() {
        //视频录制跳转
        Intent intent = new Intent();
        //匹配系统相机的程序意图
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The video is named with the current time in milliseconds and saved under DCIM/Camera;
        // mkdirs creates any missing parent folders.
        String mVideoName = System.currentTimeMillis() + ".mp4";
        File mVideoFile =
                new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/", mVideoName);
        path = mVideoFile.getAbsolutePath();
        mineType = "video/mp4";
        mVideoFile.getParentFile().mkdirs();
        // 设置此文件的权限
        mVideoFile.setWritable(true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri mVideoUri;
        // From API 23 on, a FileProvider Uri is used, and the intent grants read permission for
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mVideoUri = FileProvider.getUriForFile(getActivity(),
                    "com.huawei.hms.ml.mediacreative.provider", mVideoFile);
        } else {
            mVideoUri = Uri.fromFile(mVideoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mVideoUri);
        startActivityForResult(intent, REQUEST_VIDEO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit result of 200 clears the selection and pops back to the preview. A successful
        // capture (-1 is RESULT_OK) triggers the replace observer for slot 0 before any tap,
        // otherwise for the selected slot.
        if (requestCode == REQUEST_EDIT_CODE && resultCode == 200) {
            ModuleSelectManager.getInstance().destroy();
            mNavController.popBackStack(R.id.videoModulePreviewFragment, false);
        } else if (requestCode == REQUEST_PHOTO_CODE && resultCode == -1) {
            // 拍摄
            if (isFirst) {
                replacePositionLiveData.setValue(0);
            } else {
                replacePositionLiveData.setValue(position);
            }
        }else if (requestCode == REQUEST_VIDEO_CODE && resultCode == -1) {
            // 拍摄
            if (isFirst) {
                replacePositionLiveData.setValue(0);
            } else {
                replacePositionLiveData.setValue(position);
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, " tEST onResume");

        // Each resume seeks back to 0 and shows the play button as paused; playback doesn't
        // restart by itself.
        if (mEditor != null) {
            mCurrentTime = 0;
            mEditor.setPlayCallback(this);
            mEditor.seekTimeLine(mCurrentTime);
        }

        // update the seekbar and the running time
        if (seekBar != null) {
            seekBar.setProgress((int) mCurrentTime);
        }

        // update the play button
        if (mIvPlayPause != null) {
            mIvPlayPause.setSelected(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isPlaying before pausing means a later seek-bar release won't restart playback.
        isPlaying = false;
        // pause editor preview
        if (mEditor != null) {
            mEditor.pauseTimeLine();
        }

        // update the seekbar and the running time
        if (seekBar != null) {
            seekBar.setProgress((int) mCurrentTime);
        }

        // update the play button
        if (mIvPlayPause != null) {
            mIvPlayPause.setSelected(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isEditorReady = false;
        // Removes pending REFRESH messages so that the polling loop can't touch the dialog after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        if (mBackStackListener != null && getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
        }
        if (mDraftProjectLoader != null) {
            mDraftProjectLoader.resetLoadingStatus();
        }

    }

    /**
     * Adds a segmentation effect to the asset and, on success, redraws the frame at the current
     * time; failures are only logged.
     */
    public void startCutOut(HVEAsset cutoutAsset) {
        Log.i(TAG, "cutAsset" + cutoutAsset);
        cutoutAsset.appendSegmentationEffect(
                new HVEEffect.Options( "SegmentationEffect", null,
                        cutoutAsset.getPath()), new SegmentationEngine.SegmentationCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(int extPrecondition) {
                        mEditor.refresh(mEditor.getTimeLine().getCurrentTime());
                    }

                    @Override
                    public void onFail(String taskId, String errorMsg) {
                        Log.e(TAG, errorMsg);
                    }
                }
        );
    }

    /**
     * Rounds half away from zero. For example, 10 dp at density 2.75 gives 27.5 + 0.5, which
     * truncates to 28.
     */
    private int dipToPx(float dip) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * Rebuilds the project data from the template resource, then reuses the singleton editor or
     * creates one and loads the project into it. Cover generation runs before playback: its
     * callback sets isEditorReady and plays from 0 to the duration.
     */
    public void playTimeline(List<HVEEditableElement> editableElements) {
        TemplateManager templateManager = TemplateManager.getInstance();
        mTemplateResource.setProject(templateManager.getDataProjectData(mTemplateResource));
        mEditor = HuaweiVideoEditor.getInstance();
        if (mEditor == null) {
            mEditor = HuaweiVideoEditor.create(getContext(), mTemplateResource.getProject());
            mEditor.initEnvironment();
            mDraftProjectLoader = new DraftProjectLoader(null, null);
            mDraftProjectLoader.loadProjectByEditor(mEditor, mTemplateResource.getProject());
            SmartLog.e(TAG, "mEditor is null, create it.");
        }
        // View updates go to the UI thread, because observers such as the video-path one can call
        // this method from other threads.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditor.setDisplay(mVideoLayout);

                // The seek bar maximum is the duration in milliseconds, so progress and seek
                // values share the timeline's units.
                seekBar.setMax((int) mTemplateResource.getProject().getTimeline().getDuration());
                mTvTotalTime.setText(getStandardTime(mTemplateResource.getProject().getTimeline().getDuration()));

            }
        });

        mEditor.setPlayCallback(this);
        timeLine = mEditor.getTimeLine();
        // Limits the shared timeline to the template project's end time, the same value the
        // back-stack listener restores.
        timeLine.setEndTime(mTemplateResource.getProject().getTimeline().getEndTime());
        mModuleEditViewModel.initCoverPath(100, mEditor, getContext(), System.currentTimeMillis() + "cover.jpg", new ModuleEditViewModel.OnCoverCallback() {
            @Override
            public void onCoverSuccess() {
                isEditorReady = true;
                mEditor.playTimeLine(0, mEditor.getTimeLine().getDuration());
            }

            @Override
            public void onCoverFail() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "视频加载失败", Toast.LENGTH_LONG).show();
                    }
                });
                isEditorReady = true;
            }
        });
        // Marked as playing before the cover callback starts playback, so the button shows the
        // playing state right away.
        isPlaying = true;
        mActivity.runOnUiThread(() -> mIvPlayPause.setSelected(true));
    }

    private void finish() {
        // Result 200 tells the caller that editing was left from this screen.
        mActivity.setResult(200);
        mActivity.finish();
    }

    private void saveModule() {
        ToastWrapper.makeText(mContext, R.string.save_drafted_text_success, Toast.LENGTH_SHORT).show();
        finish();
    }


    @Override
    public void onPlayProgress(long timeStamp) {
        // Editor callbacks are moved onto the UI thread before they touch views or mCurrentTime.
        mActivity.runOnUiThread(() -> {
            mIvPlayPause.setSelected(true);
            seekBar.setProgress((int) timeStamp);
            mCurrentTime = timeStamp;
        });
    }

    @Override
    public void onPlayStopped() {
        mActivity.runOnUiThread(() -> mIvPlayPause.setSelected(false));
    }

    @Override
    public void onPlayFinished() {
        mActivity.runOnUiThread(() -> {
            // Resets the position so that the next play starts from the beginning.
            isPlaying = false;
            mIvPlayPause.setSelected(false);
            mCurrentTime = 0L;
        });
    }

    @Override
    public void onPlayFailed() {

    }
    /**
     * Polls every 100 ms while REFRESH messages keep coming. For example, if the editor becomes
     * ready after 350 ms, the checks at 0, 100, 200 and 300 ms reschedule and the check at 400 ms
     * closes the dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == REFRESH) {
                // poll until the editor is ready, then close the compose dialog
                if (isEditorReady) {
                    completeCompose();
                    removeMessages(REFRESH);
                    return;
                }
                sendEmptyMessageDelayed(REFRESH, 100L);
            }
        }
    };
}
