/*
 * Collects a title, description, cover and category for an exported video and publishes it with
 * CommunityCloudDataManager. onCreate reads intent extras and account data, binds views, wires
 * listeners, then starts a cover download, builds category chips from CommunityDataModel's
 * LiveData and fills the topic list. The publish button validates the form and branches on
 * mExportType. Normal exports send one event with the cover and preview video copied under DCIM.
 * Relay exports upload each entry of mMaterialData, gather the returned ids into
 * templateRelaysProperty, and once count reaches the material count send a final event carrying
 * that property as JSON config, then share the result. mCoverPath, mCategoryBeans and count are
 * shared between the listeners and the asynchronous callbacks.
 */
package com.huawei.hms.videoeditor.generate.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.common.network.download.DownloadUtil;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.generate.ExportActivity;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.generate.account.AccountManager;
import com.huawei.hms.videoeditor.generate.activity.BaseActivity;
import com.huawei.hms.videoeditor.generate.adapter.ReplayContentAdapter;
import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.videoeditor.generate.community.bean.ModuleCategoryBean;
import com.huawei.hms.videoeditor.generate.community.viewModule.CommunityDataModel;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.generate.template.activity.TemplatePickPictureActivity;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.generate.utils.ShareUtil;
import com.huawei.hms.videoeditor.generate.view.FlowLayout;
import com.huawei.hms.videoeditor.ui.common.view.decoration.SpacesItemDecoration;
import com.huawei.hms.videoeditor.generate.view.dialog.UploadProgressDialog;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.materials.community.CommunityCloudDataManager;
import com.huawei.videoeditor.materials.community.CommunityListener;
import com.huawei.videoeditor.materials.community.request.CommunityShareH5Event;
import com.huawei.videoeditor.materials.community.request.CommunityUploadVideoEvent;
import com.huawei.videoeditor.materials.community.response.CommunityUploadVideoResp;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;
import com.huawei.videoeditor.materials.template.TemplateRelaysManager;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;
import com.huawei.videoeditor.materials.template.response.TemplateCutColumn;
import com.huawei.videoeditor.materials.template.response.TemplateResource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in public fields that the anonymous listeners and callbacks below read and
 * write directly.
 */
public class CommunityGenerateActivity extends BaseActivity {

    public static final String TAG = "CommunityGenerateActivity";

    /**
     * Upper bound on the title and description lengths checked by the publish handler; a length of
     * 50 passes and 51 is rejected.
     */
    public static final int MAX_INPUT_COUNT = 50;

    public EditText mEtModuleName;

    public EditText mEtModuleDescribe;

    public ImageView mCoverImageView;

    public FlowLayout mFlUploadType;

    public RecyclerView mRvReplayContent;

    public TextView mTvClear;

    /**
     * Shown when an upload starts and dismissed by the success or error callback that ends it.
     */
    public UploadProgressDialog mUploadDialog;

    /**
     * Created in initObject through ViewModelProvider with mFactory; its category LiveData drives
     * the chip list in initData.
     */
    public CommunityDataModel mCommunityDataModel;

    public LayoutInflater mInflater;

    public TextView mTvUploadTitle;

    public TextView mTvUploadTitleMark;

    public Button mCardView;

    public ReplayContentAdapter mReplayContentAdapter;

    public SpacesItemDecoration mItemDecoration;

    /**
     * Background for the enabled publish button; mUnUseDrawable is the disabled one set in relay
     * mode until the cover download reports back.
     */
    public Drawable mUseDrawable;

    public Drawable mUnUseDrawable;

    /**
     * Starts as the "coverUrl" extra, then becomes a local path after the download callbacks or
     * the picker result; publishing requires it to name a readable regular file.
     */
    public String mCoverPath;

    /**
     * Holds "-1" whenever the intent carries no template id or the text "null"; initView restores
     * that default after reading the extra.
     */
    public String mTemplateId = "-1";

    public String mUserUnionId;

    public String mUserName;

    /**
     * Taken from the intent, then replaced at publish time by the decoded cover's size as
     * "width*height", for example "1080*1920" for a 1080 by 1920 image.
     */
    public String mAspectRatio;

    /**
     * Chooses the flow both in initObject, where relay mode hides the category picker, and in the
     * publish handler.
     */
    public int mExportType;

    /**
     * Local paths of relay materials; in relay mode each one becomes its own upload and its size
     * is the target that count must reach.
     */
    public List<String> mMaterialData;

    /**
     * Static, so the name is shared across instances; it is "ADD_123" plus the extension of the
     * cover URL and is also used by onDestroy to build a path to delete.
     */
    public static String destFileName;

