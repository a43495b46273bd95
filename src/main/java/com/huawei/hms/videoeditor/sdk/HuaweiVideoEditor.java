/*
 * Runs one video editing session: it owns the main timeline, a video and an audio engine thread,
 * play and record timers, and a state machine, and routes rendering, playback, seeking, export and
 * camera recording through them. A caller creates an instance, which replaces the static one, then
 * calls initEnvironment to start the threads and leave STOP, then attaches a preview with
 * setDisplay or setCameraDisplay before playing, seeking or exporting. Each play tick, seek, pause
 * or stop is split into a visible task posted to the video thread and an invisible task posted to
 * the audio thread, and pause and stop wait briefly on a latch for both. Export switches the
 * render surface to the target size, steps the timeline frame by frame into a recorder, and
 * restores the old size and time on success or failure. Asset cut mode swaps in a second timeline,
 * which getTimeLine returns instead of the main one.
 */
package com.huawei.hms.videoeditor.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.hms.license.LicenseAgcSetting;
import com.huawei.hms.license.LicenseManager;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplicationSetting;
import com.huawei.hms.videoeditor.sdk.asset.EditAbility;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVECutAble;
import com.huawei.hms.videoeditor.sdk.asset.HVEEditAble;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVEEncodeRange;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.bean.inner.FrameCallbackBean;
import com.huawei.hms.videoeditor.sdk.bean.inner.RenderType;
import com.huawei.hms.videoeditor.sdk.camera.AudioHelper;
import com.huawei.hms.videoeditor.sdk.camera.CameraPreview;
import com.huawei.hms.videoeditor.sdk.downsampling.DownSamplingManager;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.sdk.engine.ai.FilterEngine;
import com.huawei.hms.videoeditor.sdk.engine.recoder.RecorderEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.EditorPreview;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.ThumbnailManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11001;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11002;
import com.huawei.hms.videoeditor.sdk.history.HistoryManager;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.TmpCloudDataUtils;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditorProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Most public entry points are synchronized on the instance, so calls from the UI and from
 * engine-thread callbacks such as the end-of-play pause run one at a time.
 */
public class HuaweiVideoEditor {
    /**
     * Down-sampling status values exposed to callers; this class passes needDownSampling's result
     * through unchanged and never compares it itself.
     */
    @KeepOriginal
    public static final int NEED_DOWN_SAMPLING = 0;
    @KeepOriginal
    public static final int NO_NEED_DOWN_SAMPLING = 1;
    @KeepOriginal
    public static final int DOWN_SAMPLING_DONE = 2;
    /**
     * Feature name used both when the license manager is initialized and in every authorization
     * check.
     */
    public static final String LICENSE_FEATURE = "VideoEdit";
    public static final String TAG = "HuaweiVideoEditor";

    /**
     * Replaced by every create call; getContext, stopEditor and saveProject read it, and volatile
     * makes the newest instance visible to engine threads.
     */
    public static volatile HuaweiVideoEditor mInstance;
    /**
     * Serves as the play timer's period, the shortest range playTimeLine accepts, and the step by
     * which current time advances on each play tick and each exported frame.
     */
    @KeepOriginal
    public static final int TIMER_PLAY_PERIOD = 40;
    /**
     * Period given to the record timer manager; this class only ever stops that timer.
     */
    public static final int TIMER_RECORD_PERIOD = 15;
    public ProjectManager mProjectManager;
    /**
     * LOCAL or TEMPLATE from the constructors, CAMERA after setCameraDisplay; it selects draft
     * sizing in setRational and camera drawing in onDrawFrame, and cameraRecord requires CAMERA.
     */
    public Mode mMode = Mode.LOCAL;
    public String mProjectId;
    public HVETimeLine mTimeLine;
    public WeakReference<Context> mContext;
    public EditorPreview mEditPreview;
    public ViewGroup viewLayout;
    public PlayCallback mPlayCallback;
    public ExportVideoCallback mCompileCallback;
    public RecorderEngine mRecordEngine;
    public TimerManager mPlayTimerManager, mRecordTimerManager;
    public EngineThread mAudioEngineThread;
    public EngineThread mVideoEngineThread;
    /**
     * A 0/0 ratio means the canvas comes from the first main-lane asset; setRational stores the
     * ratio as given, so 0/0 is kept and resolved again on each surface size change.
     */
    public HVERational mRational = new HVERational(0, 0);
    /**
     * Timeline used only in asset cut mode; it is created when cut mode is entered and released
     * and set to null when the mode is exited normally.
     */
    public HVETimeLine mTimeLineCut;
    public EditorMode mEditorModel = EditorMode.NORMAL_MODE;
    /**
     * Volatile because the audio thread reads it on every play tick to choose between seeking and
     * playing audio.
     */
    public volatile boolean mGlobalMute;
    /**
     * Taken when an export begins and reported as the start time of the export analytics events.
     */
    public long mExportStartTime;
    public CanvasManager mCanvasManager = new CanvasManager();
    public final EditorStateMachine mStateMachine = new EditorStateMachine();
    /**
     * Starts at one; setRenderReady releases it once and checkRenderReady blocks engine tasks
     * until then, so no frame is drawn before the renderer reports ready.
     */
    public CountDownLatch mRenderLatch = new CountDownLatch(1);
    /**
     * Null means no resize is pending; setFullScreenMode stores a non-null value, which makes the
     * next onSurfaceChanged with a new size resize the timeline once and reset it to null. The
     * boolean value itself is never read here.
     */
    public Boolean isFullScreen = null;
    public KeyFrameChangedCallback mKeyFrameChangedCallback;
    /**
     * Starts at 1 and is saved and restored with the project; getAdjustCount hands out the current
     * value, then increments it.
     */
    public int adjustCount = 1;
    public CameraPreview mCameraPreview;
    public AudioHelper audioHelper;
    /**
     * Pending capture for a selected-lane frame; set by getBitmapAtSelectedLan and cleared after
     * one delivery in backFreeze.
     */
    public ImageCallback freezeCallback;

    /**
     * Built over the main timeline; its visible and invisible hooks run before each play tick,
     * seek and exported frame with the same time the timeline is given.
     */
    public DynamicAssetController mDynamicController;

    /**
     * One shared object: the lane and cover mode methods change it and push it to the render
     * manager, and play and seek tasks hand it to the timeline, so a mode change affects the very
     * next frame.
     */
    public RenderType renderType = new RenderType();

    /**
     * An empty or null projectId makes the project manager create a new project whose id is used;
     * any other id is taken as is. The context is held weakly, so the editor does not keep it from
     * being collected.
     */
    public HuaweiVideoEditor(Context context, String projectId) {
        SmartLog.i(TAG, "HuaweiVideoEditor load from local");
        mProjectManager = ProjectManager.getInstance();
        if (TextUtils.isEmpty(projectId)) {
            mProjectId = mProjectManager.createProject();
        } else {
            mProjectId = projectId;
        }
        mTimeLine = new HVETimeLine();
        mDynamicController = new DynamicAssetController(mTimeLine);
        mContext = new WeakReference<>(context);
        mMode= Mode.LOCAL;
    }

    /**
     * load from template constructor
     * @param context
     * @param project HVEDataProject
     */
    public HuaweiVideoEditor(Context context, HVEDataProject project) {
        // Unlike the other constructor it never creates a project, and TEMPLATE mode makes
        // setRational prefer the draft size stored on the first asset.
        SmartLog.i(TAG, "HuaWeiVideoEditor load from template");
        if (project == null || TextUtils.isEmpty(project.getId())) {
            throw new IllegalArgumentException("project or project id can't be empty");
        }

        mProjectManager = ProjectManager.getInstance();
        mProjectId = project.getId();

        mTimeLine = new HVETimeLine();
        mDynamicController = new DynamicAssetController(mTimeLine);
        mContext = new WeakReference<>(context);
        mMode= Mode.TEMPLATE;
    }

