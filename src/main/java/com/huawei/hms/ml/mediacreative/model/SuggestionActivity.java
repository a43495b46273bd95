/*
 * Collects a feedback report and uploads it through TemplateOperationDataManager.uploadFeedback.
 * The user picks one of three problem types, writes a description capped at 500 characters (typed,
 * or appended from speech recognition), adds media files and a contact. The media strip shares one
 * list with its adapter and keeps a placeholder add item in it while fewer than four entries are
 * present; the picker screen is sent and returns the selection without that placeholder. On a
 * successful upload the contact is saved for prefilling next time, and the description and time
 * are stored under numbered keys in the "SuggestionHistory" preferences, which the history screen
 * reads back.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.MediaPickSuggestionSelectAdapter;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.utils.MediaPickManager;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.ml.mediacreative.utils.ToastSuggestion;
import com.huawei.hms.mlplugin.asr.MLAsrCaptureActivity;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.view.decoration.HorizontalDividerDecoration;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationDataManager;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationListener;
import com.huawei.videoeditor.materials.template.operation.request.TemplateFeedbackEvent;
import com.huawei.videoeditor.materials.template.operation.response.TemplateBaseResp;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * 意见反馈页面
 */
public class SuggestionActivity extends BaseActivity {
    public static final String TAG = "SuggestionActivity";
    /**
     * Request code for the media picker; its result is only applied when the result code is 200.
     */
    public static final int ACTION_ADD_MEDIA_REQUEST_CODE = 1001;
    /**
     * The placeholder is appended only while the list holds fewer than this many entries, so four
     * picked items leave no add tile.
     */
    public static final int MAX_MEDIA_NUM = 4;
    /**
     * Request code for the speech recognition screen, whose result code 0 means success and -1
     * failure.
     */
    public static final int REQUEST_CODE_ASR = 100;
    /**
     * Request code passed when asking for the microphone permission before opening speech
     * recognition.
     */
    public static final int AUDIO_PERMISSION_CODE = 1010;

