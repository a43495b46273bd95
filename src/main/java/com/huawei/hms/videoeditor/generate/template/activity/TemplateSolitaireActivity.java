/*
 * Lets the user assign editable timeline items to numbered relay participants and choose an upload
 * category, then builds a relay template package and uploads it. onCreate runs setRootPath,
 * initView, initObject and initEvent, then parses the relay data from the intent, attaches the
 * editor's project and calls initData to fill the grid and the two label rows. The selected
 * participant label decides which user index a grid tap assigns, and mDrawableList records each
 * item's selection and owner. The add button runs generateTemplate, which copies media into a
 * per-project temp folder, rewrites asset URIs to relative paths, writes project, template and
 * relay JSON, zips the folder and then calls uploadTemplate. templateResource is shared between
 * those two steps.
 */
package com.huawei.hms.videoeditor.generate.template.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.FailureCallback;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.ResultTask;
import com.huawei.hms.videoeditor.apk.support.SuccessCallback;
import com.huawei.hms.videoeditor.apk.support.TaskExecutor;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.generate.activity.BaseActivity;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.generate.template.adapter.TemplateSolitaireAdapter;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateCategoryBean;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateListBean;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateRelayBean;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateRelayListBean;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.generate.view.FlowLayout;
import com.huawei.hms.videoeditor.ui.common.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.generate.view.dialog.UploadProgressDialog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationDataManager;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationListener;
import com.huawei.videoeditor.materials.template.operation.request.TemplateUploadEvent;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;
import com.huawei.videoeditor.materials.template.response.TemplateCutColumn;
import com.huawei.videoeditor.materials.template.response.TemplateResource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The relay template making activity.
 */
public class TemplateSolitaireActivity extends BaseActivity {
    public static final String TAG = "TemplateSolitaireActivity";

    public LayoutInflater mInflater;
    public ImageView mIvBack;
    public FlowLayout mFlTemplateNum;
    public RecyclerView mRvSolitaire;
    public TemplateSolitaireAdapter mTemplateSolitaireAdapter;
    /**
     * Backing list of the grid. Each entry wraps one editable, not-yet-selected template item, and
     * its select flag and current user index record which relay user claims it.
     * getRelaysPropertyFromData groups positions in this list by that index.
     */
    public List<TemplateRelayListBean> mDrawableList = new ArrayList<>();
    /**
     * Parsed from the "relay_data" intent extra in onCreate; initData returns early when it is
     * null.
     */
    public TemplateRelayBean mTemplateRelayBean;
    public FlowLayout mFlTemplateType;
    /**
     * Holds the two category entries built in initData. The label click handler keeps one entry
     * selected, and uploadTemplate sends the column id of the first selected one.
     */
    public List<TemplateCategoryBean> mTemplateCutColumnList = new ArrayList<>();
    /**
     * Column ids sent as the upload category; MODULE_TYPE_TEST is also the fallback when no
     * category is selected.
     */
    public static final int MODULE_TYPE_TEST = 4;
    public static final int MODULE_TYPE_RELAY = 18;
    public UploadProgressDialog mUploadDialog;
    /**
     * Carries the project data, template property and relay property. generateTemplate refreshes
     * the project and fills both properties before serialising them.
     */
    public TemplateResource templateResource = new TemplateResource();

    public Activity mContext;

    public HuaweiVideoEditor mEditor;

    /**
     * Read once in onCreate and reused by generateTemplate to fetch fresh project data on every
     * run.
     */
    public String mProjectId;

    /**
     * External storage root plus ROOT_PATH plus "temp/". generateTemplate appends the project id,
     * so project "p1" works in "<root>/mediacreative/temp/p1".
     */
    public String localSavePath;

    /**
     * The three asset folders below are relative. Asset URIs in the project JSON are rewritten to
     * them, so they resolve inside the zipped package.
     */
    public static final String ROOT_PATH = "/mediacreative/";
    public static final String VIDEO_PATH = "asset/video/";
    public static final String AUDIO_PATH = "asset/audio/";
    public static final String IMAGE_PATH = "asset/image/";