    @KeepOriginal
    public synchronized void initEnvironment() {
        // Runs only from STOP, so a second call on a live editor is ignored with a warning and
        // timers and threads are built once per lifecycle.
        if (mStateMachine.getCurrentState() != State.STOP) {
            SmartLog.w(TAG, "initEnvironment: state must be in the stop state");
            return;
        }
        mPlayTimerManager = new TimerManager(TIMER_PLAY_PERIOD);
        mRecordTimerManager = new TimerManager(TIMER_RECORD_PERIOD);

        mVideoEngineThread = new EngineThread("VideoEngineThread");
        mVideoEngineThread.start();
        mAudioEngineThread = new EngineThread("AudioEngineThread");
        mAudioEngineThread.start();
        // Hands the shared render manager a callback bound to this instance; it is set after both
        // engine threads have started.
        RenderManager.getInstance().setRendererListener(new RenderCallback(this));

        // Leaves STOP only after threads exist; setDisplay, seek, refresh and export refuse to
        // work in STOP, so this call must come first.
        mStateMachine.triggerCreate();

        // Without a license id the engine is already set up and license setup is skipped;
        // otherwise the license manager is initialized from the app settings and the weakly held
        // context.
        String licenseId = HVEApplication.getInstance().getLicenseId();
        if (TextUtils.isEmpty(licenseId)) {
            return;
        }
        HVEApplicationSetting appSetting = HVEApplication.getInstance().getAppSetting();
        LicenseAgcSetting licenseAgcSetting = new LicenseAgcSetting.Factory()
                .setApiKey(appSetting.getApiKey())
                .setApplicationId(appSetting.getAppId())
                .setPackageName(appSetting.getPackageName())
                .setCertFingerprint(appSetting.getCertFingerprint())
                .setSdkVersion(appSetting.getSdkVersion())
                .setRegion(appSetting.getRegion())
                .setServiceUrls(appSetting.getServiceUrls())
                .create();
        LicenseManager.getInstance().init(mContext.get(),licenseAgcSetting,LICENSE_FEATURE, licenseId);
    }

    /**
     * Create HuaweiVideoEditor
     *
     * @param context can not be empty
     */
    @KeepOriginal
    public static HuaweiVideoEditor create(Context context) {
        // An empty project id makes the constructor create a new project.
        return create(context, "");
    }

    /**
     * Create HuaweiVideoEditor
     *
     * @param context       can not be empty
     * @param projectPathId draft project directory id
     * @return HuaweiVideoEditor
     */
    @KeepOriginal
    public static HuaweiVideoEditor create(Context context, String projectPathId) {
        // Each call builds a new editor and replaces the static instance under the class lock; a
        // previous instance is not stopped here. A creation analytics event with the current time
        // follows.
        if (context == null) {
            throw new IllegalArgumentException("create invalid context");
        }

        synchronized (HuaweiVideoEditor.class) {
            mInstance = new HuaweiVideoEditor(context, projectPathId);
        }

        HianalyticsEvent11000 hianalyticsEvent11000 = new HianalyticsEvent11000();
        hianalyticsEvent11000.setTimeStamp(System.currentTimeMillis());
        HianalyticsLogProvider.getInstance().postEvent(hianalyticsEvent11000);
        return mInstance;
    }

    /**
     * Create Huawei Video Editor
     *
     * @param context    can not be empty
     * @param dataProject HVEDataProject
     * @return HuaweiVideoEditor
     */
    @KeepOriginal
    public static HuaweiVideoEditor create(Context context, HVEDataProject dataProject) {
        // Requires a non-empty project id; this template path sets the static instance but posts
        // no creation event.
        if (context == null || dataProject == null || (dataProject.getId() == null || dataProject.getId().isEmpty())) {
            throw new IllegalArgumentException("create invalid parameter,context:" + context + ",project:" + dataProject);
        }
        synchronized (HuaweiVideoEditor.class) {
            mInstance = new HuaweiVideoEditor(context, dataProject);
        }
        return mInstance;
    }

    /**
     * Get HuaweiVideoEditor singleton
     *
     * @return HuaweiVideoEditor
     */
    @KeepOriginal
    public static HuaweiVideoEditor getInstance() {
        // Null until the first create call.
        return mInstance;
    }

    /**
     * Getting the Project Id
     *
     * @return projectId
     */
    @KeepOriginal
    public String getProjectId() {
        return mProjectId;
    }

    /**
     *
     * @param isFullScreen is full screen
     */
    @KeepOriginal
    public void setFullScreenMode(boolean isFullScreen) {
        SmartLog.i(TAG, "setFullScreenMode: " + isFullScreen);
        this.isFullScreen = isFullScreen;
    }

    /**
     * Post-increment: the first call returns 1 and leaves 2 stored, and that stored value is what
     * saveProject writes.
     */
    public int getAdjustCount() {
        return adjustCount++;
    }