    /**
     * Set from mTemplateResourceJson at publish time; per-material success callbacks add video ids
     * and the player name to it before it is serialized into the final relay event.
     */
    public HVEDataTemplateRelaysProperty templateRelaysProperty;

    public TemplateResource mTemplateResourceJson;

    public boolean isReplay;

    /**
     * Picks which ShareUtil method shares the finished relay upload.
     */
    public boolean isWelink;

    /**
     * Number of per-material relay uploads that reported onFinish; reset to 0 on each publish
     * click so the final upload fires only when it equals mMaterialData.size().
     */
    public int count = 0;

    /**
     * Parallel to the chips in mFlUploadType: the bean at index i belongs to the i-th chip, and
     * the selected bean supplies the upload's category id.
     */
    public final List<ModuleCategoryBean> mCategoryBeans = new ArrayList<>();

    /**
     * Topic strings shown in the horizontal list; the adapter holds this same list, so
     * initReplayData adds to it after the adapter is set.
     */
    public final List<String> mReplayItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initView looks up its views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);

        mInflater = LayoutInflater.from(this);
        // Order matters: initObject reads mExportType and views set by initView, setListener needs
        // the adapter created in initObject, and initData observes the ViewModel that initObject
        // creates.
        initView();
        initObject();
        setListener();
        initData();
    }

    /**
     * Binds views and reads the launch extras and account data, replacing missing or "null" user
     * values with string-resource defaults.
     */
    private void initView() {
        mEtModuleName = findViewById(R.id.et_module_name);
        mEtModuleDescribe = findViewById(R.id.et_module_describe);
        mCoverImageView = findViewById(R.id.iv_choose);
        mFlUploadType = findViewById(R.id.fl_upload_type);
        mEtModuleName = findViewById(R.id.et_module_name);
        mCardView = findViewById(R.id.card_add);
        mTvUploadTitle = findViewById(R.id.tv_upload_title);
        mTvUploadTitleMark = findViewById(R.id.tv_upload_title_mark);
        mRvReplayContent = findViewById(R.id.tv_topic_des);
        mTvClear = findViewById(R.id.tv_clear);

        mAspectRatio = getIntent().getStringExtra("AspectRatio");
        // Falls back to GenerateApplication.NORMAL_EXPORT_TYPE when the extra is absent, which
        // selects the single-upload path.
        mExportType = getIntent().getIntExtra("exportType", GenerateApplication.NORMAL_EXPORT_TYPE);
        mTemplateId = getIntent().getStringExtra("templateId");
        isWelink = getIntent().getBooleanExtra("isWelink", false);
        mUserUnionId = AccountManager.getInstance().getUserInfo().getUnionId();
        // Account values may arrive as the literal text "null", so both that and an empty value
        // fall back to a string resource.
        if ("null".equals(mUserUnionId) || TextUtils.isEmpty(mUserUnionId)) {
            mUserUnionId = getString(R.string.app_user_id);
        }
        mUserName = AccountManager.getInstance().getUserInfo().getDisplayName();
        if ("null".equals(mUserName) || TextUtils.isEmpty(mUserName)) {
            mUserName = getString(R.string.app_user);
        }
        SmartLog.d(TAG, "mUserUnionId is:" + mUserUnionId);
        SmartLog.d(TAG, "USER_NAME is:user_name");
        mMaterialData = getIntent().getStringArrayListExtra("MaterialData");
        mCoverPath = getIntent().getStringExtra("coverUrl");
        String mTemplateResourceIntent = getIntent().getStringExtra("TemplateResource");
        // String.valueOf turns a missing extra into the text "null" instead of passing null to
        // fromJson; the publish handler checks the parsed result for null before using it.
        mTemplateResourceJson = new EventDataFormatter().fromJson(String.valueOf(mTemplateResourceIntent), TemplateResource.class);
        mUploadDialog = new UploadProgressDialog(this);
        mUseDrawable = ContextCompat.getDrawable(this, R.drawable.use_module_btn_bg);
        mUnUseDrawable = ContextCompat.getDrawable(this, R.drawable.unuse_module_btn_bg);
        // Normalizes a missing or "null" id to "-1", the same default the field starts with, since
        // getStringExtra overwrote it above.
        if (TextUtils.isEmpty(mTemplateId) || "null".equals(mTemplateId)) {
            mTemplateId = "-1";
            SmartLog.i(TAG, "the templateId is null");
        }
    }

    /**
     * Creates the ViewModel, sets the screen up for the export type and attaches the topic list's
     * layout, spacing and adapter.
     */
    private void initObject() {
        mCommunityDataModel = new ViewModelProvider(this, mFactory).get(CommunityDataModel.class);
        // Non-relay exports show the category picker and ask the model to load categories under
        // parent column 2; relay exports hide it and disable publishing until a cover download
        // callback enables it again.
        if (mExportType != GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE) {
            mTvUploadTitle.setVisibility(View.VISIBLE);
            mTvUploadTitleMark.setVisibility(View.VISIBLE);
            mFlUploadType.setVisibility(View.VISIBLE);
            mCardView.setText(getString(R.string.export_publish));
            mCommunityDataModel.initCategoryListLiveDataByFatherColumnId(2);
        } else {
            mTvUploadTitle.setVisibility(View.GONE);
            mTvUploadTitleMark.setVisibility(View.GONE);
            mFlUploadType.setVisibility(View.GONE);
            mCardView.setText(getString(R.string.export_publish_share));
            mCardView.setEnabled(false);
            mCardView.setBackground(mUnUseDrawable);
        }

        // A horizontal linear layout makes the topics scroll sideways as a single row.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRvReplayContent.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The decoration is made once and removed before adding, because addItemDecoration adds
        // again on each call and repeated calls would stack the 10dp spacing.
        if (null == mItemDecoration) {
            mItemDecoration = new SpacesItemDecoration(SizeUtils.dp2Px(this, 10));
        }
        mRvReplayContent.removeItemDecoration(mItemDecoration);
        mRvReplayContent.addItemDecoration(mItemDecoration);

        // The adapter wraps mReplayItems directly, so items added to that list later are the ones
        // it shows.
        if (null == mReplayContentAdapter) {
            mReplayContentAdapter = new ReplayContentAdapter(this, mReplayItems);
        }
        mRvReplayContent.setAdapter(mReplayContentAdapter);
    }

    /**
     * Starts the cover download, shows the cover, builds category chips when the LiveData emits,
     * and prefills topics and description.
     */
    private void initData() {
        SmartLog.i(TAG, "mCoverPath value is : " + mCoverPath);
        SmartLog.i(TAG, "mExportType value is : " + mExportType);
        if (!TextUtils.isEmpty(mCoverPath)) {
            // The URL must contain a dot, since lastIndexOf returns -1 otherwise and substring(-1)
            // throws; for "cover.png" this yields ".png" and a target name of "ADD_123.png".
            String formatStr = mCoverPath.substring(mCoverPath.lastIndexOf("."));
            destFileName = "ADD_123" + formatStr;

            // The download result reaches this screen only through the listener methods below,
            // which may update mCoverPath after initData has returned.
            DownloadUtil.download(this, mCoverPath, TemplateRelaysManager.DEST_FILE_DIR, destFileName, new DownLoadEventListener() {

                @Override
                public void onProgressUpdate(int progress) {
                    SmartLog.i(TAG, "onProgressUpdate progress value is : " + progress);
                }

                @Override
                public void onCompleted(DownloadInfo sdkInfo) {
                    SmartLog.i(TAG, "onCompleted sdkInfo value is : " + sdkInfo.toString());
                    File file = new File(TemplateRelaysManager.DEST_FILE_DIR, destFileName);
                    String fileName = file.getAbsolutePath();
                    mCoverPath = fileName;
                    SmartLog.i(TAG, "fileName value is : " + fileName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCardView.setText(getString(R.string.export_publish));
                            mCardView.setEnabled(true);
                            mCardView.setBackground(mUseDrawable);
                        }
                    });
                }

                @Override
                public void onError(Exception ex) {
                    SmartLog.e(TAG, "onError ex value is : " + ex);
                    makeText(CommunityGenerateActivity.this, "下载封面失败");
                    File deleteFile = new File(TemplateRelaysManager.DEST_FILE_DIR + destFileName);
                    if (deleteFile.isFile() && deleteFile.exists()) {
                        deleteFile.delete();
                    }
                }

                @Override
                public void onInterrupted(int errorCode) {
                    SmartLog.e(TAG, "onInterrupted errorCode value is : " + errorCode);
                }

                @Override
                public void onDownloadExists(File file) {
                    SmartLog.e(TAG, "onInterrupted errorCode value is : " + file);
                    mCoverPath = file.getAbsolutePath();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCardView.setEnabled(true);
                            mCardView.setBackground(mUseDrawable);
                        }
                    });
                }
            });
        }
        // Runs right after the download is started, so it loads whatever mCoverPath holds at that
        // moment, normally the remote URL.
        if (!TextUtils.isEmpty(mCoverPath)) {
            ImageRequestManager.with(this).load(mCoverPath).into(mCoverImageView);
        }
        mCommunityDataModel.getHVECommunityCategoryList().observe(this,
                categoryList -> {
                    if (categoryList == null || categoryList.size() <= 0) {
                        SmartLog.e(TAG, "categoryList is null");
                        return;
                    }
                    // A boolean preference, false by default, controls whether two specific
                    // columns are offered.
                    SPManager sp = SPManager.get("HW_Template_permission");
                    boolean isAllow = sp.getBoolean("Petals clip is very good!", false);
                    for (TemplateCutColumn cutColumn : categoryList) {
                        // Column 100 is not offered; columns 110 and 111 are added only when the
                        // preference flag is true, and every other column is added.
                        if (cutColumn.getColumnId() == 100L) continue;
                        ModuleCategoryBean bean = new ModuleCategoryBean();
                        bean.setCutColumn(cutColumn);
                        bean.setSelect(false);
                        if (cutColumn.getColumnId() == 110L || cutColumn.getColumnId() == 111L) {
                            if (isAllow) {
                                mCategoryBeans.add(bean);
                            }
                        } else {
                            mCategoryBeans.add(bean);
                        }
                    }
                    // Holds the chips in the same order as mCategoryBeans so a chip's position
                    // maps to its bean.
                    final List<TextView> flowChildView = new ArrayList<>();
                    for (int j = 0; j < mCategoryBeans.size(); j++) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.module_edit_mark_item, mFlUploadType, false);
                        // A tap on an already selected chip does nothing; otherwise all chips are
                        // removed and re-added in order with selection cleared, which makes
                        // indexOfChild(tv) equal the chip's position in mCategoryBeans.
                        tv.setOnClickListener(new OnClickRepeatedListener((v) -> {
                            if (tv.isSelected()) {
                                return;
                            }
                            mFlUploadType.removeAllViews();
                            for (int i = 0; i < flowChildView.size(); i++) {
                                TextView textView = flowChildView.get(i);
                                textView.setSelected(false);
                                mFlUploadType.addView(textView);
                                mCategoryBeans.get(i).setSelect(false);
                            }
                            tv.setSelected(true);
                            // For example, tapping the third chip gives currentIndex 2, so
                            // mCategoryBeans.get(2) becomes the only selected bean.
                            int currentIndex = mFlUploadType.indexOfChild(tv);
                            mCategoryBeans.get(currentIndex).setSelect(true);
                        }));

                        ModuleCategoryBean moduleCategoryBean = mCategoryBeans.get(j);
                        if (null != moduleCategoryBean.getCutColumn()) {
                            tv.setText(moduleCategoryBean.getCutColumn().getColumnName());
                        }
                        // The first chip starts selected, so any non-empty category list has a
                        // category chosen before the user taps anything.
                        if (j == 0) {
                            moduleCategoryBean.setSelect(true);
                            tv.setSelected(true);
                        }
                        flowChildView.add(tv);
                        mFlUploadType.addView(tv);
                    }
                });

        // Topics are added after the adapter was set on mCategoryBeans' sibling list, and the
        // description is prefilled from ExportActivity.getDescription().
        initReplayData();
        mEtModuleDescribe.setText(ExportActivity.getDescription());
    }

    /**
     * Adds the two topic strings shown in the horizontal list.
     */
    private void initReplayData() {
        mReplayItems.add(getString(R.string.topic1));
        mReplayItems.add(getString(R.string.topic2));
    }

    /**
     * Wires the clear, topic, cover, back and publish actions; it must run after initObject
     * because it uses mReplayContentAdapter.
     */
    private void setListener() {
        mTvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtModuleDescribe.setText("");
            }
        });

        mReplayContentAdapter.setRecyclerItemClickListener(new ReplayContentAdapter.OnPreRecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClick(String category) {
                // Appends the tapped topic to the current description with no separator, so
                // "Hello" plus topic "X" becomes "HelloX".
                String describe = mEtModuleDescribe.getText().toString();
                mEtModuleDescribe.setText(describe + category);
            }
        });

        //选择封面
        mCoverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunityGenerateActivity.this, TemplatePickPictureActivity.class);
                // Request code 1024 is the one onActivityResult checks before reading the picked
                // cover path.
                startActivityForResult(intent, 1024);
            }
        });

        // OnClickRepeatedListener wraps the handler, as it does for the chips and the publish
        // button.
        findViewById(R.id.iv_back).setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        mCardView.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the relay completion counter so a retry starts counting its own material
                // uploads from zero.
                count = 0;
                // Checks run in order and each failure shows a toast and stops: empty name, name
                // over 50 chars, description over 50 chars, then empty cover path.
                if (TextUtils.isEmpty(mEtModuleName.getText())) {
                    ToastWrapper.makeText(CommunityGenerateActivity.this, "请输入视频名称", Toast.LENGTH_LONG).show();
                    return;
                }
                if (mEtModuleName.getText().length() > MAX_INPUT_COUNT) {
                    ToastWrapper.makeText(CommunityGenerateActivity.this, "视频名称超出50字,上传失败", Toast.LENGTH_LONG).show();
                    return;
                }
                if (mEtModuleDescribe.getText().length() > MAX_INPUT_COUNT) {
                    ToastWrapper.makeText(CommunityGenerateActivity.this, "视频描述超出50字,上传失败", Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(mCoverPath)) {
                    ToastWrapper.makeText(CommunityGenerateActivity.this, "请设置视频封面", Toast.LENGTH_LONG).show();
                    return;
                }
                // The cover must already be a local regular file; a remote URL that has not
                // finished downloading fails here and reaches the toast in the final else.
                File file = new File(mCoverPath);
                if (file.isFile() && file.exists()){
                    mUploadDialog.show(getWindowManager());
                    mUploadDialog.setTitle("正在上传...");

                    // If decoding fails the bitmap is null and mAspectRatio keeps the value from
                    // the intent.
                    Bitmap coverBitmap = BitmapFactory.decodeFile(mCoverPath);
                    if (null != coverBitmap) {
                        mAspectRatio = coverBitmap.getWidth() + "*" + coverBitmap.getHeight();
                    }
                    if (mTemplateResourceJson != null) {
                        templateRelaysProperty = mTemplateResourceJson.getRelaysProperty();
                    }
                    // Normal exports send one event; relay exports take the per-material branch
                    // below.
                    if (mExportType != GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE) {
                        CommunityUploadVideoEvent event = new CommunityUploadVideoEvent();
                        event.setAuthorId(TextUtils.isEmpty(mUserUnionId) ? getString(R.string.app_user_id) : mUserUnionId);
                        event.setAuthor(getAuthorInfo());
                        event.setName(mEtModuleName.getText().toString());
                        String moduleDesc = "";
                        if (!TextUtils.isEmpty(mEtModuleDescribe.getText())) {
                            moduleDesc = mEtModuleDescribe.getText().toString();
                        }
                        event.setDescription(moduleDesc);
                        event.setTemplateId(mTemplateId);
                        // Stays -1 when no bean is selected, for example when no categories
                        // arrived.
                        int categoryId = -1;
                        for (ModuleCategoryBean moduleCategoryBean : mCategoryBeans) {
                            if (moduleCategoryBean.getCutColumn() != null && moduleCategoryBean.isSelect()) {
                                categoryId = (int) moduleCategoryBean.getCutColumn().getColumnId();
                                break;
                            }
                        }
                        event.setCategoryId(categoryId);

                        // Type 4 is used when the picker is visible and isTestVideoData reports a
                        // single selected chip; otherwise the type follows mExportType.
                        if (mFlUploadType.getVisibility() == View.VISIBLE && isTestVideoData()) {
                            // 插入测试数据
                            event.setVideoType(4);
                        } else if (mExportType == GenerateApplication.TEMPLATE_EXPORT_TYPE) {
                            event.setVideoType(1);
                        } else if (mExportType == GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE) {
                            event.setVideoType(2);
                        } else {
                            event.setVideoType(0);
                        }

                        event.setConfig("");
                        event.setAspectRatio(mAspectRatio);

                        List<String> cover = new ArrayList<>();
                        // The cover is copied to DCIM as "ADD_123.jpg" whatever its real format;
                        // if the copy fails the cover list is left empty and the upload still
                        // proceeds.
                        String dest = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
                        String name = "ADD_123";
                        boolean isCopySuccess = copyFile(mCoverPath, dest + File.separator + name + ".jpg");
                        if (isCopySuccess) {
                            cover.add(dest + File.separator + name + ".jpg");
                        }
                        event.setCover(cover);

                        List<String> video = new ArrayList<>();
                        // The preview video from ExportActivity is copied next to the cover as
                        // "ADD_123.mp4"; a failed copy leaves the video list empty.
                        boolean isCopyVideoSuccess = copyFile(ExportActivity.previewVideoPath, dest + File.separator + name + ".mp4");
                        if (isCopyVideoSuccess) {
                            video.add(dest + File.separator + name + ".mp4");
                        }
                        event.setVideo(video);

                        SmartLog.i(TAG, "event value is : " + event);
                        // Both callbacks delete the DCIM copies; success also closes the screen,
                        // while an error keeps it open so the user can publish again.
                        CommunityCloudDataManager.uploadCommunityVideo(event, new CommunityListener<CommunityUploadVideoResp>() {
                            @Override
                            public void onFinish(CommunityUploadVideoResp response) {
                                File deleteFile = new File(dest + File.separator + name + ".jpg");
                                if(deleteFile.isFile() && deleteFile.exists()) {
                                    deleteFile.delete();
                                }

                                File deleteVideoFile = new File(dest + File.separator + name + ".mp4");
                                if(deleteVideoFile.isFile() && deleteVideoFile.exists()) {
                                    deleteVideoFile.delete();
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        makeText(CommunityGenerateActivity.this, "上传成功");
                                        finish();
                                        mUploadDialog.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onError(Exception e) {
                                SmartLog.e(TAG, "onError " + e.getMessage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        makeText(CommunityGenerateActivity.this, "上传失败，请重试");
                                        mUploadDialog.dismiss();
                                    }
                                });

                                File deleteFile = new File(dest + File.separator + name + ".jpg");
                                if(deleteFile.isFile() && deleteFile.exists()) {
                                    deleteFile.delete();
                                }

                                File deleteVideoFile = new File(dest + File.separator + name + ".mp4");
                                if(deleteVideoFile.isFile() && deleteVideoFile.exists()) {
                                    deleteVideoFile.delete();
                                }
                            }

                            @Override
                            public void onProgress(UploadProgressResp progress) {
                                super.onProgress(progress);
                                SmartLog.e(TAG, "onProgress " + progress.getProgress());
                            }
                        });
                    } else {
                        // Shared by every material's success callback; each returned id is added
                        // here and the same list is stored in the relay property's video id map.
                        List<String> materialList = new ArrayList<>();
                        int materialIndex = 0;
                        // Uploads start one after another without waiting, so their callbacks can
                        // arrive in any order.
                        for (String materialData : mMaterialData) {
                            CommunityUploadVideoEvent event = new CommunityUploadVideoEvent();
                            event.setAuthorId(TextUtils.isEmpty(mUserUnionId) ? getString(R.string.app_user_id) : mUserUnionId);
                            event.setAuthor(getAuthorInfo());
                            event.setName(mEtModuleName.getText().toString());
                            String moduleDesc = "";
                            if (!TextUtils.isEmpty(mEtModuleDescribe.getText())) {
                                moduleDesc = mEtModuleDescribe.getText().toString();
                            }
                            event.setDescription(moduleDesc);
                            event.setCategoryId(109);
                            event.setTemplateId(mTemplateId);
                            event.setVideoType(3);
                            event.setConfig("");
                            event.setAspectRatio(mAspectRatio);

                            List<String> cover = new ArrayList<>();
                            List<String> video = new ArrayList<>();
                            String dest = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
                            // The post-increment gives each material a distinct copy name:
                            // ADD_123_0, ADD_123_1 and so on.
                            String name = "ADD_123_" + materialIndex++;
                            //获取文件格式（.jpg,.mp4）
                            String formatStr = materialData.substring(materialData.lastIndexOf("."));
                            // The copy keeps the material's own extension, for example ".mp4" for
                            // a video material.
                            boolean isCopySuccess = copyFile(materialData, dest + File.separator + name + formatStr);
                            if (isCopySuccess) {
                                // The cover sent with each material is mCoverPath itself, while
                                // the video is the DCIM copy of the material.
                                cover.add(mCoverPath);
                                video.add(dest + File.separator + name + formatStr);
                                event.setCover(cover);
                                event.setVideo(video);
                                CommunityCloudDataManager.uploadCommunityVideo(event, new CommunityListener<CommunityUploadVideoResp>() {
                                    @Override
                                    public void onFinish(CommunityUploadVideoResp response) {
                                        // Counts only successful uploads, so a single failed
                                        // material keeps count below the material total and the
                                        // final relay event is not sent.
                                        count++;
                                        long id = response.getId();
                                        materialList.add(String.valueOf(id));
                                        SmartLog.i(TAG, "video is upload success, id is: " + id);
                                        Map<Integer, List<String>> videoId;
                                        // Starts a fresh map when the property has none; the entry
                                        // key is the relay order minus one, so order 3 stores the
                                        // ids under key 2.
                                        if (templateRelaysProperty.getVideoId() == null) {
                                            videoId = new HashMap<>();
                                        } else {
                                            videoId = templateRelaysProperty.getVideoId();
                                        }
                                        videoId.put(templateRelaysProperty.getOrder() - 1, materialList);
                                        templateRelaysProperty.setVideoId(videoId);
                                        LinkedList<String> players;
                                        // The user name is appended once per successful material,
                                        // so two materials add two entries to the players list.
                                        if (templateRelaysProperty.getPlayers() == null) {
                                            players = new LinkedList<>();
                                        } else {
                                            players = templateRelaysProperty.getPlayers();
                                        }
                                        players.addLast(mUserName);
                                        templateRelaysProperty.setPlayers(players);

                                        // 上传全部视频之后
                                        if (mMaterialData.size() == count) {
                                            // Runs in the callback that brings count up to the
                                            // total; the serialized property, now holding the ids
                                            // and players, becomes the config of the final type-2
                                            // event.
                                            String mJsonValue = new EventDataFormatter().toJson(templateRelaysProperty);
                                            CommunityUploadVideoEvent event = new CommunityUploadVideoEvent();
                                            event.setAuthorId(TextUtils.isEmpty(mUserUnionId) ?
                                                    getString(R.string.app_user_id) : mUserUnionId);
                                            event.setAuthor(getAuthorInfo());
                                            event.setName(mEtModuleName.getText().toString());
                                            String moduleDesc = "";
                                            if (!TextUtils.isEmpty(mEtModuleDescribe.getText())) {
                                                moduleDesc = mEtModuleDescribe.getText().toString();
                                            }
                                            event.setDescription(moduleDesc);
                                            event.setCategoryId(109);
                                            event.setTemplateId(mTemplateId);
                                            event.setVideoType(2);
                                            event.setConfig(String.valueOf(mJsonValue));
                                            event.setAspectRatio(mAspectRatio);

                                            // The final cover is copied to "relay.jpg", and the
                                            // video list holds ExportActivity.previewVideoPath
                                            // itself.
                                            List<String> cover = new ArrayList<>();
                                            String dest = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
                                            String name = "relay";
                                            boolean isCopySuccess = copyFile(mCoverPath, dest + File.separator + name + ".jpg");
                                            if (isCopySuccess) {
                                                cover.add(dest + File.separator + name + ".jpg");
                                            }
                                            event.setCover(cover);
                                            List<String> video = new ArrayList<>();
                                            video.add(ExportActivity.previewVideoPath);
                                            event.setVideo(video);
                                            SmartLog.i(TAG, "event value is : " + event);
                                            CommunityCloudDataManager.uploadCommunityVideo(event, new CommunityListener<CommunityUploadVideoResp>() {
                                                @Override
                                                public void onFinish(CommunityUploadVideoResp response) {
                                                    SmartLog.e(TAG, "onFinish " + response);

                                                    File deleteFile = new File(dest + File.separator + name + ".jpg");
                                                    if(deleteFile.isFile() && deleteFile.exists()) {
                                                        deleteFile.delete();
                                                    }

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            makeText(CommunityGenerateActivity.this, "上传成功");
                                                            finish();
                                                            mUploadDialog.dismiss();
                                                        }
                                                    });

                                                    CommunityVideo communityVideo = new CommunityVideo();
                                                    communityVideo.setId(response.getId());
                                                    communityVideo.setName(response.getName());
                                                    communityVideo.setDescription(response.getDescription());
                                                    communityVideo.setVideoType(response.getVideoType());
                                                    communityVideo.setVideoUrl(response.getVideoUrl());
                                                    communityVideo.setCoverUrl(response.getCoverUrl());
                                                    SmartLog.i(TAG, "share");
                                                    CommunityShareH5Event communityShareH5Event = new CommunityShareH5Event();
                                                    communityShareH5Event.setCommunityVideo(communityVideo);
                                                    if (isWelink) {
                                                        SmartLog.i(TAG, "welink");
                                                        ShareUtil.shareH5ToWeLink(CommunityGenerateActivity.this, communityShareH5Event);
                                                    } else {
                                                        SmartLog.i(TAG, "weixin");
                                                        ShareUtil.shareH5ToWexin(CommunityGenerateActivity.this, communityShareH5Event);
                                                    }
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            makeText(CommunityGenerateActivity.this, "上传失败，请重试");
                                                            mUploadDialog.dismiss();
                                                        }
                                                    });
                                                    SmartLog.e(TAG, "onError " + e.getMessage());
                                                    File deleteFile = new File(dest + File.separator + name + ".jpg");
                                                    if(deleteFile.isFile() && deleteFile.exists()) {
                                                        deleteFile.delete();
                                                    }

                                                    File deleteVideoFile = new File(dest + File.separator + name + ".mp4");
                                                    if(deleteVideoFile.isFile() && deleteVideoFile.exists()) {
                                                        deleteVideoFile.delete();
                                                    }
                                                }

                                                @Override
                                                public void onProgress(UploadProgressResp progress) {
                                                    super.onProgress(progress);
                                                    SmartLog.e(TAG, "onProgress " + progress.getProgress());
                                                }
                                            });
                                        }

                                        // Here name and dest are the per-material values from the
                                        // loop, not the "relay" ones, so this removes this
                                        // material's own ADD_123_<n> copy.
                                        File deleteFile = new File(dest + File.separator + name + ".jpg");
                                        if(deleteFile.isFile() && deleteFile.exists()) {
                                            deleteFile.delete();
                                        }

                                        File deleteVideoFile = new File(dest + File.separator + name + ".mp4");
                                        if(deleteVideoFile.isFile() && deleteVideoFile.exists()) {
                                            deleteVideoFile.delete();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                makeText(CommunityGenerateActivity.this, "上传失败，请重试");
                                                mUploadDialog.dismiss();
                                            }
                                        });
                                        SmartLog.e(TAG, "onError " + e.getMessage());

                                        File deleteFile = new File(dest + File.separator + name + ".jpg");
                                        if(deleteFile.isFile() && deleteFile.exists()) {
                                            deleteFile.delete();
                                        }

                                        File deleteVideoFile = new File(dest + File.separator + name + ".mp4");
                                        if(deleteVideoFile.isFile() && deleteVideoFile.exists()) {
                                            deleteVideoFile.delete();
                                        }
                                    }

                                    @Override
                                    public void onProgress(UploadProgressResp progress) {
                                        super.onProgress(progress);
                                        SmartLog.e(TAG, "onProgress " + progress.getProgress());
                                    }
                                });
                            } else {
                                makeText(CommunityGenerateActivity.this, "上传失败，请重试");
                                mUploadDialog.dismiss();
                                return;
                            }
                        }
                    }
                } else {
                    ToastWrapper.makeText(CommunityGenerateActivity.this, "请设置视频封面", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }));
    }

    /**
     * Shows a short toast using the custom toast layout, placed at the bottom with a 164dp offset.
     */
    private void makeText(Context context, CharSequence text) {
        Toast t = new Toast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.toast_custom_2, null);
        TextView tv_msg = v.findViewById(R.id.content);
        tv_msg.setText(text);
        t.setGravity(Gravity.BOTTOM, 0, SizeUtils.dp2Px(context, 164));
        t.setDuration(Toast.LENGTH_SHORT);
        t.setView(v);
        t.show();
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                SmartLog.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                SmartLog.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                SmartLog.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }
            try (FileInputStream fileInputStream = new FileInputStream(oldPath);    //读入原文件
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1024];
                int byteRead;
                // read returns -1 at end of file, and only byteRead bytes of each chunk are
                // written, so the last partial chunk is copied exactly.
                while (-1 != (byteRead = fileInputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            return true;
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
            return false;
        }
    }
    /**
     * Returns false for an empty path, the mkdirs result when the path is missing, and true when
     * anything exists at the path.
     */
    private boolean checkFileExist(String projectDir) {
        if (TextUtils.isEmpty(projectDir)) {
            return false;
        }
        File file = new File(projectDir);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1024) {
            // mCoverPath is updated before the file is read, so it keeps the new path even if
            // loading fails.
            mCoverPath = data.getStringExtra("COVER_PATH");
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(mCoverPath);
                // 读取文件内容
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads the whole file into memory in 4048-byte chunks and hands the bytes to the
                // image loader.
                byte[] b = new byte[4048];
                int length;
                while ((length = fis.read(b, 0, 4048)) != -1) {
                    bos.write(b, 0, length);
                }
                ImageRequestManager.with(this).load(bos.toByteArray()).into(mCoverImageView);
            } catch (Exception e) {
                SmartLog.e(TAG, "load gif error " + e.getMessage());
                SmartLog.e(TAG, e.getMessage());
            } finally {
                // The stream is closed in finally on both success and failure; a close error is
                // only logged.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ioException) {
                        SmartLog.e(TAG, ioException.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        File deleteFile = new File(TemplateRelaysManager.DEST_FILE_DIR + destFileName);
        if(deleteFile.isFile() && deleteFile.exists()) {
            deleteFile.delete();
        }
    }

    /**
     * True only when the flow layout reports exactly one row containing exactly one view, and that
     * view is a selected TextView; with one category its chip is preselected by initData, so this
     * returns true.
     */
    private boolean isTestVideoData() {
        boolean result = false;
        List<List<View>> allViews = mFlUploadType.getAllViews();
        if (null == allViews || allViews.size() != 1) {
            return result;
        }
        List<View> views = allViews.get(0);
        if (null == views || views.size() != 1) {
            return false;
        }

        // 当且仅当view可见，视频数据类型类型为：测试数据
        View view = views.get(0);
        if (view instanceof TextView) {
            result = view.isSelected();
        }
        return result;
    }

    /**
     * Builds the author map sent with each upload, using the name and union id with their
     * fallbacks and the photo URI and open id straight from the account.
     */
    private HashMap<String,String> getAuthorInfo(){
        AccountManager.UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        HashMap<String,String> user = new HashMap<String,String>();
        user.put("countName",mUserName);
        user.put("countUri",userInfo.getPhotoUriString());
        user.put("countOpenId",userInfo.getOpenId());
        user.put("countUnionId",mUserUnionId);
        return user;
    }
}