    /**
     * 返回箭头
     */
    public ImageView back;
    /**
     * 历史消息
     */
    public ImageView history;
    /**
     * 问题类型一
     */
    public TextView type1ProblemSuggestion;
    /**
     * 问题类型二
     */
    public TextView type2ProblemSuggestion;
    /**
     * 问题类型三
     */
    public TextView type3ProblemSuggestion;
    /**
     * 清空
     */
    public TextView clearDescriptionSuggestion;
    /**
     * 问题描述输入框
     */
    public EditText textProblemDescriptionSuggestion;
    /**
     * 描述字数
     */
    public TextView textNumSuggestion;
    /**
     * 录音
     */
    public ImageView ivRecording;
    public RecyclerView recyclerView;
    /**
     * 联系方式输入框
     */
    public EditText textContactSuggestion;
    /**
     * 提交
     */
    public Button commitSuggestion;
    /**
     * 问题类型
     */
    public int type = 0;
    /**
     * 监听输入框的输入字数
     */
    public CharSequence wordNum;
    /**
     * Caret range captured in afterTextChanged just before any trimming.
     */
    public int selectionStart;
    public int selectionEnd;
    public Context mContext;
    public MediaPickManager mManger;
    /**
     * Shared with the adapter, so every change here is followed by notifyDataSetChanged to redraw
     * the strip.
     */
    public List<MediaData> mSelectList;
    public MediaPickSuggestionSelectAdapter mSelectAdapter;
    /**
     * The placeholder item standing for the add tile; it is matched with contains and remove to
     * keep it out of the picker data and the upload.
     */
    public MediaData mediaData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must run first because initData uses the recycler view and contact field it finds,
        // and initEvent needs the adapter initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestiion);
        init();
        initData();
        initEvent();
    }

    private void init() {
        back = findViewById(R.id.back_suggestion);
        history = findViewById(R.id.history_suggestion);

        // Appended to both required-field labels so each shows a colored asterisk after its text.
        String problemText = "<font color=#F53F3F>*</font>";
        TextView problemSuggestion = findViewById(R.id.problem_suggestion);
        problemSuggestion.append(Html.fromHtml(problemText));

        type1ProblemSuggestion = findViewById(R.id.type1_problem_suggestion);
        type2ProblemSuggestion = findViewById(R.id.type2_problem_suggestion);
        type3ProblemSuggestion = findViewById(R.id.type3_problem_suggestion);
        clearDescriptionSuggestion = findViewById(R.id.clear_description_suggestion);
        TextView problemDescriptionSuggestion = findViewById(R.id.problem_description_suggestion);
        textProblemDescriptionSuggestion = findViewById(R.id.text_problem_description_suggestion);
        textNumSuggestion = findViewById(R.id.text_num_suggestion);
        ivRecording = findViewById(R.id.iv_recording);
        recyclerView = findViewById(R.id.recyclerview_suggestion);
        problemDescriptionSuggestion.append(Html.fromHtml(problemText));
        findViewById(R.id.contact_suggestion);
        textContactSuggestion = findViewById(R.id.text_contact_suggestion);
        commitSuggestion = findViewById(R.id.commit_suggestion);
    }


    private void initData() {
        mContext = this;
        mManger = MediaPickManager.getInstance();

        mSelectList = new ArrayList<>();
        mediaData = new MediaData();
        // The list starts with only the placeholder, so the strip first shows just the add tile.
        mSelectList.add(mediaData);
        mSelectAdapter = new MediaPickSuggestionSelectAdapter(mContext, mSelectList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // Guarded so that only one divider decoration is ever attached to the strip.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new HorizontalDividerDecoration(ContextCompat.getColor(mContext,
                R.color.transparent), SizeUtils.dp2Px(mContext, 56.0f), SizeUtils.dp2Px(mContext, 8.0f)));
        }
        recyclerView.setAdapter(mSelectAdapter);

        // Prefills the contact saved by the last successful upload, or an empty string if none was
        // saved.
        SPManager sp = SPManager.get("Suggestion");
        String contact = sp.getString("contact", "");
        textContactSuggestion.setText(contact);
    }


    private void initEvent() {
        // 点击返回，退出当前页面
        back.setOnClickListener(new OnClickRepeatedListener(v -> finish()));
        // 点击历史消息，进入历史消息页面
        history.setOnClickListener(new OnClickRepeatedListener(v -> {
            Intent intent = new Intent();
            intent.setClass(this, SuggestionHistoryActivity.class);
            startActivity(intent);
        }));
        // 选择问题类型一
        type1ProblemSuggestion.setOnClickListener(v -> {
            // Each type listener sets its number and marks only its own view as selected, so
            // exactly one type appears chosen.
            type = 1;
            type1ProblemSuggestion.setSelected(true);
            type2ProblemSuggestion.setSelected(false);
            type3ProblemSuggestion.setSelected(false);
        });
        // 选择问题类型二
        type2ProblemSuggestion.setOnClickListener(v -> {
            type = 2;
            type1ProblemSuggestion.setSelected(false);
            type2ProblemSuggestion.setSelected(true);
            type3ProblemSuggestion.setSelected(false);
        });
        // 选择问题类型三
        type3ProblemSuggestion.setOnClickListener(v -> {
            type = 3;
            type1ProblemSuggestion.setSelected(false);
            type2ProblemSuggestion.setSelected(false);
            type3ProblemSuggestion.setSelected(true);
        });
        // 点击清空问题描述文本
        clearDescriptionSuggestion.setOnClickListener(v -> textProblemDescriptionSuggestion.setText(""));
        // 进入语音识别界面
        ivRecording.setOnClickListener(v -> {
            // Without the permission the request is made and this tap ends; the recognition screen
            // opens only on a later tap once access is granted.
            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            // 判断权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                //若果没有权限，进行申请
                ActivityCompat.requestPermissions(this, permissions, AUDIO_PERMISSION_CODE);
                return;
            }
            // 跳转到语音识别界面
            Intent asrIntent = new Intent(this, MLAsrCaptureActivity.class)
                // 设置识别语言
                .putExtra("LANGUAGE", "zh-CN")
                // 设置识别模式
                .putExtra("FEATURE", 11);
            // The recognized text comes back in onActivityResult under REQUEST_CODE_ASR.
            startActivityForResult(asrIntent, REQUEST_CODE_ASR);
        });
        // 输入完成点击提交反馈意见
        commitSuggestion.setOnClickListener(new OnClickRepeatedListener(v -> {
            String textContent = textContactSuggestion.getText().toString();
            if (textContent == null) {
                ToastSuggestion.makeText(this, getText(R.string.suggestion_commit_text4), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the contact is trimmed; the description keeps its spaces.
            String contact = textContent.trim().replace("\\/#^", "");
            String description = textProblemDescriptionSuggestion.getText().toString()
                .replace("\\/#^", "");
            if (type == 0) {
                ToastSuggestion.makeText(this, getText(R.string.suggestion_commit_text3), Toast.LENGTH_SHORT).show();
                return;
            }
            // With no media attached (only the placeholder present) the description must have at
            // least 10 non-space characters; for example "a b c" becomes "abc", length 3, and is
            // rejected, while any description passes once a file is added.
            if (mSelectList.contains(mediaData) && mSelectList.size() == 1 &&
                description.replace(" ", "").length() < 10) {
                ToastSuggestion.makeText(this, getText(R.string.suggestion_commit_text4), Toast.LENGTH_SHORT).show();
                return;
            }
            TemplateFeedbackEvent event = new TemplateFeedbackEvent();
            List<String> picLists = new ArrayList<>();
            List<String> videoLists = new ArrayList<>();

            // Builds the upload lists from the strip, skipping the placeholder and any entry
            // without a path or whose path is not an existing regular file.
            for (int i = 0; i < mSelectList.size(); i++) {
                MediaData mediaData = mSelectList.get(i);
                if (mediaData == null || TextUtils.isEmpty(mediaData.getPath())) {
                    continue;
                }
                File file = new File(mediaData.getPath());
                if (!file.isFile() || !file.exists()) {
                    continue;
                }
                // FileUtil.isVideo decides the bucket; everything else is sent as a picture.
                if (FileUtil.isVideo(file.getAbsolutePath())) {
                    videoLists.add(mediaData.getPath());
                } else {
                    picLists.add(mediaData.getPath());
                }
            }
            event.setPicturePath(picLists);
            event.setVideoPath(videoLists);
            event.setContext(mContext);
            event.setDescription(description);
            event.setType(type);
            // The device model string is sent as the client id.
            event.setClientId(Build.MODEL);
            event.setContactDetail(contact);
            TemplateFeedbackEvent.UserInfo userInfo = new TemplateFeedbackEvent.UserInfo();
            // The user info always carries the same resource name and the fixed id below, whoever
            // submits.
            userInfo.setName(mContext.getString(R.string.crowdtestusers));
            userInfo.setId(20210123);
            event.setUserInfo(userInfo);
            // Upload results arrive through these callbacks; the success and failure toasts are
            // posted with runOnUiThread so they show on the main thread whichever thread calls
            // back.
            TemplateOperationDataManager.uploadFeedback(event, new TemplateOperationListener<TemplateBaseResp>() {
                @Override
                public void onStart() {
                    Log.i(TAG, "onStart--SuggestionActivity start");
                }

                @Override
                public void onSuccess(TemplateBaseResp event) {
                    Log.i(TAG, "onSuccess--SuggestionActivity " + new EventDataFormatter().format(event));
                    runOnUiThread(() -> ToastSuggestion.makeText(mContext, getText(R.string.suggestion_commit_text_success), Toast.LENGTH_SHORT).show());
                    SPManager sp = SPManager.get("Suggestion");
                    // Saved here and read back by initData to prefill the contact next time.
                    sp.put("contact", contact);
                    // 将问题描述记录到sp中，便于历史记录界面展示
                    SPManager spManager = SPManager.get("SuggestionHistory");
                    // Each success takes the next index: with a stored count of 2 the count
                    // becomes 3 and the entry is written as title3 and date3, the keys the history
                    // screen reads for indices 1 to the count.
                    int SuggestionNum = spManager.getInt("SuggestionNum", 0);
                    ++SuggestionNum;
                    spManager.put("SuggestionNum", SuggestionNum);
                    // An empty description is stored as the title "问题" followed by the index, for
                    // example "问题3".
                    if (description.isEmpty()) {
                        spManager.put("title" + SuggestionNum, "问题" + SuggestionNum);
                    } else {
                        spManager.put("title" + SuggestionNum, description);
                    }
                    // Stored as epoch milliseconds.
                    spManager.put("date" + SuggestionNum, new Date().getTime());
                    // The screen closes only on success; after a failure it stays open with its
                    // input kept for another attempt.
                    finish();
                }

                @Override
                public void onProgress(UploadProgressResp progress) {
                    Log.i(TAG, "onProgress--SuggestionActivity progress" + progress.getProgress());
                }

                @Override
                public void onFailed(MaterialsException e) {
                    runOnUiThread(() -> ToastSuggestion.makeText(mContext, getText(R.string.suggestion_commit_text_failed), Toast.LENGTH_SHORT).show());
                    Log.e(TAG, "onFailed--SuggestionActivity " + e.getMessage());
                }
            });
        }, 5000L));


        mSelectAdapter.setOnItemClickListener(new MediaPickSuggestionSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemDeleteClick(int position) {
                // remove数据
                mSelectList.remove(position);
                // 小于最大值时，若不包含加号项，则添加加号项
                if (mSelectList.size() < MAX_MEDIA_NUM && !mSelectList.contains(mediaData)) {
                    mSelectList.add(mediaData);
                }
                // 刷新
                mSelectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemAddClick(int position) {
                // remove加号项，其它项不变，然后进入图片选择页面
                ArrayList<MediaData> selected = new ArrayList<>(mSelectList);
                selected.remove(mediaData);
                Intent intent = new Intent();
                // The cast relies on MediaData being Parcelable so the list can travel in the
                // intent.
                intent.putParcelableArrayListExtra("select_result", (ArrayList<? extends Parcelable>) selected);
                intent.setClass(mContext, SuggestionPickActivity.class);
                startActivityForResult(intent, ACTION_ADD_MEDIA_REQUEST_CODE);
            }
        });

        textProblemDescriptionSuggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 保存当前输入的单词
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 显示当前输入的单词数量
                int number = s.length();
                // Counter shows the current length against the 500 limit, for example "37/500".
                textNumSuggestion.setText(number + "/500");

                selectionStart = textProblemDescriptionSuggestion.getSelectionStart();
                selectionEnd = textProblemDescriptionSuggestion.getSelectionEnd();
                // Over 500, the character just before the caret, plus any selection, is removed;
                // with the caret at 0 the text is cut to 500.
                // Typing a 501st character at caret 501 deletes the range 500..501. setText fires
                // this watcher again, now at 500, so it stops there.
                if (wordNum.length() > 500) {
                    if (selectionStart > 0) {
                        s.delete(selectionStart - 1, selectionEnd);
                    } else {
                        s.delete(500, s.length());
                    }
                    // 使用setText()方法重新设置输入文本
                    int tempSelection = selectionStart;
                    textProblemDescriptionSuggestion.setText(s);
                    // 将输入点移动到所选内容的末尾
                    textProblemDescriptionSuggestion.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is ignored for both the picker and speech recognition.
        if (data == null) {
            return;
        }
        if (requestCode == ACTION_ADD_MEDIA_REQUEST_CODE && resultCode == 200) {
            // remove所有
            mSelectList.clear();
            // 添加所有选中
            mSelectList.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("select_result")));
            // 小于最大值时，若不包含加号项，则添加加号项
            if (mSelectList.size() < MAX_MEDIA_NUM && !mSelectList.contains(mediaData)) {
                mSelectList.add(mediaData);
            }
            mSelectAdapter.notifyDataSetChanged();
        }
        if (requestCode == REQUEST_CODE_ASR) {
            String result;
            switch (resultCode) {
                // 识别成功
                case 0: {
                    Bundle bundle = data.getExtras();
                    // Recognized text is appended to the existing description rather than
                    // replacing it.
                    if (bundle.containsKey("result")) {
                        result = bundle.getString("result");
                        StringBuilder stringBuffer = new StringBuilder();
                        stringBuffer.append(textProblemDescriptionSuggestion.getText().toString());
                        stringBuffer.append(result);
                        textProblemDescriptionSuggestion.setText(stringBuffer);
                        // The caret goes to the end of the combined text, capped at 500; for
                        // example 480 existing plus 30 recognized characters gives 510, so the
                        // caret is set to 500.
                        if (stringBuffer.length() < 500) {
                            textProblemDescriptionSuggestion.setSelection(stringBuffer.length());
                        } else {
                            textProblemDescriptionSuggestion.setSelection(500);
                        }
                    }
                    break;
                }

                // 识别失败
                case -1: {
                    Bundle bundle = data.getExtras();
                    // The recognizer's error message, when present, is shown as a toast; the
                    // description is left unchanged.
                    if (bundle.containsKey("errorMessage")) {
                        String errorMsg = bundle.getString("errorMessage");
                        ToastSuggestion.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