    /**
     * Set canvas Ratio
     *
     * @param rational HVERational
     */
    @KeepOriginal
    public void setRational(HVERational rational) {
        // Needs a preview, so it does nothing before setDisplay; a null ratio is also rejected and
        // the stored ratio is kept.
        if (mEditPreview == null || mTimeLine == null) {
            SmartLog.e(TAG, "setRational editPreview or mTimeLine is null");
            return;
        }

        if (rational == null) {
            SmartLog.e(TAG, "setRational invalid parameter, rational is null");
            return;
        }

        SmartLog.i(TAG, "setRational: " + rational);

        // A 0/0 ratio derives the canvas from the first asset of lane 0, so a 1920x1080 first clip
        // gives a 1920x1080 canvas; with no lane or no asset it returns without storing the ratio.
        if (rational.dem == 0 && rational.num == 0) {
            if (getTimeLine().getAllVideoLane().isEmpty()) {
                SmartLog.w(TAG, "setRational timeLine is empty");
                return;
            }
            HVEVideoLane mainVideoLane = getTimeLine().getVideoLane(0);
            List<HVEAsset> mainAssets = mainVideoLane.getAssets();
            if (mainAssets == null || mainAssets.isEmpty()) {
                SmartLog.w(TAG, "setRational mainVideoLane is empty");
                return;
            }

            // The cast assumes the first asset of the main lane is a visible asset.
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) mainAssets.get(0);
            int canvasWidth = visibleAsset.getWidth();
            int canvasHeight = visibleAsset.getHeight();

            // In template mode the draft size wins only when both draft dimensions differ from -1;
            // a -1 in either keeps the asset's own size.
            if (mMode == Mode.TEMPLATE) {
                int draftWidth = visibleAsset.getDraftWidth();
                int draftHeight = visibleAsset.getDraftHeight();
                if (draftWidth != -1 && draftHeight != -1) {
                    canvasWidth = draftWidth;
                    canvasHeight = draftHeight;
                    SmartLog.i(TAG, "setRational load from template");
                }
            }
            mCanvasManager.changeCanvasProperty(canvasWidth, canvasHeight);
        } else {
            mCanvasManager.changeCanvasProperty(rational);
        }
        // Stored as given, even 0/0, and the timeline is resized to it after the canvas has
        // changed.
        mRational = rational;
        mTimeLine.resizeByRation(rational);
    }

    /**
     * Get canvas Ratio
     *
     * @return HVERational
     */
    @KeepOriginal
    public HVERational getRational() {
        return mRational;
    }

    /**
     * Get the draft projects
     *
     * @return draft project list
     */
    @KeepOriginal
    public static List<HVEProject> getDraftProjects() {
        // Static passthrough to the shared project manager; no editor instance is needed.
        return ProjectManager.getInstance().getDraftProjects();
    }

    /**
     * Deleting projects
     *
     * @param projectId project id
     * @return IsDeleted Succeeded
     */
    @KeepOriginal
    public static boolean deleteProject(String projectId) {
        // Static passthrough; the boolean is whatever the project manager reports.
        return ProjectManager.getInstance().deleteProject(projectId);
    }

    /**
     * Gets the project data based on the project ID
     *
     * @param projectId project id
     * @return HVEDataProject
     */
    @KeepOriginal
    public HVEDataProject getProjectData(String projectId) {
        // Reads through the shared project manager, not through this editor's own project id.
        return ProjectManager.getInstance().getProjectByProjectId(projectId);
    }

    /**
     * Update project name
     *
     * @param projectId   project id
     * @param projectName project name
     */
    @KeepOriginal
    public static void updateProjectName(String projectId, String projectName) {
        // An empty id or name is ignored without any message.
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(projectName)) {
            return;
        }
        ProjectManager.getInstance().updateProjectName(projectId, projectName);
    }

    /**
     * Set the preview display
     *
     * @param viewGroup ViewGroup
     */
    @KeepOriginal
    public synchronized void setDisplay(ViewGroup viewGroup) {
        // Needs initEnvironment first. The group is stored before the null check, so passing null
        // still replaces the stored layout.
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.i(TAG, "setDisplay Error : Current State Is Stop");
            return;
        }
        this.viewLayout = viewGroup;
        if (viewGroup == null) {
            SmartLog.w(TAG, "setDisplay viewGroup is null");
            return;
        }
        if (mContext.get() == null) {
            SmartLog.e(TAG, "setDisplay context is null");
            return;
        }

        // Clears every child of the old preview's parent, not only the preview, then adds a new
        // preview that fills the group.
        ViewGroup parent = null;
        if (mEditPreview != null) {
            parent = (ViewGroup) mEditPreview.getParent();
        }
        if (parent != null) {
            parent.removeAllViews();
        }

        mEditPreview = new EditorPreview(mContext.get(), this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mEditPreview.setLayoutParams(params);
        viewLayout.addView(mEditPreview);
    }

    /**
     * Set the camera display
     *
     * @param viewGroup ViewGroup
     */
    @KeepOriginal
    public void setCameraDisplay(ViewGroup viewGroup) {
        // Same steps as setDisplay but with a camera preview, and it switches mode to CAMERA;
        // unlike setDisplay it is not synchronized.
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.i(TAG, "setDisplay Error : Current State Is Stop");
            return;
        }
        this.viewLayout = viewGroup;
        if (viewGroup == null) {
            SmartLog.w(TAG, "setDisplay viewGroup is null");
            return;
        }
        if (mContext.get() == null) {
            SmartLog.e(TAG, "setDisplay context is null");
            return;
        }

        ViewGroup parent = null;
        if (mCameraPreview != null) {
            parent = (ViewGroup) mCameraPreview.getParent();
        }
        if (parent != null) {
            parent.removeAllViews();
        }

        mCameraPreview = new CameraPreview(mContext.get(), this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCameraPreview.setLayoutParams(params);
        viewLayout.addView(mCameraPreview);
        mMode = Mode.CAMERA;
    }

    public CameraPreview getCameraPreview() {
        return mCameraPreview;
    }

    /**
     * Gets HVETimeline
     *
     * @return HVETimeLine
     */
    @KeepOriginal
    public synchronized HVETimeLine getTimeLine() {
        // While cut mode is on, every caller of this method works on the cut timeline instead of
        // the main one.
        if (mEditorModel == EditorMode.NORMAL_MODE) {
            return mTimeLine;
        } else if (mEditorModel == EditorMode.ASSET_CUT_MODE) {
            return mTimeLineCut;
        }
        return mTimeLine;
    }

    /**
     * 冻结画面
     * @param laneIndex
     * @param time
     * @param callback
     */
    @KeepOriginal
    public synchronized void getBitmapAtSelectedLan(int laneIndex, long time, ImageCallback callback) {
        // Entering selected-lane mode pauses playback; on failure the callback gets -1. On success
        // the callback is kept and the render at the given time produces the frame in onDrawFrame,
        // which then leaves the mode.
        if (!enterSelectedLaneMode(laneIndex)) {
            if (callback != null) {
                callback.onFail(-1);
            }
            return;
        }
        freezeCallback =  callback;
        RenderManager.getInstance().requestRender(time);
    }

    /**
     * 获取某一时间冻结画面
     * @param time
     * @param callback
     */
    @KeepOriginal
    public synchronized void getBitmapAtSelectedTime(long time, ImageCallback callback) {
        // In STOP it returns without calling the callback. Otherwise it seeks, and when the seek
        // finishes a frame at that time is captured and delivered through SeekCallbackImpl.
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.w(TAG, "getFrameBitmap: engine must is in the stop state");
            return;
        }
        SmartLog.i(TAG, "getFrameBitmap: " + time);
        seekTimeLine(time, new SeekCallbackImpl(time, callback));
    }

    /**
     * Releases the latch once; later calls see zero and do nothing.
     */
    public void setRenderReady() {
        if (mRenderLatch.getCount() != 0) mRenderLatch.countDown();
    }

    /**
     * Returns at once after release; before that it blocks the calling engine thread. An interrupt
     * is only logged, and the caller goes on as if ready.
     */
    private void checkRenderReady() {
        if (mRenderLatch.getCount() == 0) {
            SmartLog.d(TAG, "checkRenderReady already success");
        } else {
            try {
                mRenderLatch.await();
            } catch (InterruptedException e) {
                SmartLog.e(TAG, "checkRenderReady failed");
            }
            SmartLog.d(TAG, "checkRenderReady success");
        }
    }

    /**
     * Called with the drawing surface size, and by export to switch to the export size and back.
     */
    public void onSurfaceChanged(int width, int height) {

        if (mCanvasManager == null || getTimeLine() == null) {
            SmartLog.i(TAG, "onSurfaceChanged failure,mCanvasManager or mEditPreview or mTimeLine is null");
            return;
        }
        SmartLog.i(TAG, "onSurfaceChanged");
        HVETimeLine timeLine = getTimeLine();

        // An unchanged size only re-renders the current time and skips ratio and resize work.
        if (width == mCanvasManager.getSurfaceWidth() && height == mCanvasManager.getSurfaceHeight()) {
            RenderManager.getInstance().requestRender(timeLine.getCurrentTime());
            SmartLog.i(TAG, "onSurfaceChanged canvas was not changed");
            return;
        }

        // The new size is recorded before the stored ratio is re-applied, so the canvas is
        // recomputed for it.
        mCanvasManager.setSurfaceProperty(width, height);
        setRational(mRational);

        // A pending full-screen change resizes the timeline only on this first size change and is
        // then cleared.
        if (isFullScreen != null) {
            timeLine.resize();
            isFullScreen = null;
            RenderManager.getInstance().requestRender(timeLine.getCurrentTime());
        }
        RenderManager.getInstance().requestRender(timeLine.getCurrentTime());
    }

    /**
     * Null when no instance exists or its context has been collected.
     */
    public static Context getContext() {
        if (mInstance != null) {
            return mInstance.mContext.get();
        } else {
            return null;
        }
    }

    /**
     * In STOP no frame is drawn; in camera mode the whole frame goes to the camera preview with
     * the GL parameters.
     */
    public void onDrawFrame(long timestamp, RenderType renderType, RenderParameter param) {
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.e(TAG, "onDrawFrame: StateEngine is in the stop state");
            return;
        }

        if (mMode == Mode.CAMERA) {
            mCameraPreview.onDrawFrame(timestamp, param.getGl10(), param.getConfig(), param.getWidth(), param.getHeight());
        } else {
            FrameCallbackBean backBean = null;
            // render type 3 is the selected lane mode used for frame freezing
            if (renderType.getRenderType() == 3 && freezeCallback != null) {
                backBean = new FrameCallbackBean();
            }
            HVETimeLine timeLine = getTimeLine();
            // stopEditor can drop the timeline while a frame queued before it is being drawn.
            if (timeLine == null) {
                return;
            }
            timeLine.onDrawFrame(timestamp, renderType, param, backBean);
            if (backBean != null) {
                backFreeze(backBean);
            }
        }
    }

    /**
     * Leaves selected-lane mode first, returning the render type to 0, then delivers the frame and
     * its timestamp once and drops the callback so later frames don't call it.
     */
    private void backFreeze(FrameCallbackBean backBean) {
        exitSpecialMode();
        if (freezeCallback != null) {
            freezeCallback.onSuccess(backBean.getFrame(), backBean.getTimeStamp());
            freezeCallback = null;
        }
    }

    /**
     * Frame-drawn notices reach the main timeline only during COMPILE; in any other state they are
     * dropped.
     */
    public synchronized void onDrawFrameSuccess() {
        if (mStateMachine.getCurrentState() != State.COMPILE || mTimeLine == null) {
            return;
        }
        mTimeLine.onDrawFrameSuccess();
    }

    /**
     * Play timeline
     *
     * @param startTime start time
     * @param endTime   end time
     */
    @KeepOriginal
    public synchronized void playTimeLine(long startTime, long endTime) {
        LicenseManager.getInstance().checkIsAuthorized(LICENSE_FEATURE);
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            SmartLog.e(TAG, "playTimeLine failure, mTimeLine is null");
            return;
        }
        SmartLog.i(TAG, "playTimeLine startTime: " + startTime + " endTime: " + endTime);
        // Rejects reversed ranges, ranges shorter than one play step and ranges outside the
        // timeline; for example 0 to 30 fails because 30 is below 40, and onPlayFailed is called.
        if ((startTime > endTime) || (endTime - startTime) < TIMER_PLAY_PERIOD
                || startTime < timeLine.getStartTime() || endTime > timeLine.getEndTime()) {
            SmartLog.e(TAG, "playTimeLine inValid param");
            if (mPlayCallback != null) {
                mPlayCallback.onPlayFailed();
            }
            return;
        }
        // Playing from PLAY, SEEK or COMPILE first pauses, which cancels pending ticks and seek
        // tasks.
        if (mStateMachine.getCurrentState() != State.IDLE) {
            SmartLog.w(TAG, "playTimeLine must be in the idle state");
            pauseTimeLine();
        }
        mStateMachine.triggerPlay();
        // Current time is set before the timer starts, so the first tick renders startTime.
        timeLine.setCurrentTime(startTime);
        // Each tick posts one visible task to the video thread and one invisible task to the audio
        // thread; if either handler is missing the whole tick is skipped.
        mPlayTimerManager.startTimer(new TimerManager.TimerTriggerCallback() {
            @Override
            public void onTrigger() {
                Handler handler = mVideoEngineThread.getHandler();
                if (handler == null) {
                    return;
                }
                Handler handler1 = mAudioEngineThread.getHandler();
                if (handler1 == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Waits for the renderer, and stops once stopEditor has cleared the main
                        // timeline.
                        checkRenderReady();
                        if (mTimeLine == null) {
                            return;
                        }
                        long progress = timeLine.getCurrentTime();
                        mDynamicController.dynamicVisible(progress);
                        timeLine.playVisible(progress,renderType);
                    }
                });

                handler1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTimeLine == null) {
                            return;
                        }
                        // The audio task owns progress: it reads the time, seeks audio instead of
                        // playing it when muted, reports progress, then advances the time.
                        long progress = timeLine.getCurrentTime();
                        mDynamicController.dynamicInvisible(progress);
                        if (mGlobalMute) {
                            timeLine.seekInvisible(progress);
                        } else {
                            timeLine.playInvisible(progress, TIMER_PLAY_PERIOD, true, false);
                        }
                        if (mPlayCallback != null) {
                            SmartLog.d(TAG, "onPlayProgress: " + progress);
                            mPlayCallback.onPlayProgress(progress);
                        }

                        // Advances one step, capped at endTime. With start 0 and end 100, ticks
                        // report 0, 40, 80, then 100; the tick that reports 100 meets progress >=
                        // endTime and finishes.
                        timeLine.setCurrentTime(Math.min(timeLine.getCurrentTime() + TIMER_PLAY_PERIOD, endTime));
                        if (progress >= endTime) {
                            SmartLog.i(TAG, "playTimeLine finished");
                            if (mPlayCallback != null) {
                                mPlayCallback.onPlayFinished();
                            }
                            // Runs on the audio thread, which pauseTimeLine detects so it can
                            // pause the audio side inline.
                            pauseTimeLine();
                        }
                    }
                });
            }
        });
    }

    /**
     * Pauses the visible side on the video thread; the latch counts down even when the timeline is
     * null, so pauseTimeLine's wait is not held up.
     */
    private static class PauseVisibleTask implements Runnable {
        public HVETimeLine timeLine;
        public CountDownLatch countDownLatch;

        public PauseVisibleTask(HVETimeLine timeLine, CountDownLatch countDownLatch) {
            this.timeLine = timeLine;
            this.countDownLatch = countDownLatch;
        }

        @Override
        public void run() {
            if (timeLine != null) {
                timeLine.pauseVisible();
            }
            countDownLatch.countDown();
        }
    }

    /**
     * Audio-thread counterpart of PauseVisibleTask, with the same count-down in every case.
     */
    private static class PauseInvisibleTask implements Runnable {
        public HVETimeLine timeLine;
        public CountDownLatch countDownLatch;

        public PauseInvisibleTask(HVETimeLine timeLine, CountDownLatch countDownLatch) {
            this.timeLine = timeLine;
            this.countDownLatch = countDownLatch;
        }

        @Override
        public void run() {
            if (timeLine != null) {
                timeLine.pauseInvisible();
            }
            countDownLatch.countDown();
        }
    }

    /**
     * Pause the play
     */
    @KeepOriginal
    public synchronized void pauseTimeLine() {
        // Stops both timers, drops queued work on both threads and runs a pause task on each; if
        // either handler is missing it returns before onPlayStopped.
        SmartLog.i(TAG, "pauseTimeLine");
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.w(TAG, "pauseTimeLine: engine is in the stop state already");
            return;
        }
        final HVETimeLine timeLine = getTimeLine();
        // State becomes IDLE first, whatever the previous state was, including SEEK or COMPILE.
        mStateMachine.triggerIdle();
        mPlayTimerManager.stopTimer();
        mRecordTimerManager.stopTimer();

        Handler handler = mVideoEngineThread.getHandler();
        if (handler == null) {
            return;
        }
        Handler handler1 = mAudioEngineThread.getHandler();
        if (handler1 == null) {
            return;
        }
        // Dropping queued tasks first keeps a stale play tick from running after the pause tasks.
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);

        CountDownLatch latch = new CountDownLatch(2);
        handler.post(new PauseVisibleTask(timeLine, latch));
        // Called from the audio thread itself, as at the end of play, a posted task would wait
        // behind the running one until the 200 ms wait expired, so it runs inline instead.
        if (handler1.getLooper() == Looper.myLooper()) {
            new PauseInvisibleTask(timeLine, latch).run();
        } else {
            handler1.post(new PauseInvisibleTask(timeLine, latch));
        }
        try {
            // Waits at most 200 ms; a timeout is only logged and the pause goes on.
            boolean await = latch.await(200, TimeUnit.MILLISECONDS);
            SmartLog.i(TAG, "await = " + await);
        } catch (InterruptedException error) {
            SmartLog.e(TAG, "pauseTimeLine: " + error.getMessage());
        }

        if (mPlayCallback != null) {
            mPlayCallback.onPlayStopped();
        }
    }

    /**
     * Release the engine
     */
    @KeepOriginal
    public synchronized void stopEditor() {
        // Does nothing without a static instance or when already stopped.
        if (mInstance == null) {
            return;
        }
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.w(TAG, "stopEditor: engine is in the stop state already");
            return;
        }

        // Shared history, thumbnails and thread pool are cleared before the state changes.
        HistoryManager.getInstance().clearHistory();
        ThumbnailManager.getInstance().releaseAll();
        ThreadPool.getInstance().release();
        SmartLog.w(TAG, "stopEditor start");
        // STOP is set early so draw, seek and refresh calls that arrive during teardown return at
        // once.
        mStateMachine.triggerStop();
        mPlayTimerManager.stopTimer();
        Handler handler = mVideoEngineThread.getHandler();
        Handler handler1 = mAudioEngineThread.getHandler();

        if (handler == null || handler1 == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);

        // Each thread releases its side of the timeline, and the caller waits up to 200 ms for
        // both.
        final CountDownLatch countDownLatch = new CountDownLatch(2);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mTimeLine != null) {
                    mTimeLine.releaseVisible();
                }
                countDownLatch.countDown();
            }
        });
        handler1.post(new Runnable() {
            @Override
            public void run() {
                if (mTimeLine != null) {
                    mTimeLine.releaseInvisible();
                }
                countDownLatch.countDown();
            }
        });
        try {
            boolean await = countDownLatch.await(200, TimeUnit.MILLISECONDS);
            SmartLog.i(TAG, "await = " + await);
        } catch (InterruptedException error) {
            SmartLog.e(TAG, "stopEditor: " + error.getMessage());
        }

        // The timeline is dropped after the release tasks, and onDrawFrame's null check covers
        // frames still in flight. Views are removed and the preview dropped only when a display
        // was attached.
        mTimeLine = null;
        if (viewLayout != null) {
            viewLayout.removeAllViews();
            mEditPreview = null;
        }
        // Threads are closed last, after the release tasks had their chance to run.
        mVideoEngineThread.close();
        mAudioEngineThread.close();

        SmartLog.i(TAG, "stopEditor finish");
        HianalyticsEvent11001 hianalyticsEvent11001 = new HianalyticsEvent11001();
        hianalyticsEvent11001.setTimeStamp(System.currentTimeMillis());
        HianalyticsLogProvider.getInstance().postEvent(hianalyticsEvent11001);
    }

    /**
     * Only tells the render manager that the surface is gone; editor state and threads are
     * untouched.
     */
    @KeepOriginal
    public void stopRenderer() {
        RenderManager.getInstance().surfaceDestroyed();
    }

    /**
     * Save project status data
     */
    @KeepOriginal
    public void saveProject() {
        // Needs a live editor, a main timeline, a project manager, a non-empty id and an existing
        // stored project record.
        if (mInstance == null || mTimeLine == null || mProjectManager == null) {
            SmartLog.e(TAG, "saveProject failed");
            return;
        }

        if (mProjectId == null || mProjectId.isEmpty()) {
            SmartLog.e(TAG, "saveProject ProjectId is invalid");
            return;
        }
        SmartLog.i(TAG, "saveProject projectId: " + mProjectId);
        HVEDataProject dataProject = mProjectManager.getProjectByProjectId(mProjectId);
        if (dataProject == null) {
            SmartLog.e(TAG, "saveProject: " + mProjectId + " failed");
            return;
        }
        // Ratio, adjust counter, mute state and the draft form of the timeline overwrite those in
        // the stored project before it is written back through the manager.
        HVEDataEditorProperty editorProperty = new HVEDataEditorProperty();
        editorProperty.setRational(getRational());
        editorProperty.setAdjustCount(adjustCount);
        editorProperty.setGlobalMuteState(getGlobalMuteState());
        dataProject.setEditorProperty(editorProperty);
        dataProject.setTimeline(mTimeLine.convertToDraft());
        mProjectManager.updateProject(dataProject, this);
    }

    /**
     * Restore project status data
     *
     * @param dataProject HVEDataProject
     */
    @KeepOriginal
    public void restoreProject(HVEDataProject dataProject) {
        // Counterpart of saveProject. Editor properties are applied only when present, and
        // setRational is not called, so the restored ratio takes effect on the next surface size
        // change.
        SmartLog.i(TAG, "restoreProject");
        if (dataProject == null) {
            SmartLog.e(TAG, "restoreProject data is invalid");
            return;
        }
        HVEDataEditorProperty editorProperty = dataProject.getEditorProperty();
        if (editorProperty != null) {
            mRational = editorProperty.getRational();
            adjustCount =  editorProperty.getAdjustCount();
            mGlobalMute = editorProperty.getGlobalMuteState();
        }

        if (mTimeLine != null) {
            mTimeLine.loadFromDraft(dataProject.getTimeline());
        }
    }

    /**
     * Seek timestamp
     *
     * @param timeStamp Timestamp
     */
    @KeepOriginal
    public synchronized void seekTimeLine(long timeStamp) {
        // Same as the callback form, with no notice when the seek finishes.
        seekTimeLine(timeStamp, null);
    }

    /**
     * Seek timestamp with callback
     *
     * @param timeStamp    Timestamp
     * @param seekCallback SeekCallback
     */
    @KeepOriginal
    public synchronized void seekTimeLine(final long timeStamp, final SeekCallback seekCallback) {
        SmartLog.i(TAG, "seekTimeLine: " + timeStamp);
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.w(TAG, "seekTimeLine: engine is in the stop state");
            return;
        }
        // Seeking from PLAY or COMPILE pauses first; a seek during SEEK replaces the earlier one,
        // because pending tasks are removed below.
        if (mStateMachine.getCurrentState() != State.IDLE && mStateMachine.getCurrentState() != State.SEEK) {
            SmartLog.w(TAG, "seekTimeLine: engine must be in idle or seek state");
            pauseTimeLine();
        }

        final HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            SmartLog.e(TAG, "mTimeLine is null");
            return;
        }
        // Bounds are inclusive, so both start and end time are valid targets.
        if (timeStamp < timeLine.getStartTime() || timeStamp > timeLine.getEndTime()) {
            SmartLog.e(TAG, "seekTimeLine unValid timeStamp");
            return;
        }

        Handler handler = mVideoEngineThread.getHandler();
        if (handler == null) {
            return;
        }
        Handler handler1 = mAudioEngineThread.getHandler();
        if (handler1 == null) {
            return;
        }
        // Stays in SEEK until the video task sets IDLE.
        mStateMachine.triggerSeek();
        handler.removeCallbacksAndMessages(null);
        // Waits for the renderer, updates dynamic assets, sets the current time, seeks the visible
        // side, calls back, then returns to IDLE; current time changes only here, on the video
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SmartLog.i(TAG, "visible seekTime time is: " + timeStamp);
                checkRenderReady();
                mDynamicController.dynamicVisible(timeStamp);
                timeLine.setCurrentTime(timeStamp);
                timeLine.seekVisible(timeStamp,renderType);
                // A preview that is not ready is only logged, and the seek still completes.
                if (mEditPreview != null && !mEditPreview.getState()) {
                    SmartLog.w(TAG, "mEditPreview not ready");
                }
                if (seekCallback != null) {
                    seekCallback.onSeekFinished();
                }
                mStateMachine.triggerIdle();
            }
        });

        handler1.removeCallbacksAndMessages(null);
        // Audio-side seek; skipped once stopEditor has cleared the main timeline.
        handler1.post(new Runnable() {
            @Override
            public void run() {
                SmartLog.i(TAG, "inVisible seekTime time is: " + timeStamp);
                mDynamicController.dynamicInvisible(timeStamp);
                if (mTimeLine != null) {
                    timeLine.seekInvisible(timeStamp);
                }
            }
        });
    }

    /**
     * Refresh the timestamp
     *
     * @param timestamp Timestamp
     */
    @KeepOriginal
    public void refresh(long timestamp) {
        // Only requests a render at the timestamp; the timeline's current time is not changed.
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.w(TAG, "refresh: the engine is in the stop state");
            return;
        }
        RenderManager.getInstance().requestRender(timestamp);
    }

    /**
     * Export Video
     *
     * @param exportProperty HVEVideoProperty
     * @param outPutFile     Output path
     */
    @KeepOriginal
    public synchronized void exportVideo(HVEVideoProperty exportProperty, String outPutFile) {
        // Logs the path and hands off to exportVideoExp under this method's lock.
        SmartLog.d(TAG, "compileTimeLine outputFile: " + outPutFile);
        exportVideoExp(exportProperty, outPutFile);
    }

    /**
     * Stop export
     */
    @KeepOriginal
    public synchronized void interruptVideoExport() {
        // Works only during export: returns to IDLE, stops render recording, detaches the
        // timeline's record callback, and interrupts and drops the recorder.
        if (mStateMachine.getCurrentState() != State.COMPILE) {
            SmartLog.w(TAG, "releaseCompileTimeLine: engine must be in the compile state");
            return;
        }
        SmartLog.i(TAG, "releaseCompileTimeLine");
        mStateMachine.triggerIdle();
        RenderManager.getInstance().stopRecord();

        if (null != mTimeLine) {
            mTimeLine.removeRecordCallback();
        }
        if (null != mRecordEngine) {
            mRecordEngine.interrupt();
            mRecordEngine = null;
        }
    }

    private void exportVideoExp(HVEVideoProperty exportProperty, String outPutFile) {
        // Pauses unless IDLE and enters COMPILE before the export size is worked out.
        mExportStartTime = System.currentTimeMillis();
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.w(TAG, "compileTimeLine: the engine is in the stop state");
            return;
        }
        if (mStateMachine.getCurrentState() != State.IDLE) {
            pauseTimeLine();
        }
        mStateMachine.triggerCompile();
        // Keep the previous surface size and time so they can be restored after export
        int oldSurfaceWidth = mCanvasManager.getSurfaceWidth();
        int oldSurfaceHeight = mCanvasManager.getSurfaceHeight();
        // Null means the size is unsupported; the failure has already been reported with code 1,
        // and the state goes back to IDLE.
        final Point surfacePoint = calcCompileSurfaceWAndH(exportProperty);
        if (surfacePoint == null) {
            mStateMachine.triggerIdle();
            return;
        }
        int surfaceWidth = surfacePoint.x;
        int surfaceHeight = surfacePoint.y;
        // Old surface size and current time are captured so both callbacks can restore them.
        long oldTime = mTimeLine.getCurrentTime();
        SmartLog.i(TAG, "record surfaceWidth: " + surfaceWidth + " surfaceHeight: " + surfaceHeight);

        // The render surface switches to the export size, so frames are drawn at the encoder's
        // size.
        onSurfaceChanged(surfaceWidth, surfaceHeight);
        // Duration comes from the main timeline, or 0 when there is none.
        mRecordEngine = new RecorderEngine.Builder().setWidth(surfaceWidth).setHeight(surfaceHeight)
                .setOutPutPath(outPutFile)
                .setDuration(mTimeLine != null ? mTimeLine.getDuration() : 0)
                .setCallback(new RecorderEngine.Callback() {
                    @Override
                    public void onVideoProgress(long currentTime, long timeStamp) {
                        SmartLog.i(TAG, "compileTimeLine videoProgress: " + currentTime);
                        if (mCompileCallback != null) {
                            mCompileCallback.onCompileProgress(currentTime, timeStamp);
                        }
                    }

                    @Override
                    public void onRecordSuccess() {
                        SmartLog.i(TAG, "compileTimeLine finished");
                        if (mCompileCallback != null) {
                            mCompileCallback.onCompileFinished(outPutFile);
                        }

                        if (mTimeLine != null) {
                            mTimeLine.setRecorder(false);
                        }
                        FileUtil.notifyMedia(mContext.get(), outPutFile);
                        mStateMachine.triggerIdle();
                        onSurfaceChanged(oldSurfaceWidth, oldSurfaceHeight);
                        if (mTimeLine != null) {
                            mTimeLine.setCurrentTime(oldTime);
                        }

                        postEvent11002();
                    }

                    // Posts one analytics event per resource id found on the current timeline,
                    // filled from the local material record with the export start and end times
                    // and result 1.
                    private void postEvent11002() {
                        List<String> resourceIdList = TmpCloudDataUtils.getDataProjectResourceId(getTimeLine());
                        for (String resourceId : resourceIdList) {
                            HianalyticsEvent11002 hianalyticsEvent11002 = new HianalyticsEvent11002();
                            MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
                            MaterialsCutContent materialsCutContent = materialsLocalDataManager.queryMaterialsCutContentById(resourceId);
                            hianalyticsEvent11002.setStartTime(mExportStartTime);
                            hianalyticsEvent11002.setEndTime(System.currentTimeMillis());
                            hianalyticsEvent11002.setResult(1);
                            hianalyticsEvent11002.setContentId(materialsCutContent.getContentId());
                            // The content name is added only when the record has a non-empty
                            // content id.
                            if (materialsCutContent.getContentId() != null && !materialsCutContent.getContentId().isEmpty()) {
                                hianalyticsEvent11002.setContentName(materialsCutContent.getContentName());
                            }
                            hianalyticsEvent11002.setCategoryName(materialsCutContent.getCategoryName());
                            hianalyticsEvent11002.setTypeName(MaterialsCutContentType.getTypeName(materialsCutContent.getType()));
                            HianalyticsLogProvider.getInstance().postEvent(hianalyticsEvent11002);
                        }
                    }

                    @Override
                    public void onRecordFail() {
                        SmartLog.i(TAG, "compileTimeLine failed");
                        if (mCompileCallback != null) {
                            mCompileCallback.onCompileFailed(2, "Record Failed");
                        }
                        if (mTimeLine != null) {
                            mTimeLine.setRecorder(false);
                        }
                        mStateMachine.triggerIdle();
                        onSurfaceChanged(oldSurfaceWidth, oldSurfaceHeight);
                        if (mTimeLine != null) {
                            mTimeLine.setCurrentTime(oldTime);
                        }

                    }
                }).build();
        startRealCompile();
    }

    /**
     * Order matters: the recorder is prepared before its surface goes to the render thread,
     * recording starts, and the renderer must be ready before the timeline is reset.
     */
    private void startRealCompile() {
        mRecordEngine.prepare();
        RenderManager.getInstance().getRenderHandler().sendEncoderSurfaceAvailable(mRecordEngine.getRenderSurface());
        RenderManager.getInstance().startRecord();
        checkRenderReady();
        if (mTimeLine != null) {
            mTimeLine.reset();
            mTimeLine.setRecorder(true);
            mTimeLine.showCover();
            // Each drawn frame encodes the current time and advances one step; with end time 100,
            // frames at 0, 40 and 80 are encoded, the time then becomes 120, which is past 100,
            // and export ends.
            mTimeLine.setRecordCallback(new HVETimeLine.RecordCallback() {
                @Override
                public void onDrawFrameSuccess() {
                    checkRenderReady();
                    if (mTimeLine == null) {
                        SmartLog.e(TAG, "onDrawFrameSuccess failure,mTimeLine is null");
                        return;
                    }
                    mDynamicController.dynamicInvisible(mTimeLine.getCurrentTime());
                    mDynamicController.dynamicVisible(mTimeLine.getCurrentTime());
                    mTimeLine.compile(mRecordEngine, mTimeLine.getCurrentTime());
                    mTimeLine.setCurrentTime(mTimeLine.getCurrentTime() + TIMER_PLAY_PERIOD);
                    // Past the end: stop the record timer, end the recorder, stop render
                    // recording, then pause.
                    if (mTimeLine.getCurrentTime() > mTimeLine.getEndTime()) {
                        SmartLog.i(TAG, "compileTimeLine finished");
                        mRecordTimerManager.stopTimer();
                        if (mRecordEngine != null) {
                            mRecordEngine.endRecorder();
                        }
                        RenderManager.getInstance().stopRecord();
                        pauseTimeLine();
                    }
                }
            });
        }
    }

    /**
     * Needs CAMERA mode, set by setCameraDisplay; the recorder uses the preview's width and height
     * at 30 frames per second.
     */
    public synchronized void cameraRecord(String outPutFile) {
        if (mMode != Mode.CAMERA) {
            SmartLog.e(TAG, "cameraRecord called but current mode is not camera");
            return;
        }
        // Created and set up once, then reused by later recordings.
        if (audioHelper == null) {
            audioHelper = new AudioHelper();
            audioHelper.createAudio();
        }

        mRecordEngine = new RecorderEngine.Builder().setWidth(mCameraPreview.getPreWidth()).setHeight(mCameraPreview.getPreHeight())
                .setOutPutPath(outPutFile)
                .setFrameRate(30)
                .setCallback(new RecorderEngine.Callback() {
                    @Override
                    public void onVideoProgress(long currentTime, long timeStamp) {
                    }

                    @Override
                    public void onRecordSuccess() {
                        if (mTimeLine != null) {
                            mTimeLine.setRecorder(false);
                        }
                        FileUtil.notifyMedia(mContext.get(), outPutFile);
                        mStateMachine.triggerIdle();
                    }

                    @Override
                    public void onRecordFail() {
                        SmartLog.i(TAG, "compileTimeLine failed");
                        if (mTimeLine != null) {
                            mTimeLine.setRecorder(false);
                        }
                        mStateMachine.triggerIdle();
                    }
                }).build();
        mRecordEngine.setAudioAddTime(23220);
        // Each captured audio buffer is passed whole to the current recorder.
        audioHelper.startRecord(new AudioHelper.RecordStreamListener() {
            @Override
            public void recordOfByte(byte[] audiodata, int offset, int length) {
                mRecordEngine.recorderAudio(audiodata);
            }
        });
        // Same order as export: prepare, hand the surface to the render thread, start camera
        // recording, then wait for the renderer.
        mRecordEngine.prepare();
        RenderManager.getInstance().getRenderHandler().sendEncoderSurfaceAvailable(mRecordEngine.getRenderSurface());
        RenderManager.getInstance().startCameraRecord();
        checkRenderReady();
    }

    /**
     * Each step is skipped when its object is missing; the recorder reference is kept after
     * ending.
     */
    public synchronized void cameraStopRecord() {
        if (mRecordEngine != null) {
            mRecordEngine.endRecorder();
        }
        if (audioHelper != null) {
            audioHelper.stopRecord();
        }
        RenderManager.getInstance().stopCameraRecord();
    }

    /**
     * Export height sets the short side and the long side keeps the canvas ratio; a 1080x1920
     * canvas at height 720 gives 720x1280, a 1920x1080 canvas gives 1280x720.
     */
    private Point calcCompileSurfaceWAndH(HVEVideoProperty exportProperty) {
        Point point = new Point();
        int canvesWidth = RenderManager.getInstance().getWidth();
        int canvesHeight = RenderManager.getInstance().getHeight();
        SmartLog.i(TAG, "compileTimeLine canvasWidth: " + canvesWidth + " canvasHeight: " + canvesHeight);
        // Only set the short side
        int surfaceWidth = 0;
        int surfaceHeight = 0;
        // Portrait canvas: the export height becomes the width, the short side.
        if (canvesWidth < canvesHeight) {
            surfaceWidth = exportProperty.height;
            surfaceHeight = (int) ((float) surfaceWidth * canvesHeight / canvesWidth);
        } else {
            surfaceHeight = exportProperty.height;
            surfaceWidth = (int) ((float) surfaceHeight * canvesWidth / canvesHeight);
        }
        // With no reported encoder range, the bounds stay 0 and Integer.MAX_VALUE, and only even
        // rounding applies.
        int wMin = 0;
        int wMax = Integer.MAX_VALUE;
        int hMin = 0;
        int hMax = Integer.MAX_VALUE;
        HVEEncodeRange encodeRange = HuaweiVideoEditor.getEncodeRange();
        if (encodeRange != null) {
            if (encodeRange.getWidthRange() != null) {
                wMin = encodeRange.getWidthRange().getLower();
                wMax = encodeRange.getWidthRange().getUpper();
            }
            if (encodeRange.getHeightRange() != null) {
                hMin = encodeRange.getHeightRange().getLower();
                hMax = encodeRange.getHeightRange().getUpper();
            }
        }
        // Clamping to the maximum comes first, so a size can fail only by falling below a minimum.
        if (surfaceHeight > hMax) {
            surfaceHeight = hMax;
        }
        if (surfaceWidth > wMax) {
            surfaceWidth = wMax;
        }
        if (surfaceHeight >= hMin && surfaceHeight <= hMax) {
            if (surfaceWidth >= wMin && surfaceWidth <= wMax) {
                // Odd sizes round down to even, for example 1281 to 1280.
                if (surfaceHeight % 2 != 0) {
                    surfaceHeight -= 1;
                }
                if (surfaceWidth % 2 != 0) {
                    surfaceWidth -= 1;
                }
                point.x = surfaceWidth;
                point.y = surfaceHeight;
                return point;
            } else {
                if (mCompileCallback != null) {
                    SmartLog.e(TAG, "Width is Not Supported By Phone");
                    mCompileCallback.onCompileFailed(1, "Width is Not Supported By Phone");
                }
                return null;
            }
        } else {
            if (mCompileCallback != null) {
                SmartLog.e(TAG, "Height is Not Supported By Phone");
                mCompileCallback.onCompileFailed(1, "Height is Not Supported By Phone");
            }
            return null;
        }
    }

    /**
     * Getting a list of encoding capacities
     *
     * @return HVEEncodeRange
     */
    @KeepOriginal
    public static HVEEncodeRange getEncodeRange() {
        // Encoder width and height ranges as reported by the codec utility.
        return CodecUtil.getEncodeRange();
    }

    /**
     * Setting the Playback Callback
     *
     * @param callback PlayCallback
     */
    @KeepOriginal
    public synchronized void setPlayCallback(PlayCallback callback) {
        mPlayCallback = callback;
    }

    /**
     * Setting the Export Callback
     *
     * @param callback ExportVideoCallback
     */
    @KeepOriginal
    public synchronized void setExportVideoCallback(ExportVideoCallback callback) {
        mCompileCallback = callback;
    }

    /**
     * gets the global muteStatus
     *
     * @return globalMuteState
     */
    @KeepOriginal
    public boolean getGlobalMuteState() {
        return mGlobalMute;
    }

    /**
     * Setting the Global Mute Status
     *
     * @param isMute globalMuteState
     */
    @KeepOriginal
    public void setGlobalMuteState(boolean isMute) {
        SmartLog.i(TAG, "setGlobalMuteState: " + isMute);
        mGlobalMute = isMute;
    }

    /**
     * False only in STOP; any other state other than IDLE is paused first.
     */
    private boolean checkAndPauseTimeLine() {
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.w(TAG, "compileTimeLine: the engine is in the stop state");
            return false;
        }
        if (mStateMachine.getCurrentState() != State.IDLE) {
            pauseTimeLine();
        }
        return true;
    }

    /**
     * 进入选中轨道渲染模式
     *
     * @param laneIndex Lane index
     */
    @KeepOriginal
    public synchronized boolean enterSelectedLaneMode(int laneIndex) {
        // The index must be below the number of video lanes on the main timeline.
        if (mTimeLine == null || laneIndex >= mTimeLine.getAllVideoLane().size()) {
            SmartLog.e(TAG, "selectRenderLan mTimeLine or index is invalid");
            return false;
        }
        if (!checkAndPauseTimeLine()) {
            return false;
        }
        // The lane index is stored with render type 3 on the shared render type, which is then
        // handed to the render manager.
        renderType.setRenderType(3);
        renderType.setSelectedLaneIndex(laneIndex);
        RenderManager.getInstance().setRenderChannel(renderType);
        return true;
    }


    /**
     * 退出特殊模式
     */
    @KeepOriginal
    public synchronized void exitSpecialMode() {
        if (!checkAndPauseTimeLine()) {
            return;
        }
        // Render type 0 is set on the shared object; the selected lane index is left as it was.
        renderType.setRenderType(0);
        RenderManager.getInstance().setRenderChannel(renderType);
    }

    /**
     * 进入封面编辑模式（封面为一段视频）
     *
     */
    @KeepOriginal
    public synchronized void enterCoverVideoEditorMode() {
        if (!checkAndPauseTimeLine()) {
            return;
        }
        // Render type 1, after pausing unless idle.
        renderType.setRenderType(1);
        RenderManager.getInstance().setRenderChannel(renderType);
    }

    /**
     * 进入封面编辑模式（封面为一帧图片）
     */
    @KeepOriginal
    public synchronized void enterCoverImageEditorMode() {
        if (!checkAndPauseTimeLine()) {
            return;
        }
        // Render type 2, after pausing unless idle.
        renderType.setRenderType(2);
        RenderManager.getInstance().setRenderChannel(renderType);
    }

    /**
     * Enter the Asset cropping editor mode
     *
     * @param asset asset
     */
    @KeepOriginal
    public synchronized void enterAssetCutEditorMode(HVEAsset asset) {
        SmartLog.i(TAG, "enterAssetCutEditorMode");
        // Only video and image assets are accepted; other types and STOP return without change.
        if (!(asset instanceof HVEVideoAsset) && !(asset instanceof HVEImageAsset)) {
            SmartLog.e(TAG, "enterAssetCutEditorMode: inValid param");
            return;
        }
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.w(TAG, "enterAssetCutEditorMode: state machine can't be stop state");
            return;
        }
        // From PLAY or SEEK it pauses, then sets IDLE explicitly.
        if (mStateMachine.getCurrentState() == State.PLAY || mStateMachine.getCurrentState() == State.SEEK) {
            SmartLog.w(TAG, "enterAssetCutEditorMode: state machine must be idle state");
            pauseTimeLine();
            mStateMachine.triggerIdle();
        }
        // From here getTimeLine returns the cut timeline, so play, seek and render work on the
        // copy.
        mEditorModel = EditorMode.ASSET_CUT_MODE;
        // An existing cut timeline is reused, and each entry appends a new lane to it.
        if (mTimeLineCut == null) {
            mTimeLineCut = new HVETimeLine();
        }
        // A copy without effects is edited; the original asset is untouched until exit.
        HVEAsset copyAsset = asset.copy();
        copyAsset.removeAllEffects();
        final HVEVisibleAsset visibleAsset = (HVEVisibleAsset) copyAsset;
        //Reset Zoom automatically
        int canvasWidth = RenderManager.getInstance().getWidth();
        int canvasHeight = RenderManager.getInstance().getHeight();
        // Fitted to the canvas and centred at half of it, so a 1080x1920 canvas puts the copy at
        // 540, 960, with rotation 0 and no cut.
        float[] sizes = ImageUtil.correctionWH(canvasWidth, canvasHeight, visibleAsset.getWidth(), visibleAsset.getHeight());
        ((HVEEditAble) copyAsset).setSize((int) sizes[0], (int) sizes[1]);
        BigDecimal bWidth = new BigDecimal(String.valueOf(canvasWidth)).multiply(new BigDecimal("0.5"));
        BigDecimal bHeight = new BigDecimal(String.valueOf(canvasHeight)).multiply(new BigDecimal("0.5"));
        float posX = bWidth.floatValue();
        float posY = bHeight.floatValue();
        ((HVEEditAble) copyAsset).setPosition(posX, posY);
        //Set to 0 degree
        ((HVEEditAble) copyAsset).setRotation(0);
        ((HVECutAble) copyAsset).setHVECut(null);
        // The copy spans its full duration from time 0 on its new lane.
        copyAsset.setStartTime(0);
        copyAsset.setEndTime(copyAsset.getDuration());
        mTimeLineCut.appendVideoLane().insertAssetImpl(copyAsset, 0, copyAsset.getDuration());
    }

    /**
     * Enter the Asset cropping editor mode
     *
     * @param asset         asset
     * @param videoEditPane Edit layout pane
     */
    @KeepOriginal
    public synchronized void enterAssetCutEditorMode(HVEAsset asset, final ViewGroup videoEditPane) {
        SmartLog.i(TAG, "enterAssetCutEditorMode");
        if (!(asset instanceof HVEVideoAsset) && !(asset instanceof HVEImageAsset)) {
            SmartLog.e(TAG, "enterAssetCutEditorMode: inValid param");
            return;
        }
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.w(TAG, "enterAssetCutEditorMode: state machine can't be stop state");
            return;
        }
        if (mStateMachine.getCurrentState() == State.PLAY || mStateMachine.getCurrentState() == State.SEEK) {
            SmartLog.w(TAG, "enterAssetCutEditorMode: state machine must be idle state");
            pauseTimeLine();
            mStateMachine.triggerIdle();
        }
        mEditorModel = EditorMode.ASSET_CUT_MODE;
        if (mTimeLineCut == null) {
            mTimeLineCut = new HVETimeLine();
        }
        HVEAsset copyAsset = asset.copy();
        copyAsset.removeAllEffects();
        final HVEVisibleAsset visibleAsset = (HVEVisibleAsset) copyAsset;
        copyAsset.setStartTime(0);
        copyAsset.setEndTime(copyAsset.getDuration());
        mTimeLineCut.appendVideoLane().insertAssetImpl(copyAsset, 0, copyAsset.getDuration());
        // Sizing runs later through the pane's message queue and reads the canvas size at that
        // time, then renders time 0; the copy is already on the timeline before it runs.
        videoEditPane.post(new Runnable() {
            @Override
            public void run() {
                //Reset Zoom automatically
                int canvasWidth = RenderManager.getInstance().getWidth();
                int canvasHeight = RenderManager.getInstance().getHeight();
                float[] sizes = ImageUtil.correctionWH(canvasWidth, canvasHeight, visibleAsset.getWidth(), visibleAsset.getHeight());
                ((HVEEditAble) copyAsset).setSize((int) sizes[0], (int) sizes[1]);
                BigDecimal bWidth = new BigDecimal(String.valueOf(canvasWidth)).multiply(new BigDecimal("0.5"));
                BigDecimal bHeight = new BigDecimal(String.valueOf(canvasHeight)).multiply(new BigDecimal("0.5"));
                float posX = bWidth.floatValue();
                float posY = bHeight.floatValue();
                ((HVEEditAble) copyAsset).setPosition(posX, posY);
                //Set to 0 degree
                ((HVEEditAble) copyAsset).setRotation(0);
                ((HVECutAble) copyAsset).setHVECut(null);
                RenderManager.getInstance().requestRender(0);
            }
        });
    }

    /**
     * Exit the Asset cropping editor mode
     *
     * @param asset asset
     */
    @KeepOriginal
    public synchronized void exitAssetCutEditorMode(HVEAsset asset) {
        SmartLog.i(TAG, "exitAssetCutEditorMode");
        // Same asset type and state checks as entering; PLAY or SEEK is paused and set to IDLE.
        if (!(asset instanceof HVEVideoAsset) && !(asset instanceof HVEImageAsset)) {
            SmartLog.e(TAG, "enterAssetCutEditorMode: inValid param");
            return;
        }
        if (mStateMachine.getCurrentState() == State.STOP) {
            SmartLog.w(TAG, "enterAssetCutEditorMode: state machine can't be stop state");
            return;
        }
        if (mStateMachine.getCurrentState() == State.PLAY || mStateMachine.getCurrentState() == State.SEEK) {
            pauseTimeLine();
            mStateMachine.triggerIdle();
        }
        HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
        // Without edit ability data it returns at once and cut mode stays on.
        EditAbility editAbility = visibleAsset.getEditable();
        if (editAbility == null) {
            return;
        }
        // The render surface goes back to the canvas size stored in the asset's edit ability.
        RenderManager.getInstance().surfaceChanged(editAbility.getCanvasWidth(), editAbility.getCanvasHeight());
        // The edited copy is the first asset of lane 0; if it is gone, normal mode returns and the
        // cut timeline is kept.
        HVEAsset copyAsset = mTimeLineCut.getVideoLane(0).getAssetByIndex(0);
        if (copyAsset == null) {
            mEditorModel = EditorMode.NORMAL_MODE;
            return;
        }
        HVECut cut = ((HVECutAble) copyAsset).getHVECut();
        // Only a cut made in cut mode is written back, and the original is resized by the larger
        // base ratio: a 500x300 copy with ratios 1.2 and 1.5 becomes 750x450.
        if (cut != null) {
            ((HVECutAble) asset).setHVECut(cut);
            HVERelativeSize baseRatio = editAbility.getBaseRation();
            if (baseRatio != null) {
                // reset zoom automatically
                float zoom = Math.max(baseRatio.xRation, baseRatio.yRation);
                HVEEditAble editAble = (HVEEditAble) asset;
                editAble.setSize(((HVEEditAble) copyAsset).getSize().width * zoom, ((HVEEditAble) copyAsset).getSize().height * zoom);
            }
        }
        // Releases both sides of the cut timeline and returns to normal mode.
        mTimeLineCut.releaseVisible();
        mTimeLineCut.releaseInvisible();
        mTimeLineCut = null;
        mEditorModel = EditorMode.NORMAL_MODE;
    }

    /**
     * Downsampling manager init
     *
     * @param context app context
     */
    @KeepOriginal
    public static boolean initDownSamplingManager(Context context) {
        // The down-sampling and trim methods are static passthroughs to the shared down-sampling
        // manager and need no editor instance.
        return DownSamplingManager.getInstance().init(context);
    }

    /**
     * check need downsampling or not
     *
     * @param videoPath video path
     */
    @KeepOriginal
    public static int needDownSampling(String videoPath) {
        return DownSamplingManager.getInstance().needDownSampling(videoPath);
    }

    /**
     * Get Downsampling file path
     *
     * @param videoPath video path
     */
    @KeepOriginal
    public static String getDownSamplingFilePath(String videoPath) {
        return DownSamplingManager.getInstance().getDownSamplingFilePath(videoPath);
    }

    /**
     * Start to downsampling
     *
     * @param videoPath video path
     * @param downCallback DownSamplingCallback
     */
    @KeepOriginal
    public static int startDownSampling(String videoPath, DownSamplingCallback downCallback) {
        return DownSamplingManager.getInstance().startDownSampling(videoPath, downCallback);
    }

    /**
     * Stop to downsampling
     */
    @KeepOriginal
    public static void stopDownSampling() {
        DownSamplingManager.getInstance().stopDownSampling();
    }

    /**
     * trim media
     * @param inputFilePath input video path
     * @param outPutFilePath output video path
     * @param startPtsMs start time
     * @param endPtsMs end time
     * @param downCallback trim callback
     */
    @KeepOriginal
    public static int trimMedia(String inputFilePath, String outPutFilePath, long startPtsMs, long endPtsMs, DownSamplingCallback downCallback) {
        return DownSamplingManager.getInstance().trimMedia(inputFilePath, outPutFilePath, startPtsMs, endPtsMs, downCallback);
    }

    @KeepOriginal
    public synchronized void setKeyFrameChangedCallback(KeyFrameChangedCallback callback) {
        mKeyFrameChangedCallback = callback;
    }

    /**
     * Forwards a key frame addition to the registered callback, if any, under the editor lock.
     */
    public synchronized void doKeyFrameAddedCallback(HVEKeyFrameAbility keyFrameAbility, long timeStamp) {
        if (mKeyFrameChangedCallback != null) {
            mKeyFrameChangedCallback.onKeyFrameAdded(keyFrameAbility, timeStamp);
        }
    }

    @KeepOriginal
    public interface DownSamplingCallback {
        void onFinished(int resultCode);

        void onProgress(int progress);
    }

    /**
     * Failure code 1 comes from unsupported export sizes, code 2 from recorder failure.
     */
    @KeepOriginal
    public interface ExportVideoCallback {
        void onCompileProgress(long current, long total);

        void onCompileFailed(int errorCode, String errorMsg);

        void onCompileFinished(String outPutFile);
    }

    /**
     * onPlayFailed fires only for an invalid range, onPlayFinished just before the final pause,
     * and onPlayStopped at the end of each pause that reached both threads.
     */
    @KeepOriginal
    public interface PlayCallback {
        void onPlayProgress(long currentTime);

        void onPlayFailed();

        void onPlayStopped();

        void onPlayFinished();
    }

    /**
     * getBitmapAtSelectedLan passes -1 to onFail when selected-lane mode can't be entered.
     */
    @KeepOriginal
    public interface ImageCallback {
        /**
         * Frame image result
         *
         * @param bitmap Result
         */
        void onSuccess(Bitmap bitmap, long time);

        /**
         * Frame image fail
         *
         * @param errCode Error Code
         */
        void onFail(int errCode);
    }

    /**
     * Called on the video thread after the visible seek, before the state returns to IDLE.
     */
    @KeepOriginal
    public interface SeekCallback {
        void onSeekFinished();
    }

    @KeepOriginal
    public interface KeyFrameChangedCallback {
        void onKeyFrameAdded(HVEKeyFrameAbility keyFrameAbility, long time);
    }

    public interface ReadyCallback {
        void onReady();
    }

    /**
     * 获取特效引擎
     * @return FilterEngine
     */
    @KeepOriginal
    public FilterEngine getFilterEngine() {
        // The authorization result is only logged; a new engine is returned in every case.
        int result = LicenseManager.getInstance().checkIsAuthorized(LICENSE_FEATURE);
        SmartLog.i(TAG, "getFilterEngine checkIsAuthorized result: "+result);
        return new FilterEngine();
    }


    /**
     * Turns the end of a seek into a frame capture at the same time; a null callback means the
     * captured bitmap is not delivered.
     */
    private static class SeekCallbackImpl implements SeekCallback {
        public long timestamp;
        public ImageCallback callback;

        public SeekCallbackImpl(long timestamp, ImageCallback callback) {
            this.timestamp = timestamp;
            this.callback = callback;
        }

        @Override
        public void onSeekFinished() {
            RenderManager.getInstance().captureFrame(timestamp, new RenderThread.CaptureListener() {
                @Override
                public void onCaptureComplete(Bitmap bitmap) {
                    if (callback != null) {
                        SmartLog.i(TAG,"onCaptureComplete");
                        callback.onSuccess(bitmap,timestamp);
                    }

                }
            });
        }
    }

    /**
     * NORMAL_MODE uses the main timeline and ASSET_CUT_MODE the cut timeline in getTimeLine.
     */
    public enum EditorMode {
        NORMAL_MODE(0),
        ASSET_CUT_MODE(1);

        public int value;

        EditorMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Engine states; STOP blocks most operations, SEEK lasts until the video seek task ends, and
     * COMPILE lasts for an export.
     */
    public enum State {
        IDLE(0),
        STOP(1),
        PLAY(2),
        SEEK(3),
        COMPILE(4);

        public int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Project source or capture mode, set by the constructors and setCameraDisplay.
     */
    public enum Mode {
        LOCAL,
        TEMPLATE,
        CAMERA,
    }

    public Mode getMode() {
        return mMode;
    }
}
