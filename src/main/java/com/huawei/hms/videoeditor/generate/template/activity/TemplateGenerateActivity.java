/*
 * Packages the project open in HuaweiVideoEditor as a template and uploads it through
 * TemplateOperationDataManager, or, in relay mode, hands the collected data to
 * TemplateSolitaireActivity. onCreate finds the views, loads the project into templateResource,
 * turns its asset lanes into mTemplateList and loads category chips through
 * HVETemplateGenerateModel. The user picks fixed segments, a category or relay count, a cover and,
 * in AI mode, two spinner values, then the upload button validates the text fields and calls
 * generateTemplate. generateTemplate runs on TaskExecutor: it copies media into a per-project
 * folder under localSavePath, rewrites asset URIs to relative paths, writes JSON files and zips
 * the folder, and its success listener calls uploadTemplate. The selection state of the three mode
 * TextViews is shared state that the click handlers and generateTemplate read to choose a path.
 */
package com.huawei.hms.videoeditor.generate.template.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.FailureCallback;
import com.huawei.hms.videoeditor.apk.support.SuccessCallback;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.TaskExecutor;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.generate.activity.BaseActivity;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.generate.template.adapter.TemplateListAdapter;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateCategoryBean;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateListBean;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateRelayBean;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateUpdateBean;
import com.huawei.hms.videoeditor.generate.template.viewmodel.HVETemplateGenerateModel;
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
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateAIFaceProperty;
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
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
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
import java.util.concurrent.CountDownLatch;

/**
 * 模板制作界面
 *
 */
public class TemplateGenerateActivity extends BaseActivity {
    public static final String TAG = "TemplateGenerateActivity";

    /**
     * Appended to the external storage directory in setRootPath; the temp and zip working folders
     * both sit under it.
     */
    public static final String ROOT_PATH = "/mediacreative/";

    /**
     * Relative folder inside the project temp directory; it is both the copy target for image
     * files and the prefix written into rewritten URIs, so the packaged project points at files
     * inside the zip.
     */
    public static final String IMAGE_PATH = "asset/image/";

    /**
     * Relative folder for copied type 101 assets, used the same way as IMAGE_PATH.
     */
    public static final String AUDIO_PATH = "asset/audio/";

    /**
     * Relative folder for copied type 104 assets, used the same way as IMAGE_PATH.
     */
    public static final String VIDEO_PATH = "asset/video/";

    /**
     * Request code for TemplateSolitaireActivity; a RESULT_OK reply with this code finishes this
     * screen.
     */
    public final static int START_RELAY_ACTIVITY = 105;

    /**
     * Request code for TemplatePickPictureActivity; its result carries the picked file path in the
     * COVER_PATH extra.
     */
    public final static int START_IMAGE_PICK_ACTIVITY = 106;

    public final static int MAX_INPUT_COUNT = 50;

    /**
     * One entry per project asset that has a non-empty URI, filled once by getLaneByProjectId and
     * shared by reference with TemplateListAdapter. For an editable entry, isSelect false makes it
     * an editable slot in the template and isSelect true packages its media as fixed content.
     */
    public final List<TemplateListBean> mTemplateList = new ArrayList<>();

    /**
     * Read from the editor in initHuaweiEditor and used again by generateTemplate to reload the
     * same project right before packaging.
     */
    public String projectId;

    /**
     * Same object as this; its isFinishing() check guards the dialog calls made from callbacks.
     */
    public Activity mContext;

    /**
     * Obtained once in initHuaweiEditor; uploadTemplate also reads the timeline end time from it
     * for the upload duration.
     */
    public HuaweiVideoEditor mEditor;

    /**
     * Backs the horizontal segment list; item clicks flip isSelect on mTemplateList entries and
     * notify this adapter for that position.
     */
    public TemplateListAdapter mRecyclerAdapter;

    public EditText etTemplateName;

    public EditText etTemplateDescribe;

    public LayoutInflater mInflater;

    public FlowLayout mFlTemplateType;

    public TextView mTvTemplateType;

    public FlowLayout mFlTemplateNum;

    public TextView mTvTemplateNum;

    public TextView mTv_Add;

    /**
     * Source of the category list LiveData observed in initData.
     */
    public HVETemplateGenerateModel mHVETemplateModel;

    /**
     * Set to <external storage>/mediacreative/temp/; generateTemplate builds one subfolder per
     * project id here and zips that subfolder.
     */
    public String localSavePath;

    /**
     * Set to <external storage>/mediacreative/zip/; getUploadBean writes its zip into this folder.
     */
    public String zipSavePath;

    public ImageView ivChooseCover;

    public TextView mTextViewAttAi;

    public TextView mTextViewAtt;

    public TextView mTextViewAttRelay;

    public TextView mTextViewAttAiType;

    /**
     * Visible only in AI mode; its selected position is stored in selectModule.
     */
    public Spinner checkBoxAttAiType;

    /**
     * Index into EMOTICON_MIGRATION_TEMP_NAME_LIST, updated by the type spinner and read by
     * generateTemplate when AI mode is selected.
     */
    public int selectModule = 0;

    /**
     * Index into EMOTICON_NAME_LIST, updated by the emotion spinner and read by generateTemplate
     * when AI mode is selected.
     */
    public int selectEmotion = 0;

    public TextView mTextViewAttAiEmotion;

    public Spinner checkBoxAttAiEmotion;

    /**
     * Shown in relay and AI modes, hidden in plain mode by the mode click handlers.
     */
    public TextView mTvTitleEnd;

    /**
     * Taken from the launching intent's video_path extra; sent as the preview in uploadTemplate
     * and forwarded to TemplateSolitaireActivity in relay mode.
     */
    public String previewVideoPath;

    /**
     * Absolute path of a cover picked in TemplatePickPictureActivity; when non-empty,
     * generateTemplate uses it instead of the project's cover lane.
     */
    public String coverPath;

    public TextView mTvTemplateTypeNew;

    public TextView mTvTemplateNumNew;

    /**
     * Holds the project plus the template, relay and AI properties; generateTemplate fills it and
     * serializes each part into the package.
     */
    public TemplateResource templateResource = new TemplateResource();

    /**
     * Category beans in the order their chips were added to mFlTemplateType; the bean whose flag a
     * chip click sets supplies the category id for the upload.
     */
    public List<TemplateCategoryBean> mTemplateCutColumnList = new ArrayList<>();

    /**
     * Shown while generating, retitled while uploading, and dismissed on failure, on success, when
     * no cover is found or when the screen pauses.
     */
    public UploadProgressDialog mUploadDialog;