    /**
     * 生命周期方法，初始化活动的界面和数据。
     *
     * @param savedInstanceState 保存的实例状态，用于在活动重建时恢复数据。
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_solitaire);
        mContext = this;
        mInflater = LayoutInflater.from(this);
        // Must run before generateTemplate, which builds its working folder from localSavePath.
        setRootPath();
        initView();
        // Depends on the views found by initView. initData must come later because it notifies the
        // adapter created here.
        initObject();
        initEvent();
        String relay_data = getIntent().getStringExtra("relay_data");
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        // The relay settings arrive as a JSON string and are mapped onto TemplateRelayBean.
        mTemplateRelayBean = eventDataFormatter.fromJson(relay_data, TemplateRelayBean.class);
        mEditor = HuaweiVideoEditor.getInstance();
        mProjectId = mEditor.getProjectId();
        // Attached here for initial state. generateTemplate fetches the project again, so edits
        // made later are still packaged.
        HVEDataProject projectData = mEditor.getProjectData(mProjectId);
        templateResource.setProject(projectData);
        // Runs last because it needs both the parsed relay bean and the adapter.
        initData();

    }

    /**
     * Creates the temp and zip folders under external storage if missing. The creation results are
     * not checked here.
     */
    private void setRootPath() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String absolutePath = externalStorageDirectory.getAbsolutePath();
        String saveClipDir = absolutePath + ROOT_PATH;
        localSavePath = saveClipDir + "temp/";
        checkFileExist(localSavePath);
        String zipSavePath = saveClipDir + "zip/";
        checkFileExist(zipSavePath);
    }

    /**
     * 初始化视图组件。
     * 通过findViewById获取并赋值给相应的视图变量。
     */
    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mFlTemplateNum = findViewById(R.id.fl_module_num);
        mRvSolitaire = findViewById(R.id.rv_solitaire);
        mFlTemplateType = findViewById(R.id.fl_module_type);
        // Created once so later code can show and dismiss it. Callers also check that the activity
        // is not finishing before touching it.
        mUploadDialog = new UploadProgressDialog(this);
    }

    /**
     * 初始化对象，包括模板接龙适配器和网格布局管理器。
     * 还设置了列表项的点击事件监听器。
     */
    private void initObject() {
        // 初始化模板适配器
        mTemplateSolitaireAdapter = new TemplateSolitaireAdapter(this, mDrawableList);
        // Four columns, with 10 dp horizontal and vertical spacing drawn in black.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        mRvSolitaire.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(this, 10), SizeUtils.dp2Px(this, 10), ContextCompat.getColor(this, R.color.black)));
        mRvSolitaire.setLayoutManager(mLayoutManager);
        mRvSolitaire.setAdapter(mTemplateSolitaireAdapter);
        mTemplateSolitaireAdapter.setOnItemClickListener(new TemplateSolitaireAdapter.OnItemClickListener() {
            /**
             * 点击事件触发时调用此方法
             * @param view 被点击的视图
             * @param holder 视图的持有者
             * @param position 被点击项的位置
             */
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // An empty list means no item can be resolved, so the tap is ignored.
                if (mDrawableList == null || mDrawableList.size() == 0) {
                    SmartLog.e(TAG, "onItemClick error: item count less than 0");
                    return;
                }
                TemplateRelayListBean templateListBean = mDrawableList.get(position);
                // Finds the selected user label by counting TextViews row by row until it reaches
                // the selected one. With labels user1..user3 and user2 selected, one label is
                // counted first, giving index 1. If none is selected, the count equals the total
                // number of labels.
                int currentUserIndex = 0;
                boolean isSelected = false;
                List<List<View>> allViews = mFlTemplateNum.getAllViews();
                for (List<View> list : allViews) {
                    if (isSelected) {
                        break;
                    }
                    for (View view1 : list) {
                        if (view1 instanceof TextView) {
                            if (view1.isSelected()) {
                                isSelected = true;
                                break;
                            } else {
                                currentUserIndex = currentUserIndex + 1;
                            }
                        }
                    }
                }
                // Toggles ownership. A selected item is released and reset to -1 whichever user
                // owns it; otherwise it is claimed by the current user.
                if (templateListBean.isSelect()) {
                    templateListBean.setSelect(false);
                    templateListBean.setCurrentUserIndex(-1);
                } else {
                    templateListBean.setSelect(true);
                    templateListBean.setCurrentUserIndex(currentUserIndex);
                }
                mTemplateSolitaireAdapter.notifyItemChanged(position);
                // The setters already changed the same object, so storing it back keeps the list
                // consistent and does not depend on the notify order.
                mDrawableList.set(position, templateListBean);
            }

            /**
             * 长点击事件触发时调用此方法
             * @param view 被长按的视图
             * @param holder 视图的持有者
             * @param position 被长按项的位置
             * @return 总是返回false，表示长点击事件未处理
             */
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * 初始化数据
     * 该方法负责从模板接龙数据中加载列表，并进行一系列初始化操作
     */
    private void initData() {
        // 首先检查模板接龙数据的非空性
        if (mTemplateRelayBean == null) {
            return;
        }
        // 加载模板列表并筛选可编辑且未被选中的模板
        List<TemplateListBean> templateList = mTemplateRelayBean.getTemplateList();
        // Only editable items not already selected reach the grid. Grid positions therefore differ
        // from template list positions, and the relay elements store grid positions.
        for (TemplateListBean templateListBean : templateList) {
            if (!templateListBean.isSelect() && templateListBean.isAssetEditable()) {
                TemplateRelayListBean bean = new TemplateRelayListBean();
                bean.setTemplateListBean(templateListBean);
                mDrawableList.add(bean);
            }
        }
        mTemplateSolitaireAdapter.notifyDataSetChanged();
        // 根据接龙人数初始化用户列表
        int replayNum = mTemplateRelayBean.getReplayNum();
        List<String> replayList = new ArrayList<>();
        for (int i = 0; i < replayNum; i++) {
            // Each label is the user string plus a 1-based number; the third label ends in "3".
            replayList.add(mContext.getString(R.string.user) + (i + 1));
        }
        // 加载用户标签并初始化布局
        List<TextView> flowChildViewNum = new ArrayList<>();
        for (int j = 0; j < replayList.size(); j++) {
            String str = replayList.get(j);
            // Inflated without attaching so it can be added manually and re-added later in order.
            TextView tv = (TextView) mInflater.inflate(R.layout.template_edit_solitaire_item2, mFlTemplateNum, false);
            int finalJ = j;
            tv.setOnClickListener(new OnClickRepeatedListener(v -> {
                if (tv.isSelected()) {
                    return;
                }
                // Stores the chosen index on the relay bean. The item click and reset handlers
                // ignore it and recompute the index from the selected view.
                mTemplateRelayBean.setCurrentUserIndex(finalJ);
                // Clears the row and re-adds every label in its original order with selection off,
                // so only the clicked label ends up selected.
                mFlTemplateNum.removeAllViews();
                for (int k = 0; k < flowChildViewNum.size(); k++) {
                    TextView textView = flowChildViewNum.get(k);
                    textView.setSelected(false);
                    mFlTemplateNum.addView(textView);
                }
                tv.setSelected(true);
                int currentIndex = mFlTemplateNum.indexOfChild(tv);
            }));
            // The first user is preselected, so taps made before choosing a label go to user 0.
            if (j == 0) {
                tv.setSelected(true);
            }
            if (str != null) {
                tv.setText(str);
            }
            flowChildViewNum.add(tv);
            mFlTemplateNum.addView(tv);
        }
        // 初始化测试模块栏目
        TemplateCutColumn mMarkTest = new TemplateCutColumn();
        mMarkTest.setColumnId((long) MODULE_TYPE_TEST);
        mMarkTest.setColumnName(mContext.getString(R.string.test));
        TemplateCategoryBean mModuleListItemBean = new TemplateCategoryBean();
        mModuleListItemBean.setCutColumn(mMarkTest);
        mModuleListItemBean.setSelect(true);
        mTemplateCutColumnList.add(mModuleListItemBean);
        // 初始化接龙模块栏目
        TemplateCutColumn mMarkRelay = new TemplateCutColumn();
        mMarkRelay.setColumnId((long) MODULE_TYPE_RELAY);
        mMarkRelay.setColumnName("接龙");
        mModuleListItemBean = new TemplateCategoryBean();
        mModuleListItemBean.setCutColumn(mMarkRelay);
        mModuleListItemBean.setSelect(false);
        mTemplateCutColumnList.add(mModuleListItemBean);

        // 加载模块栏目并初始化布局
        List<TextView> flowChildView = new ArrayList<>();
        for (TemplateCategoryBean moduleCategoryBean : mTemplateCutColumnList) {
            TextView tv = (TextView) mInflater.inflate(R.layout.template_edit_mark_item, mFlTemplateType, false);
            tv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv.isSelected()) {
                        return;
                    }
                    // Re-adds the labels in list order and clears every bean's flag. indexOfChild
                    // then maps the clicked view back to its list index, so clicking the second
                    // label selects the relay column.
                    mFlTemplateType.removeAllViews();
                    for (int k = 0; k < flowChildView.size(); k++) {
                        TextView textView = flowChildView.get(k);
                        textView.setSelected(false);
                        mFlTemplateType.addView(textView);
                        mTemplateCutColumnList.get(k).setSelect(false);
                    }
                    tv.setSelected(true);
                    int currentIndex = mFlTemplateType.indexOfChild(tv);
                    mTemplateCutColumnList.get(currentIndex).setSelect(true);
                }
            }));
            if (moduleCategoryBean.getCutColumn() != null) {
                tv.setText(moduleCategoryBean.getCutColumn().getColumnName());
            }
            tv.setSelected(moduleCategoryBean.isSelect());
            flowChildView.add(tv);
            mFlTemplateType.addView(tv);
        }
    }

    /**
     * 初始化事件处理
     * 为返回按钮、添加按钮和重置按钮设置点击事件监听器
     */
    private void initEvent() {
        // Back closes the screen without setting a result.
        mIvBack.setOnClickListener(v -> finish());
        // Shows the progress dialog only while the activity is alive, then starts generation.
        // Tapping again starts another run on the same folder.
        findViewById(R.id.card_add).setOnClickListener(v -> {
            if (mUploadDialog != null && !mContext.isFinishing()) {
                mUploadDialog.show(getWindowManager());
                mUploadDialog.setTitle("正在生成模板...");
            }
            ToastWrapper.makeText(TemplateSolitaireActivity.this, "开始上传...", 1).show();
            generateTemplate();
        });
        findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            /**
             * 点击事件处理，遍历所有模块列表项，取消当前选中用户的选择
             * @param v 被点击的视图
             */
            @Override
            public void onClick(View v) {
                // Uses the same label scan as the item click to find the current user, then
                // releases only that user's items. With items 0 and 3 on user 1 and item 2 on user
                // 0, reset with user 1 selected clears items 0 and 3.
                int currentUserIndex = 0;
                boolean isSelected = false;
                List<List<View>> allViews = mFlTemplateNum.getAllViews();
                for (List<View> list : allViews) {
                    if (isSelected) {
                        break;
                    }
                    for (View view1 : list) {
                        if (view1 instanceof TextView) {
                            if (view1.isSelected()) {
                                isSelected = true;
                                break;
                            } else {
                                currentUserIndex = currentUserIndex + 1;
                            }
                        }
                    }
                }
                for (int j = 0; j < mDrawableList.size(); j++) {
                    TemplateRelayListBean moduleListBean = mDrawableList.get(j);
                    int cIndex = moduleListBean.getCurrentUserIndex();
                    if (moduleListBean.isSelect() && cIndex == currentUserIndex) {
                        moduleListBean.setSelect(false);
                        moduleListBean.setCurrentUserIndex(-1);
                    }
                }
                mTemplateSolitaireAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取并配置模板接龙属性数据
     *
     * @return 配置完成的模板接龙属性数据对象
     */
    private HVEDataTemplateRelaysProperty getRelaysPropertyFromData() {
        // Builds one position list per user index from 0 to replayNum-1. With two users, items 0
        // and 2 on user 0 and item 1 on user 1, the result is [[0,2],[1]]. Unselected items, and
        // items whose index is out of range, are left out.
        HVEDataTemplateRelaysProperty property = new HVEDataTemplateRelaysProperty();
        int replayNum = mTemplateRelayBean.getReplayNum();
        List<List<Integer>> elements = new ArrayList<>();
        for (int i = 0; i < replayNum; i++) {
            List<Integer> userPositions = new ArrayList<>();
            for (int j = 0; j < mDrawableList.size(); j++) {
                TemplateRelayListBean moduleListBean = mDrawableList.get(j);
                int cIndex = moduleListBean.getCurrentUserIndex();
                if (moduleListBean.isSelect() && cIndex == i) {
                    userPositions.add(j);
                }
            }
            elements.add(userPositions);
        }
        property.setElements(elements);
        property.setMaxNum(mTemplateRelayBean.getReplayNum());
        property.setOrder(0);
        return property;
    }

    /**
     * 上传模板到服务器
     * 该方法首先确定模板的分类ID，然后设置模板的相关信息，包括预览路径、作者、时长、描述、名称等，
     * 最后调用TemplateOperationDataManager的uploadTemplate方法将模板上传到服务器
     *
     * @param projectData     项目数据，包含模板的相关信息
     * @param localSavePath   本地保存路径，用于存储模板文件
     * @param templateUploadEvent 模板上传事件对象，包含上传所需的所有信息
     */
    private void uploadTemplate(HVEDataProject projectData, String localSavePath, TemplateUploadEvent templateUploadEvent) {
        // Takes the first selected category that has a column and falls back to MODULE_TYPE_TEST
        // when none qualifies.
        long categoryId = -1;
        for (TemplateCategoryBean moduleCategoryBean : mTemplateCutColumnList) {
            if (moduleCategoryBean.getCutColumn() != null && moduleCategoryBean.isSelect()) {
                categoryId = moduleCategoryBean.getCutColumn().getColumnId();
                break;
            }
        }
        if (categoryId == -1) {
            categoryId = MODULE_TYPE_TEST;
        }
        templateUploadEvent.setCategoryId(categoryId);
        templateUploadEvent.setPreviewPath(mTemplateRelayBean.getPreviewVideoPath());
        templateUploadEvent.setAuthor("test");
        // The cast applies to the end time before the integer division, so 12345 becomes 12, with
        // the remainder truncated.
        templateUploadEvent.setDuration((int) mEditor.getTimeLine().getEndTime() / 1000);
        templateUploadEvent.setDescription(mTemplateRelayBean.getTemplateDesc());
        templateUploadEvent.setName(mTemplateRelayBean.getTemplateName());
        // The localSavePath parameter already ends in the project id, so this matches the zipPath
        // written by generateTemplate: "<temp>/<id>/<id>.zip".
        templateUploadEvent.setTemplatePath(localSavePath + File.separator + projectData.getId() + ".zip");
        int segment = 0;
        // Counts the editable placeholders created by generateTemplate, so this method must run
        // after that task has set the template property.
        if (templateResource.getTemplateProperty().getEditableElements() != null) {
            segment = templateResource.getTemplateProperty().getEditableElements().size();
        }
        templateUploadEvent.setSegments(segment);
        templateUploadEvent.setTemplateType(0);
        if (mUploadDialog != null && !mContext.isFinishing()) {
            mUploadDialog.setTitle("正在上传...");
        }
        // On success the UI thread shows the custom toast, dismisses the dialog, returns RESULT_OK
        // and finishes. On failure the error is logged and a retry toast is shown, and the temp
        // folder is kept.
        TemplateOperationDataManager.uploadTemplate(templateUploadEvent, new TemplateOperationListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object resp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        makeText(TemplateSolitaireActivity.this, "模板上传成功");
                        if (mUploadDialog != null && !mContext.isFinishing()) {
                            mUploadDialog.dismiss();
                        }
                        setResult(RESULT_OK);
                        finish();

                    }
                });

            }

            @Override
            public void onProgress(UploadProgressResp resp) {
            }

            @Override
            public void onFailed(MaterialsException e) {
                SmartLog.e(TAG, "onUpload module file Failed " + e.getMessage());
                if (mUploadDialog != null && !mContext.isFinishing()) {
                    mUploadDialog.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastWrapper.makeText(TemplateSolitaireActivity.this, "上传失败，请重新上传", 1).show();
                    }
                });

            }
        });
    }

    private void generateTemplate() {
        // Reloads the project on each run so the latest edits are packaged. setProject runs before
        // the null check, so a missing project leaves null in templateResource.
        HVEDataProject projectData = mEditor.getProjectData(mProjectId);
        templateResource.setProject(projectData);
        if (projectData == null) {
            return;
        }
        // Per-project working folder, for example "<temp>/p1".
        String localSavePath = this.localSavePath + templateResource.getProject().getId();
        // Removes output from an earlier run so the package holds only this run's files.
        deleteTempFile(localSavePath);
        // Filled partly by the background task (cover path, aspect ratio) and partly by
        // uploadTemplate.
        TemplateUploadEvent templateUploadEvent = new TemplateUploadEvent();
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        // The task's return value goes to onSuccess, where an empty string means it stopped after
        // showing its own toast. Any thrown exception goes to onFailure.
        ResultTask resultTask = TaskExecutor.submit(() -> {
            List<HVEEditableElement> editableElementList = new ArrayList<>();

            // IMAGE_PATH and VIDEO_PATH end with a separator, so file names are appended directly.
            String savePath = localSavePath + File.separator + IMAGE_PATH;
            String saveVideoPath = localSavePath + File.separator + VIDEO_PATH;
            String zipPath = localSavePath + File.separator + templateResource.getProject().getId() + ".zip";
            boolean succeedCreate = checkFileExist(localSavePath);
            if (!succeedCreate) {
                SmartLog.e(TAG, "create file" + localSavePath + " fail");
                throw new IllegalStateException("create file" + localSavePath + "fail");
            }
            //设置封面 1、根据接龙参数替换封面。 2、根据时间线参数 替换封面。
            HVEDataLane videoCoverLane = templateResource.getProject().getTimeline().getVideoCoverLane();
            String coverPath = mTemplateRelayBean.getCoverPath();
            // A cover from the relay data takes priority. It is copied as "cover" plus a
            // yyyyMMddHHmm stamp plus the original extension, so "pic.jpg" becomes
            // "cover<stamp>.jpg". A path without a dot makes substring throw, which fails the
            // task.
            if (!TextUtils.isEmpty(coverPath)) {
                String suffix = coverPath.substring(coverPath.lastIndexOf("."));
                String fileName = "cover" + generateFileName() + suffix;
                checkFileExist(savePath);
                String saveName = savePath + fileName;
                copyFile(coverPath, saveName);
                templateUploadEvent.setCoverPath(savePath + fileName);
                SmartLog.i(TAG, "save cover image success: asset/image/" + fileName);
                // inJustDecodeBounds reads only the image size, and the ratio is stored as
                // width*height, for example "1080*1920".
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(saveName, options);
                int height = options.outHeight;
                int width = options.outWidth;
                templateUploadEvent.setAspectRatio(width + "*" + height);
                SmartLog.e(TAG, "cover url is " + savePath + fileName);
            } else if (videoCoverLane != null && videoCoverLane.getAssetList().size() > 0) {
                List<HVEDataAsset> assetList = videoCoverLane.getAssetList();
                if (assetList != null && assetList.size() > 0) {
                    HVEDataAsset videoCoverLaneHveDataAsset = assetList.get(0);
                    // When the first cover asset has another type, no cover is set and generation
                    // continues.
                    if (videoCoverLaneHveDataAsset != null && videoCoverLaneHveDataAsset.getType() == 102) {
                        String originalUrl = videoCoverLaneHveDataAsset.getUri();
                        if (!TextUtils.isEmpty(originalUrl)) {
                            String suffix = originalUrl.substring(originalUrl.lastIndexOf("."));
                            String fileName = "cover" + generateFileName() + suffix;
                            checkFileExist(savePath);
                            String saveName = savePath + fileName;
                            copyFile(originalUrl, saveName);
                            videoCoverLaneHveDataAsset.setUri(IMAGE_PATH + fileName);
                            templateUploadEvent.setCoverPath(savePath + fileName);
                            SmartLog.i(TAG, "save cover image success: asset/image/" + fileName);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(saveName, options);
                            int height = options.outHeight;
                            int width = options.outWidth;
                            templateUploadEvent.setAspectRatio(width + "*" + height);
                        } else {
                            SmartLog.e(TAG, " save cover image fail");
                        }

                    }
                } else {
                    // Dismisses the dialog and shows a toast on the UI thread. The empty return
                    // value stops onSuccess from uploading.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mUploadDialog != null && !mContext.isFinishing()) {
                                mUploadDialog.dismiss();
                            }
                            ToastWrapper.makeText(TemplateSolitaireActivity.this, "未找到封面，请重试", 0).show();
                        }
                    });
                    return "";
                }
            } else {
                // With no cover from either source, the run stops in the same way as above.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (mUploadDialog != null && !mContext.isFinishing()) {
                            mUploadDialog.dismiss();
                        }
                        ToastWrapper.makeText(TemplateSolitaireActivity.this, "未找到封面，请重试", 0).show();
                    }
                });
                return "";
            }


            // Walks every template item, not only those shown in the grid.
            List<TemplateListBean> mTemplateList = mTemplateRelayBean.getTemplateList();
            for (TemplateListBean templateListBean : mTemplateList) {
                HVEDataAsset asset = templateListBean.getAsset();
                HVECanvas canvas = asset.getCanvas();
                String imagePath;
                // A canvas with no cloud id is treated as a local image. It is copied and its path
                // rewritten relative to the package.
                if (canvas != null && TextUtils.isEmpty(canvas.getCloudId())) {
                    imagePath = canvas.getImagePath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        // Keeps the part after the last separator, so "/a/b/bg.png" becomes
                        // "bg.png". Files with the same name overwrite each other.
                        String fileName = imagePath.substring(imagePath.lastIndexOf(File.separator) + 1);
                        boolean isSuccess = checkFileExist(savePath);
                        if (!isSuccess) {
                            SmartLog.e(TAG, "savePath not exist, please check");
                        }
                        String saveName = savePath + fileName;
                        copyFile(imagePath, saveName);
                        canvas.setImagePath(IMAGE_PATH + fileName);
                        SmartLog.i(TAG, "current canvas is local asset so change path: " + canvas.getImagePath());
                    } else {
                        SmartLog.i(TAG, "canvas imagePath is empty");
                    }

                }
                // 104: 视频素材
                if (asset.getType() == 104) {
                    // An editable item that is not selected becomes a placeholder element with the
                    // URL " " and a duration of end minus start (2000 to 5000 gives 3000). A
                    // selected editable item has its file copied and its project URI rewritten.
                    // Non-editable items get neither.
                    if (templateListBean.isAssetEditable() && !templateListBean.isSelect()) {
                        HVEEditableElement element = new HVEEditableElement();
                        element.setOrder(templateListBean.getOrder());
                        element.setDuration(asset.getEndTime() - asset.getStartTime());
                        element.setLaneType(1);
                        element.setAssetType(104);
                        element.setLaneOrder(templateListBean.getLaneOrderByType());
                        element.setUrl(" ");
                        editableElementList.add(element);
                        SmartLog.i(TAG, "create video edit element");
                    } else if (templateListBean.isAssetEditable()) {
                        String originalUrl = asset.getUri();
                        if (TextUtils.isEmpty(originalUrl)) {
                            SmartLog.e(TAG, "video asset: url is empty so continue");
                            // Skips only this item and moves on to the next template item.
                            continue;
                        }
                        String fileName = originalUrl.substring(originalUrl.lastIndexOf(File.separator) + 1);
                        boolean isSuccess = checkFileExist(saveVideoPath);
                        if (!isSuccess) {
                            SmartLog.e(TAG, "savePath not exist, please check");
                            continue;
                        }
                        String saveName = saveVideoPath + fileName;
                        copyFile(originalUrl, saveName);
                        changeAssetPath(templateListBean, VIDEO_PATH + fileName);
                        SmartLog.i(TAG, "current video edit element is selected so change path " + asset.getUri());

                    }

                // 102: 图片素材
                } else if (asset.getType() == 102) {
                    if (templateListBean.isAssetEditable() && !templateListBean.isSelect()) {
                        HVEEditableElement element = new HVEEditableElement();
                        element.setOrder(templateListBean.getOrder());
                        element.setDuration(asset.getEndTime() - asset.getStartTime());
                        element.setLaneType(1);
                        element.setAssetType(102);
                        element.setLaneOrder(templateListBean.getLaneOrderByType());
                        element.setUrl(" ");
                        editableElementList.add(element);
                        SmartLog.i(TAG, "create image edit element");
                    } else if (templateListBean.isAssetEditable()) {
                        String originalUrl = asset.getUri();
                        if (TextUtils.isEmpty(originalUrl)) {
                            SmartLog.e(TAG, "image asset: path is empty so continue");
                            continue;
                        }
                        String fileName = originalUrl.substring(originalUrl.lastIndexOf(File.separator) + 1);
                        boolean isSuccess = checkFileExist(savePath);
                        if (!isSuccess) {
                            SmartLog.e(TAG, "savePath not exist, please check");
                            continue;
                        }
                        String saveName = savePath + fileName;
                        copyFile(originalUrl, saveName);
                        changeAssetPath(templateListBean, IMAGE_PATH + fileName);
                        SmartLog.i(TAG, "current image edit element is selected so change path: " + asset.getUri());
                    }

                // 101: 音频素材
                } else if (asset.getType() == 101) {
                    // Audio is copied and rewritten whatever its editable or selected flags are.
                    String originalUrl = asset.getUri();
                    if (TextUtils.isEmpty(originalUrl)) {
                        continue;
                    }
                    String fileName = originalUrl.substring(originalUrl.lastIndexOf(File.separator) + 1);
                    // The folder result is ignored here; a failed copy still throws and fails the
                    // task.
                    checkFileExist(localSavePath + File.separator + AUDIO_PATH);
                    copyFile(originalUrl, localSavePath + File.separator + AUDIO_PATH + fileName);
                    changeAssetPath(templateListBean, AUDIO_PATH + fileName);
                    SmartLog.i(TAG, "audio asset cannot edit, change url: " + asset.getUri());
                }
            }

            // The JSON URL "<id>/<id>.json" is relative to the package root and matches the
            // project file written below.
            HVEDataTemplateProperty property = new HVEDataTemplateProperty();
            property.setEditableElements(editableElementList);
            property.setJsonUrl(templateResource.getProject().getId() + File.separator + templateResource.getProject().getId() + ".json");
            property.setTemplateVersion("0.3.0");
            templateResource.setTemplateProperty(property);
            property.setType(1);
            // Built from the grid assignments as they are at the moment of the tap.
            HVEDataTemplateRelaysProperty relaysProperty = getRelaysPropertyFromData();
            Map<String, String> params = new HashMap<>();
            // Key "1" points to "relay/relay.json", which matches the file written below.
            params.put(String.valueOf(1), "relay" + File.separator + "relay.json");
            property.setParams(params);
            templateResource.setRelaysProperty(relaysProperty);

            templateResource.setTemplateProperty(property);

            //生成Template.json及工程文件
            String projectJson = eventDataFormatter.toJson(templateResource.getProject());
            String templateJson = eventDataFormatter.toJson(templateResource.getTemplateProperty());
            String relaysJson = eventDataFormatter.toJson(templateResource.getRelaysProperty());
            // The relay JSON goes to "relay/relay.json" under the working folder. A write error
            // fails the task.
            if (!TextUtils.isEmpty(relaysJson) && templateResource.getRelaysProperty() != null) {
                InputStream inputStreamRelays = new ByteArrayInputStream(relaysJson.getBytes());
                String relysJsonPath = localSavePath + File.separator + "relay";
                checkFileExist(relysJsonPath);
                File fileRelays = new File(relysJsonPath, "relay.json");
                try {
                    FileUtil.writeInputStreamToFile(this, false, fileRelays, inputStreamRelays);
                } catch (IOException e) {
                    SmartLog.e(TAG, "write json error: " + e.getMessage());
                    throw new IllegalStateException("write json error: " + e.getMessage(), e);
                }
            }
            InputStream inputStreamProject = new ByteArrayInputStream(projectJson.getBytes());
            InputStream inputStreamTemplate = new ByteArrayInputStream(templateJson.getBytes());
            // The project JSON is written to "<folder>/<id>/<id>.json" and template.json to the
            // folder root.
            String projectJsonPath = localSavePath + File.separator + templateResource.getProject().getId() + File.separator;
            String templateJsonDir = localSavePath + File.separator;
            checkFileExist(projectJsonPath);
            checkFileExist(templateJsonDir);
            File fileProject = new File(projectJsonPath, templateResource.getProject().getId() + ".json");
            File fileTemplate = new File(templateJsonDir, "template.json");
            // A write failure is logged and fails the task, so nothing is zipped or uploaded.
            try {
                FileUtil.writeInputStreamToFile(this, false, fileProject, inputStreamProject);
                FileUtil.writeInputStreamToFile(this, false, fileTemplate, inputStreamTemplate);
            } catch (IOException e) {
                SmartLog.e(TAG, "write json error: " + e.getMessage());
                throw new IllegalStateException("write json error: " + e.getMessage(), e);
            }

            // 打包压缩zip
            try {
                File file = new File(localSavePath);
                // The zip is written inside the folder it packs. Any old zip is deleted before
                // listFiles, so it is not among the inputs.
                if (file.exists()) {
                    File zipFile = new File(zipPath);
                    if (zipFile.exists()) {
                        FileUtil.delete(this, zipFile.getAbsolutePath());
                    }
                    // Only top-level entries are passed to ZipUtils, including the asset, relay
                    // and project folders.
                    File[] files = file.listFiles();
                    if (files != null) {
                        List<String> inputFileList = new ArrayList<>();
                        for (File entry : files) {
                            inputFileList.add(entry.getAbsolutePath());
                        }
                        ZipUtils.zipFiles(inputFileList, zipPath);
                        for (File entry : files) {
                        }
                    } else {
                        SmartLog.e(TAG, "zip file is empty");
                    }
                }
            } catch (IOException e) {
                SmartLog.e(TAG, e.getMessage());
                throw new IllegalStateException("zip error: " + e.getMessage(), e);
            }
            // Non-empty template JSON tells onSuccess to start the upload.
            return templateJson;
        });
        resultTask.onSuccess((SuccessCallback<String>) psSource -> {
            if (TextUtils.isEmpty(psSource)) {
                return;
            }
            SmartLog.i(TAG, "create template success: " + psSource);
            // Passes the project captured at the start of the run, the per-project folder and the
            // partly filled event.
            uploadTemplate(projectData, localSavePath, templateUploadEvent);
        });
        // Dismisses the dialog, shows a toast and deletes the working folder so the next run
        // starts clean.
        resultTask.onFailure((FailureCallback) viException -> {
            if (mUploadDialog != null && !mContext.isFinishing()) {
                mUploadDialog.dismiss();
            }
            ToastWrapper.makeText(TemplateSolitaireActivity.this, "fail", 0).show();
            SmartLog.e(TAG, "create template fail: " + viException.getMessage());
            deleteTempFile(localSavePath);
        });
    }

    /**
     * 删除指定路径下的临时文件
     * @param localSavePath 临时文件所在的本地保存路径
     */
    private void deleteTempFile(String localSavePath) {
        // Removes the folder only if it exists.
        File file = new File(localSavePath);
        if (file.exists()) {
            FileUtil.delete(this, file.getAbsolutePath());
            SmartLog.i(TAG, "deleteTempFile success: ");
        }
    }

    /**
     * 复制文件内容到新文件
     *
     * @param srcPathStr 源文件路径
     * @param desPathStr 目标文件路径
     */
    private void copyFile(String srcPathStr, String desPathStr) {
        // FileInputStream takes a plain file path, so a URI-style string fails to open and the
        // copy throws.
        try (FileInputStream fis = new FileInputStream(srcPathStr);
            FileOutputStream fos = new FileOutputStream(desPathStr)) {
            // Copies in 8 KB chunks. Any exception is logged and rethrown, so callers stop on a
            // failed copy. An existing destination file is overwritten.
            byte[] datas = new byte[1024 * 8];
            int len = 0;
            while ((len = fis.read(datas)) != -1) {
                fos.write(datas, 0, len);
            }
            fis.close();
            fos.close();
        } catch (Exception e) {
            SmartLog.i(TAG, "copy file fail: " + e.getMessage());
            throw new IllegalStateException("copy file fail: " + e.getMessage(), e);
        }
    }

    /**
     * 检查指定路径的文件是否存在，如果不存在则创建该文件夹
     *
     * @param folderPath 文件夹路径
     * @return 如果文件夹存在或成功创建，返回true；否则返回false
     */
    private boolean checkFileExist(String folderPath) {
        // An empty path returns false. A missing folder is created with its parents, and the
        // result of mkdirs is returned. An existing path returns true.
        if (TextUtils.isEmpty(folderPath)) {
            return false;
        }
        File file = new File(folderPath);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * 更改指定模板列表中的资产路径
     *
     * @param mTemplateListBean 模板列表的Bean对象，包含了要修改路径的资产信息
     * @param url 新的资产路径
     */
    private void changeAssetPath(TemplateListBean mTemplateListBean, String url) {
        // Locates the project asset by the bean's lane index in the asset lane list and by its
        // order within that lane. Out-of-range indices leave the project unchanged without any
        // error.
        HVEDataProject project = templateResource.getProject();
        List<HVEDataLane> mainLane = project.getTimeline().getAssetLaneList();
        int index = mTemplateListBean.getLaneIndex();
        if (index < mainLane.size()) {
            HVEDataLane hveDataLane = mainLane.get(index);
            List<HVEDataAsset> assetList = hveDataLane.getAssetList();
            int order = mTemplateListBean.getOrder();
            if (order < assetList.size()) {
                HVEDataAsset hveDataAsset = assetList.get(order);
                hveDataAsset.setUri(url);
            }
        }
    }

    /**
     * 创建并显示自定义的toast消息
     *
     * @param context 上下文环境，用于获取资源和布局
     * @param text 要显示的文本内容
     */
    private void makeText(Context context, CharSequence text) {
        // Shows a short toast with a custom layout, placed at the bottom and raised by 164 dp.
        Toast t = new Toast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.toast_custom_2, null);
        TextView tv_msg = (TextView) v.findViewById(R.id.content);
        tv_msg.setText(text);
        t.setGravity(Gravity.BOTTOM, 0, SizeUtils.dp2Px(context, 164));
        t.setDuration(Toast.LENGTH_SHORT);
        t.setView(v);
        t.show();
    }

    /**
     * 生成文件名
     *
     * @return 生成的文件名，格式为"yyyyMMddHHmm"
     */
    private String generateFileName() {
        // The name has minute precision, so two names made in the same minute are identical.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        return simpleDateFormat.format(date);

    }

    /**
     * 生命周期方法，当活动暂停时调用
     * 活动未结束时关闭上传对话框
     */
    @Override
    public void onPause() {
        super.onPause();
        // Hides the dialog when the screen is paused but not finishing, for example when sent to
        // the background. Generation or upload keeps running, and only the add button shows the
        // dialog again.
        if (mUploadDialog != null && !isFinishing()) {
            mUploadDialog.dismiss();
        }
    }
}