    /**
     * Builds the screen and loads the project before any user action. setContentView must come
     * first so the findViewById calls below find the views, and the initialization calls at the
     * end depend on one another in order.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template_generate);

        mInflater = LayoutInflater.from(this);

        mContext = this;

        etTemplateName = (EditText) findViewById(R.id.et_module_name);

        etTemplateDescribe = (EditText) findViewById(R.id.et_module_describe);

        mTextViewAtt = (TextView) findViewById(R.id.tv_att);

        mTextViewAtt.setSelected(true);

        mTextViewAttRelay = (TextView) findViewById(R.id.tv_att_relay);

        mTextViewAttAi = (TextView) findViewById(R.id.tv_att_ai);

        mTextViewAttAiEmotion = (TextView) findViewById(R.id.tv_ai_module_emotion_type);

        mTextViewAttAiType = (TextView) findViewById(R.id.tv_ai_module_type);

        mTv_Add = (TextView) findViewById(R.id.tv_add);

        ivChooseCover = (ImageView) findViewById(R.id.iv_choose);

        mTvTemplateNum = (TextView) findViewById(R.id.tv_module_num);

        mTvTemplateNumNew = (TextView) findViewById(R.id.tv_module_num_new);

        mFlTemplateNum = (FlowLayout) findViewById(R.id.fl_module_num);

        mTvTemplateType = (TextView) findViewById(R.id.tv_module_type);

        mTvTemplateTypeNew = (TextView) findViewById(R.id.tv_module_type_new);

        mFlTemplateType = (FlowLayout) findViewById(R.id.fl_module_type);

        mTvTitleEnd = (TextView) findViewById(R.id.tv_title_end);

        mHVETemplateModel = new ViewModelProvider(this, mFactory).get(HVETemplateGenerateModel.class);

        mUploadDialog = new UploadProgressDialog(this);

        // setRootPath creates the folders and reads the intent extra; initRecyclerView must create
        // mRecyclerAdapter and the spinners before getLaneByProjectId notifies the adapter, and
        // initHuaweiEditor must put the project into templateResource before getLaneByProjectId
        // and displayCoverImage read it.
        setRootPath();

        setListener();

        initRecyclerView();

        initHuaweiEditor();

        getLaneByProjectId();

        initData();

        displayCoverImage();
    }

    /**
     * Previews the first cover-lane asset in ivChooseCover, but only when that asset has type 102
     * and a non-empty URI; in any other case nothing is loaded and the view is left as it is.
     */
    private void displayCoverImage() {
        HVEDataLane coverLane = templateResource.getProject().getTimeline().getVideoCoverLane();
        if (coverLane != null && coverLane.getAssetList().size() > 0) {
            List<HVEDataAsset> coverAssetList = coverLane.getAssetList();
            if (coverAssetList != null && coverAssetList.size() > 0) {
                HVEDataAsset coverAsset = coverAssetList.get(0);
                if (coverAsset != null) {
                    if (coverAsset.getType() == 102) {
                        String originalUrl = coverAsset.getUri();
                        if (!TextUtils.isEmpty(originalUrl)) {
                            ImageRequestManager.with(this).load(originalUrl).into(ivChooseCover);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the temp and zip folder paths and creates them when missing. The boolean from
     * checkFileExist is not acted on here; generateTemplate later checks its own project folder
     * and aborts its task if that folder cannot be created.
     */
    private void setRootPath() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();

        String rootPath = externalStorageDirectory.getAbsolutePath() + ROOT_PATH;

        localSavePath = rootPath + "temp/";

        checkFileExist(localSavePath);

        zipSavePath = rootPath + "zip/";

        checkFileExist(zipSavePath);

        previewVideoPath = getIntent().getStringExtra("video_path");
    }

    /**
     * Builds two chip groups: category chips arrive asynchronously through the LiveData observer,
     * while relay-count chips 1 to 10 are built right away.
     */
    private void initData() {
        // Each time the observer fires it appends one bean and one chip per column to the existing
        // lists; a null list changes nothing.
        mHVETemplateModel.getHVECategoryList().observe(this, hVECategoryList -> {
            if (hVECategoryList == null) {
                return;
            }

            for (TemplateCutColumn templateCutColumn : hVECategoryList) {
                TemplateCategoryBean bean = new TemplateCategoryBean();
                bean.setCutColumn(templateCutColumn);
                bean.setSelect(false);
                mTemplateCutColumnList.add(bean);
            }

            // flowChildView keeps the chips in the same order as the beans appended in this call,
            // so for the first list delivered chip i matches bean i of mTemplateCutColumnList.
            List<TextView> flowChildView = new ArrayList<>();
            for (TemplateCategoryBean moduleCategoryBean : mTemplateCutColumnList) {
                TextView categoryChip = (TextView) mInflater.inflate(R.layout.template_edit_mark_item, mFlTemplateType, false);

                categoryChip.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (categoryChip.isSelected()) {
                            return;
                        }

                        // All chips are removed and added back in stored order, which makes each
                        // chip's child index equal to its position again; indexOfChild below
                        // relies on that. Example: tapping the third chip gives index 2, so bean 2
                        // becomes selected and all the others are cleared.
                        mFlTemplateType.removeAllViews();

                        for (int i = 0; i < flowChildView.size(); i++) {
                            TextView textView = flowChildView.get(i);
                            textView.setSelected(false);

                            mFlTemplateType.addView(textView);

                            mTemplateCutColumnList.get(i).setSelect(false);
                        }

                        categoryChip.setSelected(true);

                        int currentIndex = mFlTemplateType.indexOfChild(categoryChip);

                        mTemplateCutColumnList.get(currentIndex).setSelect(true);
                    }
                }));

                if (moduleCategoryBean.getCutColumn() != null) {
                    categoryChip.setText(moduleCategoryBean.getCutColumn().getColumnName());
                }

                flowChildView.add(categoryChip);

                mFlTemplateType.addView(categoryChip);
            }
        });

        // The observer is attached first and the model is then asked to fill the LiveData, so the
        // delivered list reaches the handler above.
        mHVETemplateModel.initCategoryListLiveData();

        // Relay counts are the fixed strings 1 to 10; the click handler and getSelectRelayCount
        // parse the chip text back into an int.
        List<String> stringList = new ArrayList<>();
        stringList.add("1");
        stringList.add("2");
        stringList.add("3");
        stringList.add("4");
        stringList.add("5");
        stringList.add("6");
        stringList.add("7");
        stringList.add("8");
        stringList.add("9");
        stringList.add("10");

        List<TextView> flowChildViewNum = new ArrayList<>();

        for (String moduleCategoryBean : stringList) {
            final TextView tv = (TextView) mInflater.inflate(R.layout.template_edit_solitaire_item, mFlTemplateNum,
                    false);

            tv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tv.isSelected()) {
                        return;
                    }

                    // In relay mode a count is accepted only if it does not exceed the number of
                    // editable entries not marked as fixed. Example: with 4 such entries, tapping
                    // 5 shows a toast and keeps the previous choice, while tapping 4 passes.
                    if (mTextViewAttRelay.isSelected()) {
                        String text = tv.getText().toString();
                        int number = Integer.parseInt(text);

                        int unSelectCount = 0;
                        for (TemplateListBean moduleListBean1 : mTemplateList) {
                            if (!moduleListBean1.isSelect()) {
                                if (moduleListBean1.isAssetEditable()) {
                                    unSelectCount++;
                                }
                            }
                        }

                        if (number > unSelectCount) {
                            ToastWrapper.makeText(TemplateGenerateActivity.this, "接龙人数不能大于可编辑模板数",
                                    Toast.LENGTH_LONG).show();

                            return;
                        }
                    }

                    // Rebuilds the row in stored order with every chip cleared, then marks only
                    // the tapped chip; getSelectRelayCount later reads this selection state.
                    mFlTemplateNum.removeAllViews();

                    for (int i = 0; i < flowChildViewNum.size(); i++) {
                        TextView textView = flowChildViewNum.get(i);
                        textView.setSelected(false);

                        mFlTemplateNum.addView(textView);
                    }

                    tv.setSelected(true);

                    int currentIndex = mFlTemplateNum.indexOfChild(tv);
                }
            }));

            if (moduleCategoryBean != null) {
                tv.setText(moduleCategoryBean);
            }

            flowChildViewNum.add(tv);

            mFlTemplateNum.addView(tv);
        }
    }

    /**
     * Runs its body at most once: if mEditor is already set or the singleton is null it returns
     * early, and in the null case templateResource gets no project.
     */
    private void initHuaweiEditor() {
        if (mEditor != null) {
            return;
        }

        mEditor = HuaweiVideoEditor.getInstance();

        if (mEditor == null) {
            return;
        }

        projectId = mEditor.getProjectId();

        // The project read here feeds the segment list; generateTemplate reads it again by the
        // same id just before packaging, so edits made between the two reads are picked up.
        HVEDataProject projectData = mEditor.getProjectData(projectId);

        templateResource.setProject(projectData);
    }

    private void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));

        // Validation order is name present, name at most 50 characters, description present,
        // description at most 50 characters; the first check that fails shows a toast and stops
        // the click.
        findViewById(R.id.card_add).setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(etTemplateName.getText())) {
                    ToastWrapper.makeText(TemplateGenerateActivity.this, "请输入模板名称", Toast.LENGTH_LONG).show();
                    return;
                }

                if (etTemplateName.getText().length() > 50) {
                    ToastWrapper.makeText(TemplateGenerateActivity.this, "模板名称超出50字,上传失败",
                            Toast.LENGTH_LONG).show();
                    return;

                }

                if (TextUtils.isEmpty(etTemplateDescribe.getText())) {
                    ToastWrapper.makeText(TemplateGenerateActivity.this, "请输入模板描述", Toast.LENGTH_LONG).show();
                    return;
                }

                if (etTemplateDescribe.getText().length() > 50) {
                    ToastWrapper.makeText(TemplateGenerateActivity.this, "模板描述超出50字,上传失败", Toast.LENGTH_LONG).show();
                    return;
                }

                // The mTextViewAtt and AI modes generate and upload here. Relay mode falls
                // through to TemplateSolitaireActivity.
                if (mTextViewAtt.isSelected() || mTextViewAttAi.isSelected()) {
                    // Plain and AI uploads both need a category whose bean is flagged as selected
                    // and has a non-null cut column.
                    boolean isTemplateTypeSelect = false;

                    for (TemplateCategoryBean moduleCategoryBean : mTemplateCutColumnList) {
                        if (moduleCategoryBean.getCutColumn() != null) {
                            if (moduleCategoryBean.isSelect()) {
                                isTemplateTypeSelect = true;
                                break;
                            }
                        }
                    }

                    if (!isTemplateTypeSelect) {
                        ToastWrapper.makeText(TemplateGenerateActivity.this, "请选择模板类型", Toast.LENGTH_LONG).show();
                        return;
                    }

                    ToastWrapper.makeText(TemplateGenerateActivity.this, "正在生成，请稍后....", Toast.LENGTH_LONG).show();

                    // generateTemplate only starts background work and returns, so the dialog is
                    // shown after the call; the background task or the upload callbacks dismiss it
                    // later.
                    generateTemplate();

                    if (mUploadDialog != null && !mContext.isFinishing()) {
                        mUploadDialog.show(getWindowManager());

                        mUploadDialog.setTitle("正在生成模板...");
                    }
                    return;
                }

                // Relay path: name, description, cover, relay count, preview path and the segment
                // list go into a TemplateRelayBean, which is serialized with EventDataFormatter
                // and passed as the relay_data extra.
                Intent intent = new Intent(TemplateGenerateActivity.this, TemplateSolitaireActivity.class);
                TemplateRelayBean moduleRelayBean = new TemplateRelayBean();
                moduleRelayBean.setCoverPath(coverPath);

                moduleRelayBean.setTemplateDesc(etTemplateDescribe.getText().toString());

                moduleRelayBean.setTemplateName(etTemplateName.getText().toString());

                int replayNum = getSelectRelayCount();

                moduleRelayBean.setReplayNum(replayNum);

                moduleRelayBean.setPreviewVideoPath(previewVideoPath);

                moduleRelayBean.setTemplateList(mTemplateList);

                for (TemplateCategoryBean moduleCategoryBean : mTemplateCutColumnList) {
                    if (moduleCategoryBean.getCutColumn() != null) {
                        if (moduleCategoryBean.isSelect()) {
                            long columnId = moduleCategoryBean.getCutColumn().getColumnId();
                            break;
                        }
                    }
                }

                moduleRelayBean.setTemplateTypeId(18L);

                String templateGsonStr = new EventDataFormatter().format(moduleRelayBean);

                intent.putExtra("relay_data", templateGsonStr);

                // A RESULT_OK reply from TemplateSolitaireActivity closes this screen in
                // onActivityResult.
                startActivityForResult(intent, START_RELAY_ACTIVITY);
            }
        }));

        // The three mode views act as a radio group: each handler selects its own view, deselects
        // the other two and switches panels. Plain mode hides the AI spinners and relay-count
        // chips, shows the category chips and sets the button text for uploading.
        mTextViewAtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTitleEnd.setVisibility(View.GONE);

                if (!mTextViewAtt.isSelected()) {
                    mTextViewAtt.setSelected(true);
                }

                mTextViewAttRelay.setSelected(false);

                mTextViewAttAi.setSelected(false);

                checkBoxAttAiType.setVisibility(View.GONE);

                checkBoxAttAiEmotion.setVisibility(View.GONE);

                mTextViewAttAiEmotion.setVisibility(View.GONE);

                mTextViewAttAiType.setVisibility(View.GONE);

                mTvTemplateNum.setVisibility(View.GONE);

                mTvTemplateNumNew.setVisibility(View.GONE);

                mTvTemplateType.setVisibility(View.VISIBLE);

                mTvTemplateTypeNew.setVisibility(View.VISIBLE);

                mFlTemplateNum.setVisibility(View.GONE);

                mFlTemplateType.setVisibility(View.VISIBLE);

                mTv_Add.setText("上传");
            }
        });

        // Relay mode shows the relay-count chips, hides the AI spinners and category chips, and
        // sets the button text for the next-step flow to TemplateSolitaireActivity.
        mTextViewAttRelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTitleEnd.setVisibility(View.VISIBLE);

                if (!mTextViewAttRelay.isSelected()) {
                    mTextViewAttRelay.setSelected(true);
                }

                mTextViewAtt.setSelected(false);

                mTextViewAttAi.setSelected(false);

                checkBoxAttAiType.setVisibility(View.GONE);

                checkBoxAttAiEmotion.setVisibility(View.GONE);

                mTextViewAttAiEmotion.setVisibility(View.GONE);

                mTextViewAttAiType.setVisibility(View.GONE);

                mTvTemplateNum.setVisibility(View.VISIBLE);

                mTvTemplateNumNew.setVisibility(View.VISIBLE);

                mTvTemplateType.setVisibility(View.GONE);

                mTvTemplateTypeNew.setVisibility(View.GONE);

                mFlTemplateNum.setVisibility(View.VISIBLE);

                mFlTemplateType.setVisibility(View.GONE);

                mTv_Add.setText("下一步");
            }
        });

        // AI mode shows both AI spinners and their labels next to the category chips and keeps the
        // upload button text; generateTemplate then adds the AI face property.
        mTextViewAttAi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTitleEnd.setVisibility(View.VISIBLE);

                if (!mTextViewAttAi.isSelected()) {
                    mTextViewAttAi.setSelected(true);
                }

                checkBoxAttAiType.setVisibility(View.VISIBLE);

                checkBoxAttAiEmotion.setVisibility(View.VISIBLE);

                mTextViewAttAiEmotion.setVisibility(View.VISIBLE);

                mTextViewAttAiType.setVisibility(View.VISIBLE);

                mTextViewAtt.setSelected(false);

                mTextViewAttRelay.setSelected(false);

                mTvTemplateNum.setVisibility(View.GONE);

                mTvTemplateNumNew.setVisibility(View.GONE);

                mTvTemplateType.setVisibility(View.VISIBLE);

                mTvTemplateTypeNew.setVisibility(View.VISIBLE);

                mFlTemplateNum.setVisibility(View.GONE);

                mFlTemplateType.setVisibility(View.VISIBLE);

                mTv_Add.setText("上传");
            }
        });

        // Opens the picture picker; its result comes back to onActivityResult under
        // START_IMAGE_PICK_ACTIVITY.
        ivChooseCover.setOnClickListener(new OnClickRepeatedListener(v -> {
            Intent intent = new Intent(this, TemplatePickPictureActivity.class);

            startActivityForResult(intent, START_IMAGE_PICK_ACTIVITY);

            ToastWrapper.makeText(TemplateGenerateActivity.this, "选择封面", Toast.LENGTH_LONG).show();
        }));

    }

    /**
     * Replies other than RESULT_OK are ignored for both request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == START_IMAGE_PICK_ACTIVITY) {
            // coverPath is stored before the file is read, so generateTemplate uses it even when
            // loading the preview fails. The file is read fully into memory and passed to
            // ImageRequestManager as bytes.
            coverPath = data.getStringExtra("COVER_PATH");

            FileInputStream fis = null;

            try {
                fis = new FileInputStream(coverPath);

                ByteArrayOutputStream outStream = new ByteArrayOutputStream();

                byte[] buffer = new byte[4048];
                int len = 0;

                while ((len = fis.read(buffer, 0, 4048)) != -1) {
                    outStream.write(buffer, 0, len);
                }

                ImageRequestManager.with(this).load(outStream.toByteArray()).into(ivChooseCover);

            } catch (Exception e) {
                SmartLog.e(TAG, "load gif error " + e.getMessage());

                SmartLog.e(TAG, e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        SmartLog.e(TAG, e.getMessage());
                    }
                }
            }

            return;
        }

        // Returning from TemplateSolitaireActivity with RESULT_OK ends this screen as well.
        if (requestCode == START_RELAY_ACTIVITY) {
            finish();
        }
    }

    /**
     * Sets up the horizontal segment list and both AI spinners; it must run before
     * getLaneByProjectId, which notifies mRecyclerAdapter.
     */
    private void initRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_template);

        mRecyclerAdapter = new TemplateListAdapter(this, mTemplateList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        mRecyclerView.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(this, 10.0F),
                SizeUtils.dp2Px(this, 10.0F), ContextCompat.getColor(this, R.color.black)));

        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Tapping an entry already marked fixed clears the mark. Tapping an unmarked one marks it
        // only if more than one editable unmarked entry exists (the count includes the tapped
        // entry when it is editable) and, in relay mode, only if that count is greater than the
        // chosen relay number.
        mRecyclerAdapter.setOnItemClickListener(new TemplateListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if (mTemplateList == null || mTemplateList.size() == 0) {
                    SmartLog.e(TAG, "onItemClick error: item count less than 0");
                    return;
                }

                TemplateListBean moduleListBean = mTemplateList.get(position);

                if (moduleListBean.isSelect()) {
                    moduleListBean.setSelect(false);

                    mRecyclerAdapter.notifyItemChanged(position);
                } else {
                    int unSelectCount = 0;
                    for (TemplateListBean moduleListBean1 : mTemplateList) {
                        if (!moduleListBean1.isSelect()) {
                            if (moduleListBean1.isAssetEditable()) {
                                unSelectCount++;
                            }
                        }
                    }

                    // Example: 3 editable unmarked entries with relay count 2 pass both checks and
                    // the entry gets marked; with relay count 3 the relay toast stops it, and with
                    // 1 such entry outside relay mode the keep-one toast stops it.
                    if (mTextViewAttRelay.isSelected()) {
                        int selectRelayCount = getSelectRelayCount();
                        if (unSelectCount <= selectRelayCount) {
                            ToastWrapper.makeText(TemplateGenerateActivity.this, "接龙人数应小于可编辑模板数",
                                    Toast.LENGTH_LONG).show();

                            return;
                        }
                    }

                    if (unSelectCount <= 1) {
                        ToastWrapper.makeText(TemplateGenerateActivity.this, "请至少保留一段可编辑视频",
                                Toast.LENGTH_LONG).show();
                    } else {
                        moduleListBean.setSelect(true);

                        mRecyclerAdapter.notifyItemChanged(position);
                    }
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        // Emotion choices come from EMOTICON_NAME_LIST; generateTemplate turns the chosen position
        // back into a name and looks it up in EMOTICON_MAP.
        checkBoxAttAiEmotion = (Spinner) findViewById(R.id.module_ai_emotion_spinner);

        ArrayAdapter adapterEmotion = new ArrayAdapter<>(this, R.layout.spinner_text_show,
                HVEDataTemplateAIFaceProperty.EMOTICON_NAME_LIST);

        adapterEmotion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        checkBoxAttAiEmotion.setAdapter(adapterEmotion);

        checkBoxAttAiEmotion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectEmotion = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Type choices come from EMOTICON_MIGRATION_TEMP_NAME_LIST; generateTemplate looks the
        // chosen name up in EMOTICON_MIGRATION_MAP.
        checkBoxAttAiType = (Spinner) findViewById(R.id.module_ai_type_spinner);

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.spinner_text_show,
                HVEDataTemplateAIFaceProperty.EMOTICON_MIGRATION_TEMP_NAME_LIST);

        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        checkBoxAttAiType.setAdapter(adapter);

        checkBoxAttAiType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectModule = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Flattens the project's asset lanes into mTemplateList. Each entry records the lane index i
     * and the position j within that lane, which changeAssetPath and changeAssetCoverPath later
     * use to find the same asset in the serialized project.
     */
    private void getLaneByProjectId() {
        List<HVEDataLane> laneList = templateResource.getProject().getTimeline().getAssetLaneList();

        if (laneList == null) {
            SmartLog.i(TAG, "laneList is null");
            return;
        }

        // Per-type lane ordinals: after a lane's assets are handled, lane type 1 advances
        // videoLaneIndex, type 0 advances audioLaneIndex and type 2 advances stickerLaneIndex.
        // Example: lanes of types 1, 0, 1 give type 104 or 102 assets in the third lane a
        // laneOrderByType of 1. A lane with a null asset list advances no counter.
        int videoLaneIndex = 0;
        int audioLaneIndex = 0;
        int stickerLaneIndex = 0;

        for (int i = 0; i < laneList.size(); i++) {
            HVEDataLane hveDataLane = laneList.get(i);

            List<HVEDataAsset> assetList = hveDataLane.getAssetList();

            if (assetList != null) {
                for (int j = 0; j < assetList.size(); j++) {
                    HVEDataAsset hveDataAsset = assetList.get(j);

                    String originalUrl = "";

                    // Only types 104, 101 and 102 read a URI; any other type leaves originalUrl
                    // empty, so that asset gets no entry.
                    if (hveDataAsset.getType() == 104 || hveDataAsset.getType() == 101) {
                        originalUrl = hveDataAsset.getUri();
                    } else if (hveDataAsset.getType() == 102) {
                        originalUrl = hveDataAsset.getUri();
                    }

                    if (!TextUtils.isEmpty(originalUrl)) {
                        TemplateListBean moduleListBean = new TemplateListBean();

                        moduleListBean.setLaneType(hveDataLane.getType());

                        moduleListBean.setCoverPath(originalUrl);

                        moduleListBean.setAsset(hveDataAsset);

                        moduleListBean.setOrder(j);

                        moduleListBean.setDataLane(hveDataLane);

                        moduleListBean.setLaneIndex(i);

                        switch (hveDataAsset.getType()) {
                            case 101:
                                moduleListBean.setLaneOrderByType(audioLaneIndex);
                                break;
                            case 102:
                                moduleListBean.setLaneOrderByType(videoLaneIndex);
                                break;
                            case 103:
                                moduleListBean.setLaneOrderByType(stickerLaneIndex);
                                break;
                            case 104:
                                moduleListBean.setLaneOrderByType(videoLaneIndex);
                                break;
                            default:
                                break;
                        }

                        // Type 101 entries are never editable; any other entry is editable only
                        // when its cloud id is empty.
                        if (hveDataAsset.getType() == 101) {
                            moduleListBean.setAssetEditable(false);
                        } else {
                            boolean checkResult = TextUtils.isEmpty(hveDataAsset.getCloudId());

                            moduleListBean.setAssetEditable(checkResult);
                        }

                        mTemplateList.add(moduleListBean);
                    }
                }

                if (hveDataLane.getType() == 1) {
                    videoLaneIndex++;
                } else if (hveDataLane.getType() == 0) {
                    audioLaneIndex++;
                } else if (hveDataLane.getType() == 2) {
                    stickerLaneIndex++;
                }
            }
        }

        if (mTemplateList != null) {
            SmartLog.i(TAG, "templateList  " + mTemplateList);
        }

        // A full refresh follows because entries were added directly to the list the adapter
        // shares.
        mRecyclerAdapter.notifyDataSetChanged();

    }

    /**
     * Reloads the project and packages it on a TaskExecutor task; the success listener uploads the
     * result, and the failure listener dismisses the dialog, shows a toast and deletes the temp
     * folder.
     */
    private void generateTemplate() {
        HVEDataProject projectData = mEditor.getProjectData(projectId);

        templateResource.setProject(projectData);

        if (projectData == null) {
            return;
        }

        // projectTempDir is localSavePath plus the project id, e.g. .../mediacreative/temp/<id>;
        // deleting it first keeps files from an earlier run out of the new zip.
        final String projectTempDir = localSavePath + templateResource.getProject().getId();

        deleteTempFile(projectTempDir);

        final TemplateUploadEvent uploadEvent = new TemplateUploadEvent();

        final EventDataFormatter gson = new EventDataFormatter();

        // A shallow copy: entries added to or removed from mTemplateList later do not change this
        // loop, but the beans are the same objects, so their flags are read as they are when the
        // loop reaches them.
        final List<TemplateListBean> templateList = new ArrayList<>(mTemplateList);

        Task<String> pi = TaskExecutor.execute(() -> {
            List<HVEEditableElement> editableElements = new ArrayList<>();

            final String imageAssetPath = projectTempDir + File.separator + IMAGE_PATH;

            final String videoAssetPath = projectTempDir + File.separator + VIDEO_PATH;

            // The zip is created inside projectTempDir itself and named after the project id.
            String zipAssetName = projectTempDir + File.separator + templateResource.getProject().getId() + ".zip";

            // Unlike most later checkFileExist calls, a failure here throws, which sends the task
            // to the failure listener.
            boolean result = checkFileExist(projectTempDir);

            if (!result) {
                SmartLog.e(TAG, "create file" + projectTempDir + " fail");
                throw new IllegalStateException("create file" + projectTempDir + "fail");
            }

            HVEDataLane coverLane = templateResource.getProject().getTimeline().getVideoCoverLane();

            // A picked cover is copied into the image folder as cover plus a timestamp plus the
            // original extension, e.g. pic.jpg becomes cover<yyyyMMddHHmm>.jpg; only uploadEvent
            // gets the new path, and the project itself is not changed.
            if (!TextUtils.isEmpty(coverPath)) {
                String suffix = coverPath.substring(coverPath.lastIndexOf("."));
                String newFileName = "cover" + generateFileName() + suffix;

                checkFileExist(imageAssetPath);

                copyFile(coverPath, imageAssetPath + newFileName);

                uploadEvent.setCoverPath(imageAssetPath + newFileName);

                SmartLog.i(TAG, "save cover image success: " + IMAGE_PATH + newFileName);

                // inJustDecodeBounds reads only the image size without allocating pixels; the
                // ratio string is width*height, e.g. 1080*1920.
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(imageAssetPath + newFileName, options);
                int height = options.outHeight;
                int width = options.outWidth;

                uploadEvent.setAspectRatio(width + "*" + height);

                SmartLog.e(TAG, "cover url is " + imageAssetPath + newFileName);
            } else {
                // Without a picked cover the first cover-lane asset is used: if it has type 102
                // and a URI it is copied and its URI is rewritten to the relative path. If that
                // asset has another type or an empty URI, packaging goes on without a cover; an
                // empty or missing cover lane ends the task early.
                if (coverLane != null && coverLane.getAssetList().size() > 0) {
                    List<HVEDataAsset> coverAssetList = coverLane.getAssetList();

                    if (coverAssetList != null && coverAssetList.size() > 0) {
                        HVEDataAsset coverAsset = coverAssetList.get(0);
                        if (coverAsset != null) {
                            if (coverAsset.getType() == 102) {
                                String originalUrl = coverAsset.getUri();
                                if (!TextUtils.isEmpty(originalUrl)) {
                                    String suffix = originalUrl.substring(originalUrl.lastIndexOf("."));

                                    String newFileName = "cover" + generateFileName() + suffix;

                                    checkFileExist(imageAssetPath);

                                    copyFile(originalUrl, imageAssetPath + newFileName);

                                    coverAsset.setUri(IMAGE_PATH + newFileName);

                                    uploadEvent.setCoverPath(imageAssetPath + newFileName);

                                    SmartLog.i(TAG, "save cover image success: " + IMAGE_PATH + newFileName);

                                    final BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;

                                    BitmapFactory.decodeFile(imageAssetPath + newFileName, options);
                                    int height = options.outHeight;
                                    int width = options.outWidth;

                                    uploadEvent.setAspectRatio(width + "*" + height);
                                } else {
                                    SmartLog.e(TAG, " save cover image fail");
                                }
                            }
                        }
                    } else {
                        // runOnUiThread is needed because this code runs on the executor thread.
                        // Returning an empty string makes the success listener stop without
                        // uploading.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mUploadDialog != null && !mContext.isFinishing()) {
                                    mUploadDialog.dismiss();
                                }

                                ToastWrapper.makeText(TemplateGenerateActivity.this, "未找到封面，请重试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                        return "";
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mUploadDialog != null && !mContext.isFinishing()) {
                                mUploadDialog.dismiss();
                            }

                            ToastWrapper.makeText(TemplateGenerateActivity.this, "未找到封面，请重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                    return "";
                }

            }

            // For each entry, canvas images are localized first, then the asset is handled by
            // type. An editable entry not marked fixed becomes an HVEEditableElement slot and
            // keeps its URI. An editable entry marked fixed has its media copied and its URI
            // rewritten. A non-editable type 104 or 102 entry is skipped.
            for (TemplateListBean moduleListBean : templateList) {
                final HVEDataAsset hveDataAsset = moduleListBean.getAsset();

                // A canvas image without a cloud id is copied into the image folder under its own
                // file name. changeAssetCoverPath then writes the relative path into the matching
                // asset of templateResource's project, which is the one that gets serialized.
                HVECanvas canvas = hveDataAsset.getCanvas();
                if (canvas != null) {
                    if (TextUtils.isEmpty(canvas.getCloudId())) {
                        String imagePath = canvas.getImagePath();
                        if (!TextUtils.isEmpty(imagePath)) {
                            // The name is the text after the last separator, e.g. /a/b/bg.png
                            // gives bg.png; sources with the same file name map to the same target
                            // file.
                            String assetName = imagePath.substring(imagePath.lastIndexOf(File.separator) + 1);
                            boolean fileExist = checkFileExist(imageAssetPath);
                            if (!fileExist) {
                                SmartLog.e(TAG, "savePath not exist, please check");
                            }
                            copyFile(imagePath, imageAssetPath + assetName);

                            canvas.setImagePath(IMAGE_PATH + assetName);

                            changeAssetCoverPath(moduleListBean, IMAGE_PATH + assetName);

                            SmartLog.i(TAG, "current canvas is local asset so change path: " +
                                    canvas.getImagePath());
                        } else {
                            SmartLog.i(TAG, "canvas imagePath is empty");
                        }
                    }
                }

                if (hveDataAsset.getType() == 104) {
                    if (moduleListBean.isAssetEditable() && !moduleListBean.isSelect()) {
                        HVEEditableElement videoEditableElement = new HVEEditableElement();

                        videoEditableElement.setOrder(moduleListBean.getOrder());

                        // The slot length is the asset's timeline span, e.g. start 2000 and end
                        // 7000 give 5000.
                        videoEditableElement.setDuration(hveDataAsset.getEndTime() - hveDataAsset.getStartTime());

                        videoEditableElement.setLaneType(1);

                        videoEditableElement.setAssetType(104);

                        // Carries the per-type lane ordinal computed in getLaneByProjectId.
                        videoEditableElement.setLaneOrder(moduleListBean.getLaneOrderByType());

                        videoEditableElement.setUrl(" ");

                        editableElements.add(videoEditableElement);

                        SmartLog.i(TAG, "create video edit element");
                    } else {
                        if (!moduleListBean.isAssetEditable()) {
                            continue;
                        }

                        String originalUrl = hveDataAsset.getUri();
                        if (TextUtils.isEmpty(originalUrl)) {
                            SmartLog.e(TAG, "video asset: url is empty so continue");
                            continue;
                        }

                        String assetName = originalUrl.substring(originalUrl.lastIndexOf(File.separator) + 1);

                        boolean fileExist = checkFileExist(videoAssetPath);

                        if (!fileExist) {
                            SmartLog.e(TAG, "savePath not exist, please check");

                            continue;
                        }

                        // Untrimmed media is copied as is. Trimmed media is cut by trimMedia, and
                        // the URI is rewritten only when onFinished reports 0. A started trim is
                        // waited for, so the project JSON and the zip below include its result.
                        if (hveDataAsset.getTrimIn() == 0 && hveDataAsset.getTrimOut() == 0) {
                            copyFile(originalUrl, videoAssetPath + assetName);

                            this.changeAssetPath(moduleListBean, VIDEO_PATH + assetName);
                        } else {
                            final CountDownLatch trimDone = new CountDownLatch(1);
                            // The trim range runs from trimIn to trimIn plus duration times speed,
                            // e.g. trimIn 1000, duration 4000 and speed 1.5 give an end of 7000.
                            int trimStart = HuaweiVideoEditor.trimMedia(originalUrl, videoAssetPath + assetName,
                                    hveDataAsset.getTrimIn(), hveDataAsset.getTrimIn() + (long) (hveDataAsset.getDuration() * hveDataAsset.getSpeed()),
                                    new HuaweiVideoEditor.DownSamplingCallback() {
                                        @Override
                                        public void onProgress(int progress) {
                                            SmartLog.i(TAG, "trimMedia onProgress");
                                        }

                                        @Override
                                        public void onFinished(int result) {
                                            SmartLog.i(TAG, "trimMedia onFinished result value is : " + result);
                                            // countDown is placed after the branch, so the waiting
                                            // task is released whether the trim succeeded or
                                            // failed; on failure the asset keeps its original URI.
                                            if (result == 0) {
                                                changeAssetPath(moduleListBean, VIDEO_PATH + assetName);
                                            } else {
                                                SmartLog.i(TAG, "trimMedia onFinished resultError");
                                            }
                                            trimDone.countDown();
                                        }
                                    });
                            if (trimStart == 0) {
                                trimDone.await();
                            }
                        }

                        SmartLog.i(TAG, "current video edit element is selected so change path " +
                                hveDataAsset.getUri());
                    }
                } else if (hveDataAsset.getType() == 102) {
                    // Type 102 follows the same rules as type 104, except that marked media is
                    // always copied whole and never trimmed.
                    if (moduleListBean.isAssetEditable() && !moduleListBean.isSelect()) {
                        HVEEditableElement imageEditableElement = new HVEEditableElement();

                        imageEditableElement.setOrder(moduleListBean.getOrder());

                        imageEditableElement.setDuration(hveDataAsset.getEndTime() - hveDataAsset.getStartTime());

                        imageEditableElement.setLaneType(1);

                        imageEditableElement.setAssetType(102);

                        imageEditableElement.setLaneOrder(moduleListBean.getLaneOrderByType());

                        imageEditableElement.setUrl(" ");

                        editableElements.add(imageEditableElement);

                        SmartLog.i(TAG, "create image edit element");
                    } else {
                        if (!moduleListBean.isAssetEditable()) {
                            continue;
                        }
                        String originalUrl = hveDataAsset.getUri();

                        if (TextUtils.isEmpty(originalUrl)) {
                            SmartLog.e(TAG, "image asset: path is empty so continue");
                            continue;
                        }

                        String assetName = originalUrl.substring(originalUrl.lastIndexOf(File.separator) + 1);

                        boolean fileExist = checkFileExist(imageAssetPath);

                        if (!fileExist) {
                            SmartLog.e(TAG, "savePath not exist, please check");
                            continue;
                        }

                        copyFile(originalUrl, imageAssetPath + assetName);

                        changeAssetPath(moduleListBean, IMAGE_PATH + assetName);

                        SmartLog.i(TAG, "current image edit element is selected so change path: " +
                                hveDataAsset.getUri());
                    }
                } else if (hveDataAsset.getType() == 101) {
                    // Type 101 assets are handled without checking the editable or fixed flags, so
                    // every one with a URI is copied or trimmed into AUDIO_PATH and its URI
                    // rewritten.
                    String originalUrl = hveDataAsset.getUri();

                    if (TextUtils.isEmpty(originalUrl)) {
                        continue;
                    }

                    String newFileName = originalUrl.substring(originalUrl.lastIndexOf(File.separator) + 1);

                    if (hveDataAsset.getTrimIn() == 0 && hveDataAsset.getTrimOut() == 0) {
                        boolean check = checkFileExist(projectTempDir + File.separator + AUDIO_PATH);

                        copyFile(originalUrl, projectTempDir + File.separator + AUDIO_PATH + newFileName);

                        this.changeAssetPath(moduleListBean, AUDIO_PATH + newFileName);
                    } else {
                        checkFileExist(projectTempDir + File.separator + AUDIO_PATH);

                        final CountDownLatch trimDone = new CountDownLatch(1);
                        // Same trim range and wait as for type 104, with the output placed under
                        // AUDIO_PATH.
                        int trimStart = HuaweiVideoEditor.trimMedia(originalUrl, projectTempDir + File.separator + AUDIO_PATH +
                                newFileName, hveDataAsset.getTrimIn(), hveDataAsset.getTrimIn() + (long) (hveDataAsset.getDuration() * hveDataAsset.getSpeed()),
                                new HuaweiVideoEditor.DownSamplingCallback() {
                                    @Override
                                    public void onProgress(int progress) {
                                        SmartLog.i(TAG, "trimMedia onProgress");
                                    }

                                    @Override
                                    public void onFinished(int result) {
                                        SmartLog.i(TAG, "trimMedia onFinished result value is : " + result);
                                        if (result == 0) {
                                            checkFileExist(projectTempDir + File.separator + AUDIO_PATH);

                                            changeAssetPath(moduleListBean, AUDIO_PATH + newFileName);
                                        } else {
                                            SmartLog.i(TAG, "trimMedia onFinished resultError");
                                        }
                                        trimDone.countDown();
                                    }
                                });
                        if (trimStart == 0) {
                            trimDone.await();
                        }
                    }

                    SmartLog.i(TAG, "audio asset cannot edit, change url: " +
                            hveDataAsset.getUri());
                }
            }

            // jsonUrl is relative, <id>/<id>.json, matching the project JSON written below inside
            // projectTempDir.
            HVEDataTemplateProperty hveDataTemplateProperty = new HVEDataTemplateProperty();

            hveDataTemplateProperty.setEditableElements(editableElements);

            hveDataTemplateProperty.setJsonUrl(templateResource.getProject().getId() + File.separator +
                    templateResource.getProject().getId() + ".json");

            hveDataTemplateProperty.setTemplateVersion("0.3.0");

            // Stored before the mode branch because getRelaysPropertyFromData reads the editable
            // elements through templateResource.
            templateResource.setTemplateProperty(hveDataTemplateProperty);

            // The template type follows the selected mode view: relay gives type 1 with
            // relay/relay.json, AI gives type 2 with ai_face/ai_face.json, and plain gives type 0;
            // the params key is the type number as a string.
            if (mTextViewAttRelay.isSelected()) {
                hveDataTemplateProperty.setType(1);

                HVEDataTemplateRelaysProperty relaysProperty = getRelaysPropertyFromData(templateResource);

                Map<String, String> relayPath = new HashMap<>();

                relayPath.put(String.valueOf(1), "relay" + File.separator + "relay.json");

                hveDataTemplateProperty.setParams(relayPath);

                templateResource.setRelaysProperty(relaysProperty);
            } else if (mTextViewAttAi.isSelected()) {
                hveDataTemplateProperty.setType(2);

                Map<String, String> aiFacePath = new HashMap<>();

                aiFacePath.put(String.valueOf(2), "ai_face" + File.separator + "ai_face.json");

                hveDataTemplateProperty.setParams(aiFacePath);

                HVEDataTemplateAIFaceProperty aiFaceProperty = new HVEDataTemplateAIFaceProperty();
                // Spinner index to name to map value, e.g. selectModule 0 takes the first name of
                // EMOTICON_MIGRATION_TEMP_NAME_LIST and stores its mapped value.
                aiFaceProperty.setModuleType(HVEDataTemplateAIFaceProperty.EMOTICON_MIGRATION_MAP
                        .get(HVEDataTemplateAIFaceProperty.EMOTICON_MIGRATION_TEMP_NAME_LIST[selectModule]));

                aiFaceProperty.setEmotionType(HVEDataTemplateAIFaceProperty.EMOTICON_MAP
                        .get(HVEDataTemplateAIFaceProperty.EMOTICON_NAME_LIST[selectEmotion]));

                templateResource.setAiFaceProperty(aiFaceProperty);
            } else {
                hveDataTemplateProperty.setType(0);
            }

            templateResource.setTemplateProperty(hveDataTemplateProperty);

            // Serialized only after the loop so that the rewritten URIs and canvas paths,
            // including those written by trim callbacks, are captured.
            String projectStr = gson.format(templateResource.getProject());

            String propertyStr = gson.format(templateResource.getTemplateProperty());

            String relayStr = gson.format(templateResource.getRelaysProperty());

            String aiStr = gson.format(templateResource.getAiFaceProperty());

            // Written only when an AI face property exists, into ai_face/ai_face.json, the same
            // relative path placed in params; a write error aborts the task.
            if (!TextUtils.isEmpty(aiStr) && templateResource.getAiFaceProperty() != null) {
                InputStream inputAiFaceStream = new ByteArrayInputStream(aiStr.getBytes());

                String relayJsonPath = projectTempDir + File.separator + "ai_face";

                checkFileExist(relayJsonPath);

                File aiFaceFilePath = new File(relayJsonPath, "ai_face.json");

                try {
                    FileUtil.writeInputStreamToFile(this, false, aiFaceFilePath, inputAiFaceStream);
                } catch (IOException e) {
                    SmartLog.e(TAG, "write json error: " + e.getMessage());
                    throw new IllegalStateException(e);
                }
            }

            // Same as the AI file: relay/relay.json is written only when a relays property exists.
            if (!TextUtils.isEmpty(relayStr) && templateResource.getRelaysProperty() != null) {
                InputStream inputRelayStream = new ByteArrayInputStream(relayStr.getBytes());

                String relayJsonPath = projectTempDir + File.separator + "relay";

                checkFileExist(relayJsonPath);

                File relayFilePath = new File(relayJsonPath, "relay.json");

                try {
                    FileUtil.writeInputStreamToFile(this, false, relayFilePath, inputRelayStream);
                } catch (IOException e) {
                    SmartLog.e(TAG, "write json error: " + e.getMessage());
                    throw new IllegalStateException(e);
                }
            }

            // The folder ends up with template.json at the top, <id>/<id>.json, the asset
            // subfolders and an optional relay or ai_face folder; any IOException here aborts
            // through the failure listener.
            InputStream inputProjectStream = new ByteArrayInputStream(projectStr.getBytes());

            InputStream inputPropertyStream = new ByteArrayInputStream(propertyStr.getBytes());

            String projectJsonPath = projectTempDir + File.separator + templateResource.getProject().getId() +
                    File.separator;

            String propertyJsonPath = projectTempDir + File.separator;

            result = checkFileExist(projectJsonPath);

            checkFileExist(propertyJsonPath);

            File projectFilePath = new File(projectJsonPath, templateResource.getProject().getId() + ".json");

            File propertyFilePath = new File(propertyJsonPath, "template.json");

            try {
                FileUtil.writeInputStreamToFile(this, false, projectFilePath, inputProjectStream);

                FileUtil.writeInputStreamToFile(this, false, propertyFilePath, inputPropertyStream);
            } catch (IOException e) {
                SmartLog.e(TAG, "write json error: " + e.getMessage());
                throw new IllegalStateException(e);
            }

            // Every top-level entry of projectTempDir is passed to ZipUtils.zipFiles. Any old zip
            // is deleted before listFiles runs, so it is not packed into the new one.
            try {
                File file = new File(projectTempDir);

                if (file.exists()) {
                    File zipFile = new File(zipAssetName);
                    if (zipFile.exists()) {
                        FileUtil.delete(TemplateGenerateActivity.this, zipFile.getAbsolutePath());
                    }

                    File[] files = file.listFiles();

                    if (files != null) {
                        List<String> pathList = new ArrayList<>();

                        for (File curFile : files) {
                            pathList.add(curFile.getAbsolutePath());
                        }

                        ZipUtils.zipFiles(pathList, zipAssetName);

                        for (File curFile : files) {

                        }
                    } else {
                        SmartLog.e(TAG, "zip file is empty");
                    }
                }
            } catch (IOException e) {
                SmartLog.e(TAG, e.getMessage());
                throw new IllegalStateException(e);
            }

            // Returning the template JSON marks success, and the success listener only checks that
            // it is non-empty.
            return propertyStr;
        });

        // An empty result comes from the missing-cover branch, which has already dismissed the
        // dialog and shown its toast.
        pi.addSuccessListener((SuccessCallback<String>) s -> {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            SmartLog.i(TAG, "create template success: " + s);

            uploadTemplate(projectData, projectTempDir, uploadEvent);
        });

        // Any exception thrown inside the task lands here: the dialog is dismissed and the
        // half-built folder is removed.
        pi.addFailureListener((FailureCallback) e -> {
            if (mUploadDialog != null && !mContext.isFinishing()) {
                mUploadDialog.dismiss();
            }

            ToastWrapper.makeText(TemplateGenerateActivity.this, "fail", Toast.LENGTH_SHORT).show();

            SmartLog.e(TAG, "create template fail: " + e.getMessage());

            deleteTempFile(projectTempDir);
        });
    }

    /**
     * Finds the asset again in templateResource's project by the lane index and in-lane order
     * stored in the bean, so the new URI lands in the project that gets serialized; an index out
     * of range leaves everything unchanged. It is also called from trim callbacks.
     */
    final void changeAssetPath(TemplateListBean moduleListBean, String urlFinal) {
        HVEDataProject project = templateResource.getProject();

        List<HVEDataLane> assetLaneList = project.getTimeline().getAssetLaneList();

        int laneIndex = moduleListBean.getLaneIndex();

        if (laneIndex < assetLaneList.size()) {
            HVEDataLane hveDataLane = assetLaneList.get(laneIndex);

            List<HVEDataAsset> assetList = hveDataLane.getAssetList();

            int assetOrder = moduleListBean.getOrder();

            if (assetOrder < assetList.size()) {
                HVEDataAsset hveDataAsset = assetList.get(assetOrder);

                hveDataAsset.setUri(urlFinal);
            }
        }
    }

    /**
     * Same lookup as changeAssetPath, but it rewrites the image path of the asset's canvas instead
     * of the asset URI.
     */
    private void changeAssetCoverPath(TemplateListBean moduleListBean, String urlFinal) {
        HVEDataProject project = templateResource.getProject();

        List<HVEDataLane> assetLaneList = project.getTimeline().getAssetLaneList();

        int laneIndex = moduleListBean.getLaneIndex();

        if (laneIndex < assetLaneList.size()) {
            HVEDataLane hveDataLane = assetLaneList.get(laneIndex);

            List<HVEDataAsset> assetList = hveDataLane.getAssetList();

            int assetOrder = moduleListBean.getOrder();

            if (assetOrder < assetList.size()) {
                HVEDataAsset hveDataAsset = assetList.get(assetOrder);

                HVECanvas canvas = hveDataAsset.getCanvas();

                canvas.setImagePath(urlFinal);
            }
        }
    }

    /**
     * Pairs editable elements by index. Example: 4 elements give [[0,1],[2,3]] with maxNum 2. An
     * odd count shows the toast and pairs the same way, e.g. 3 elements give [[0,1],[2,3]] with
     * maxNum 2.
     */
    private HVEDataTemplateRelaysProperty getRelaysPropertyFromData(TemplateResource templateResource) {
        HVEDataTemplateRelaysProperty hveDataTemplateRelaysProperty = new HVEDataTemplateRelaysProperty();

        List<List<Integer>> elements = new ArrayList<>();

        int number = 0;

        if (templateResource.getTemplateProperty().getEditableElements().size() % 2 != 0) {
            ToastWrapper.makeText(TemplateGenerateActivity.this, "可编辑片段数不能被2 整除",
                    Toast.LENGTH_LONG).show();
        }

        for (int i = 0; i < templateResource.getTemplateProperty().getEditableElements().size(); i += 2) {
            List<Integer> list = new ArrayList<>();
            list.add(i);
            list.add(i + 1);

            elements.add(list);

            number++;
        }

        hveDataTemplateRelaysProperty.setElements(elements);

        hveDataTemplateRelaysProperty.setMaxNum(number);

        hveDataTemplateRelaysProperty.setOrder(0);

        return hveDataTemplateRelaysProperty;
    }

    /**
     * Completes uploadEvent, whose cover path and aspect ratio were set by generateTemplate, and
     * starts the upload; the listener callbacks close the screen on success or show a retry toast
     * on failure.
     */
    private void uploadTemplate(HVEDataProject projectData, String projectTempDir,
                                TemplateUploadEvent uploadEvent) {
        // The first bean flagged as selected with a cut column supplies the category id; with
        // none, no category id is set.
        for (TemplateCategoryBean moduleCategoryBean : mTemplateCutColumnList) {
            if (moduleCategoryBean.getCutColumn() != null) {
                if (moduleCategoryBean.isSelect()) {
                    uploadEvent.setCategoryId(moduleCategoryBean.getCutColumn().getColumnId());
                    break;
                }
            }
        }

        uploadEvent.setAuthor("test");

        // The cast applies before the division, so the end time is truncated to int and then
        // divided by 1000 with integer division, e.g. 12345 gives 12.
        uploadEvent.setDuration((int) mEditor.getTimeLine().getEndTime() / 1000);

        uploadEvent.setDescription(etTemplateDescribe.getText().toString());

        uploadEvent.setName(etTemplateName.getText().toString());

        uploadEvent.setPreviewPath(previewVideoPath);

        // Points at the zip that generateTemplate built inside projectTempDir.
        uploadEvent.setTemplatePath(projectTempDir + File.separator + projectData.getId() + ".zip");

        int segments = 0;

        // The segment count is the number of editable slots created in generateTemplate, or 0 when
        // the list is null.
        if (templateResource.getTemplateProperty().getEditableElements() != null) {
            segments = templateResource.getTemplateProperty().getEditableElements().size();
        }

        uploadEvent.setSegments(segments);

        uploadEvent.setTemplateType(0);

        if (mUploadDialog != null && !mContext.isFinishing()) {
            mUploadDialog.setTitle("正在上传...");
        }

        ToastWrapper.makeText(this, "开始上传...", Toast.LENGTH_LONG).show();

        SmartLog.i(TAG, "begin to upload template: " + new EventDataFormatter().format(uploadEvent));

        TemplateOperationDataManager.uploadTemplate(uploadEvent, new TemplateOperationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object template) {
                // The result is posted to the UI thread, where it shows the custom toast,
                // dismisses the dialog and closes the screen.
                TemplateGenerateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        makeText(TemplateGenerateActivity.this, "模板上传成功");

                        if (mUploadDialog != null && !mContext.isFinishing()) {
                            mUploadDialog.dismiss();
                        }

                        finish();
                    }
                });
            }

            @Override
            public void onProgress(UploadProgressResp progress) {

            }

            @Override
            public void onFailed(MaterialsException materialsException) {
                // The dialog is dismissed here directly, while the toast is posted to the UI
                // thread; the screen stays open so the user can try again.
                SmartLog.e(TAG, "onUpload module file Failed " + materialsException.getMessage());

                if (mUploadDialog != null && !mContext.isFinishing()) {
                    mUploadDialog.dismiss();
                }

                TemplateGenerateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastWrapper.makeText(TemplateGenerateActivity.this, "上传失败，请重新上传", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Removes the project folder through FileUtil.delete; a missing path does nothing.
     */
    private void deleteTempFile(String templatePath) {
        File file = new File(templatePath);

        if (file.exists()) {
            FileUtil.delete(TemplateGenerateActivity.this, file.getAbsolutePath());

            SmartLog.i(TAG, "deleteTempFile success: ");
        }
    }

    /**
     * Byte-for-byte copy with an 8 KiB buffer. Errors are logged and rethrown as an
     * IllegalStateException, so callers do not go on to rewrite paths.
     */
    private void copyFile(String srcPathStr, String desPathStr) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcPathStr);

            fos = new FileOutputStream(desPathStr);

            byte[] datas = new byte[1024 * 8];
            int len = 0;

            // read returns -1 at the end of the stream; only len bytes of each chunk are written,
            // so a short last chunk is copied exactly.
            while ((len = fis.read(datas)) != -1) {
                fos.write(datas, 0, len);
            }

            fis.close();

            fos.close();
        } catch (Exception e) {
            SmartLog.i(TAG, "copy file fail: " + e.getMessage());
            throw new IllegalStateException(e);
        } finally {
            // closeQuietly covers the paths where an exception skipped the explicit closes above.
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }

    /**
     * Closes a stream, logging an IOException instead of throwing it; null is skipped.
     */
    private void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                SmartLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Creates the whole directory chain when the path is missing. It returns false for empty input
     * or a failed mkdirs, and true when the path already exists, even if it is a regular file.
     */
    final boolean checkFileExist(String savePath) {
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }

        File file = new File(savePath);

        if (!file.exists()) {
            return file.mkdirs();
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // mTemplateList is shared with the adapter, so clearing it also empties the adapter's
        // data.
        super.onDestroy();

        if (mTemplateList != null) {
            mTemplateList.clear();
        }
    }

    /**
     * Shows a short toast with the custom toast_custom_2 layout, placed at the bottom and raised
     * by 164dp; used only for the upload-success message.
     */
    private void makeText(Context context, CharSequence text) {
        Toast t = new Toast(context);

        View v = LayoutInflater.from(context).inflate(R.layout.toast_custom_2, null);

        TextView tv_msg = v.findViewById(R.id.content);

        tv_msg.setText(text);

        t.setGravity(Gravity.BOTTOM, 0, SizeUtils.dp2Px(context, 164.0F));

        t.setDuration(Toast.LENGTH_SHORT);

        t.setView(v);

        t.show();
    }

    /**
     * Scans the FlowLayout rows for a selected TextView and parses its text; it returns 0 when no
     * chip is selected. Example: with the chip labelled 3 selected it returns 3.
     */
    private int getSelectRelayCount() {
        int result = 0;

        List<List<View>> allViews = mFlTemplateNum.getAllViews();

        for (List<View> allView : allViews) {
            for (View view : allView) {
                if (view instanceof TextView) {
                    if (view.isSelected()) {
                        String countStr = ((TextView) view).getText().toString();

                        if (!TextUtils.isEmpty(countStr)) {
                            result = Integer.parseInt(countStr);
                        }

                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Writes a mate.json manifest into localZipSavePath that lists the preview mp4 (useFor 4), the
     * project zip (useFor 0) and, when the first cover-lane asset has type 102 and a URI, a cover
     * entry (useFor 1). It then zips that folder into zipSavePath as <id>.zip.
     */
    private void getUploadBean(HVEDataProject projectData, String localZipSavePath) {
        TemplateUpdateBean moduleUpdate = new TemplateUpdateBean();

        TemplateUpdateBean.TemplateName name = new TemplateUpdateBean.TemplateName();

        name.setLanguageCode("zh-CN");

        name.setTemplateName(etTemplateName.getText().toString());

        List<TemplateUpdateBean.TemplateName> list = new ArrayList<>();

        list.add(name);

        moduleUpdate.setName(list);

        moduleUpdate.setDescription(etTemplateDescribe.getText().toString());

        List<TemplateUpdateBean.TemplateAsset> files = new ArrayList<>();

        TemplateUpdateBean.TemplateAsset asset = new TemplateUpdateBean.TemplateAsset();

        asset.setFilename(previewVideoPath);

        asset.setFormat("mp4");

        asset.setUseFor(4);

        files.add(asset);

        TemplateUpdateBean.TemplateAsset zipAsset = new TemplateUpdateBean.TemplateAsset();
        zipAsset.setFilename(projectData.getId() + ".zip");
        zipAsset.setFormat("zip");
        zipAsset.setUseFor(0);

        files.add(zipAsset);

        HVEDataTimeline dataTimeline = projectData.getTimeline();

        if (dataTimeline.getVideoCoverLane() != null) {
            List<HVEDataAsset> coverAssetList = dataTimeline.getVideoCoverLane().getAssetList();

            if (coverAssetList != null && coverAssetList.size() > 0) {
                HVEDataAsset coverAsset = coverAssetList.get(0);
                if (coverAsset != null) {
                    if (coverAsset.getType() == 102) {
                        String originalUrl = coverAsset.getUri();

                        if (TextUtils.isEmpty(originalUrl)) {
                            originalUrl = coverAsset.getUri();

                            if (TextUtils.isEmpty(originalUrl)) {

                            }
                        }

                        if (!TextUtils.isEmpty(originalUrl)) {
                            // The extension is taken after the last dot, without the dot, e.g.
                            // a/b.jpg gives jpg; it is used both in the file name cover.jpg and as
                            // the format.
                            String suffix = originalUrl.substring(originalUrl.lastIndexOf(".") + 1);

                            TemplateUpdateBean.TemplateAsset coverFileAsset = new TemplateUpdateBean.TemplateAsset();
                            coverFileAsset.setFilename("cover." + suffix);
                            coverFileAsset.setFormat(suffix);
                            coverFileAsset.setUseFor(1);

                            files.add(coverFileAsset);
                        }
                    }
                }
            }
        }

        moduleUpdate.setFiles(files);

        String updateStr = new EventDataFormatter().format(moduleUpdate);

        SmartLog.d(TAG, "metaJson is --->: " + updateStr);

        InputStream inputUpdateStream = new ByteArrayInputStream(updateStr.getBytes());
        File propertyFilePath = new File(localZipSavePath, "mate.json");
        try {
            FileUtil.writeInputStreamToFile(this, false, propertyFilePath, inputUpdateStream);
        } catch (IOException e) {
            SmartLog.e(TAG, "write json error: " + e.getMessage());
        }

        // An existing zip with the same name is deleted first. If the folder is missing or cannot
        // be listed, a failure toast is shown and nothing is zipped.
        File file = new File(localZipSavePath);

        File zipFile = new File(zipSavePath + projectData.getId() + ".zip");

        if (zipFile.exists()) {
            FileUtil.delete(TemplateGenerateActivity.this, zipFile.getAbsolutePath());
        }

        File[] subFile = file.listFiles();
        if (file.exists() && subFile != null) {
            final List<String> pathList = new ArrayList<>();

            for (File aSubFile : subFile) {
                pathList.add(aSubFile.getAbsolutePath());
            }

            try {
                ZipUtils.zipFiles(pathList, zipSavePath + projectData.getId() + ".zip");
            } catch (IOException e) {
                SmartLog.e(TAG, "zipFiles fial: " + e.getMessage());
            }
        } else {
            ToastWrapper.makeText(this, "上传失败!", Toast.LENGTH_LONG).show();

            SmartLog.e(TAG, "current file exists so return");

            return;
        }

    }

    /**
     * The pattern yyyyMMddHHmm gives 12 digits at minute resolution, so two covers with the same
     * extension copied within the same minute get the same name.
     */
    private String generateFileName() {
        Date date = new Date(System.currentTimeMillis());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");

        return simpleDateFormat.format(date);
    }

    /**
     * Only the dialog is closed when the screen pauses; the background task and upload keep
     * running, and their callbacks check isFinishing before touching the dialog.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mUploadDialog != null && !isFinishing()) {
            mUploadDialog.dismiss();
        }
    }
}
