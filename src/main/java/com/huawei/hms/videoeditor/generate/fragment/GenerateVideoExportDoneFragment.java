/*
 * Drives the screen shown after a video export: it builds a horizontal list of share targets,
 * routes taps on that list or on the single bottom button, and hands the exported file or a
 * generated link to ShareUtil or to CommunityGenerateActivity. The export mode read from
 * ExportActivity.exportType decides which entries and views appear and whether publishing goes
 * through exportData or exportRelayData. Much of the input comes from static fields of
 * ExportActivity (export type, time, cover, template data), so those must be set before this
 * fragment initialises. The callbacks must run initView, then initObject, then initEvent:
 * initObject needs the views and the items initView built, and initEvent needs the adapter and the
 * preview path. Publishing needs a signed-in account; a sign-in started here comes back through
 * onActivityResult with request code 1002 and resumes the same export.
 */
package com.huawei.hms.videoeditor.generate.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.generate.ExportActivity;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.generate.account.AccountManager;
import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.videoeditor.generate.bean.VideoExportDoneBean;
import com.huawei.hms.videoeditor.generate.community.CommunityGenerateActivity;
import com.huawei.hms.videoeditor.generate.share.PreShareAdapter;
import com.huawei.hms.videoeditor.generate.share.ShareRecyclerItem;
import com.huawei.hms.videoeditor.generate.utils.ShareUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.generate.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.decoration.SpacesItemDecoration;
import com.huawei.hms.videoeditor.generate.view.dialog.ShareReplayDialog;
import com.huawei.hms.videoeditor.generate.view.dialog.UploadProgressDialog;
import com.huawei.hms.videoeditor.generate.viewmodel.VideoExportDoneViewModel;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateRelaysProperty;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.materials.community.request.CommunityShareH5Event;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;
import com.huawei.videoeditor.materials.template.response.TemplateResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GenerateVideoExportDoneFragment extends LazyFragment {

    /**
     * Same text as the extra key exportData writes for isReplay.
     */
    public static final String IS_REPLAY = "isReplay";

    /**
     * Same text as the extra key exportData writes for isWelink.
     */
    public static final String IS_WELINK = "isWelink";

    public static final String TAG = "VideoExportDoneFragment";

    /**
     * Directory of the app's internal files
     */
    public static final String DEST_FILE_DIR = HVEEditorLibraryApplication.getContext().getFilesDir().toString() + File.separator;

    public static final String ROOT_PATH = "/mediacreative/";

    /**
     * Static and not assigned in this class; onPause deletes the file of this name inside
     * DEST_FILE_DIR.
     */
    public static String destFileName;

    public String mPreviewVideoPath;

    public String mCoverPath;

    public String mUserName;

    public String mUserUnionId;

    /**
     * Set in initEvent from mPreviewVideoPath; both the list clicks and the share dialog send this
     * file.
     */
    public String path;

    /**
     * Stays null until a list click sees a ".mp4" path; the direct shares in showShareDialog reuse
     * whatever the last click set.
     */
    public String type = null;

    /**
     * Records which chat entry opened the relay dialog, so the dialog's "no replay" branch shares
     * to the same app; exportData also passes it on as an extra.
     */
    public boolean isWelink;

    /**
     * 标题
     */
    public TextView mTvShareSubhead;

    public Button mShareButton;

    public TextView mShareWeLink;

    /**
     * 分享列表
     */
    public RecyclerView mShareRecyclerView;

    public PreShareAdapter mPreShareAdapter;

    public SpacesItemDecoration mItemDecoration;

    /**
     * Shared by reference with mPreShareAdapter, and filled by initBottomData before initObject
     * creates the adapter.
     */
    public final List<ShareRecyclerItem> mShareItems = new ArrayList<>();

    public VideoExportDoneViewModel mVideoExportDoneViewModel;

    public HVEDataTemplateRelaysProperty templateRelaysProperty;

    public int mExportType;

    /**
     * 上传图标是否可见
     */
    public boolean isUpLoadIconVisibility;

    public boolean isDebug;

    public SPManager spManager;

    public String mAspectRatio;

    public UploadProgressDialog mUploadDialog;

    /**
     * Makes exportRelayData register its three LiveData observers only once per fragment instance,
     * so repeated taps do not share the same result several times.
     */
    private boolean mRelayObserversAdded;

    public Drawable mUnUseDrawable;

    public Drawable mUseDrawable;

    /**
     * Starts true and is overwritten by the choice made in the share dialog.
     */
    public boolean isReplay = true;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_export_done;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void initView(View view) {
        mTvShareSubhead = view.findViewById(R.id.tv_share_subhead);
        mShareButton = view.findViewById(R.id.play);
        mShareRecyclerView = view.findViewById(R.id.share_recycler_view);
        mShareWeLink = view.findViewById(R.id.share_welink);
        // The button is usable only when SystemUtils reports one of the two device brands it
        // checks; otherwise it gets the disabled background and ignores taps.
        if (SystemUtils.isHUAWEI() || SystemUtils.isHONOR()) {
            mShareButton.setBackground(getResources().getDrawable(R.drawable.use_module_btn_bg));
            mShareButton.setEnabled(true);
        } else {
            mShareButton.setBackground(getResources().getDrawable(R.drawable.use_ban_btn_bg));
            mShareButton.setEnabled(false);
        }

        Drawable mWeLinkIcon = getResources().getDrawable(R.drawable.ic_welink_icon);
        mWeLinkIcon.setBounds(0, 0, SizeUtils.dp2Px(mActivity, 60), SizeUtils.dp2Px(mActivity, 60));
        mExportType = ExportActivity.exportType;
        // Normal export shows the share list and gives it an upload entry; relay export keeps the
        // bottom button, relabelled as replay, and drops upload; any other type shows the list
        // without upload.
        switch (mExportType) {
            case GenerateApplication.NORMAL_EXPORT_TYPE:
                mTvShareSubhead.setVisibility(View.GONE);
                mShareRecyclerView.setVisibility(View.VISIBLE);
                mShareButton.setVisibility(View.GONE);
                isUpLoadIconVisibility = true;
                break;
            case GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE:
                isUpLoadIconVisibility = false;
                mShareButton.setText(getString(R.string.export_replay));
                mTvShareSubhead.setVisibility(View.VISIBLE);
                break;
            default:
                mTvShareSubhead.setVisibility(View.GONE);
                mShareRecyclerView.setVisibility(View.VISIBLE);
                mShareButton.setVisibility(View.GONE);
                isUpLoadIconVisibility = false;
                break;
        }

        mUnUseDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.unuse_module_btn_bg);
        mUseDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.use_module_btn_bg);

        mUploadDialog = new UploadProgressDialog(requireActivity());

        if (getArguments() != null) {
            mAspectRatio = getArguments().getString("AspectRatio");
        }

        // initBottomData must follow the switch because it reads isUpLoadIconVisibility;
        // setRootPath fills mPreviewVideoPath, which initEvent copies into path.
        initBottomData();
        setRootPath();
    }

    @Override
    public void initObject() {
        // Scoped to the activity, so its LiveData outlives this fragment's view and can be
        // observed with the activity as owner.
        mVideoExportDoneViewModel = new ViewModelProvider(mActivity, mFactory).get(VideoExportDoneViewModel.class);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mShareRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        if (mItemDecoration == null) {
            mItemDecoration = new SpacesItemDecoration(SizeUtils.dp2Px(mActivity, 20));
        }
        // Removing first keeps a repeated initObject from stacking the 20dp spacing twice;
        // removing a decoration that is not attached does nothing.
        mShareRecyclerView.removeItemDecoration(mItemDecoration);
        mShareRecyclerView.addItemDecoration(mItemDecoration);
        // Created once; later calls reattach the same adapter, which still shows mShareItems.
        if (mPreShareAdapter == null) {
            mPreShareAdapter = new PreShareAdapter(mActivity, mShareItems);
        }
        mShareRecyclerView.setAdapter(mPreShareAdapter);
        // Both operands are fixed literals, so isDebug is false here and the debug branches below
        // are not taken.
        isDebug = "debug".equalsIgnoreCase("release");
        spManager = SPManager.get("AccountManager");
    }

    @Override
    public void initEvent() {
        // The bottom button is visible in relay mode; it starts the same login-gated export as the
        // publish entry.
        mShareButton.setOnClickListener(v -> {
            finishOpenVideo();

        });

        // The exported file, as setRootPath names it: a time of 123 gives "<external root>/PetalClip/123.mp4".
        path = mPreviewVideoPath;
        // The adapter reports the entry's label, so each branch below matches by comparing it with
        // the string resource used in initBottomData.
        mPreShareAdapter.setRecyclerItemClickListener(new PreShareAdapter.OnPreRecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClick(String category) {
                SmartLog.d(TAG, "category = " + category);
                String photoType = path.substring(path.lastIndexOf("."));
                Intent intent = new Intent(Intent.ACTION_SEND);
                File photoFile = new File(path);
                if (photoType.equals(".mp4")) {
                    type = "video/*";
                    ShareUtil.getVideoContentUri(mActivity, photoFile);
                }

                if (TextUtils.equals(category, getResources().getString(R.string.export_publish))) {
                    finishOpenVideo();
                }
                if (TextUtils.equals(category, getResources().getString(R.string.export_upload))) {
                    if (getActivity() == null) {
                        return;
                    }
                    ExportActivity activity = (ExportActivity) getActivity();
                    activity.uploadClick();
                }
                if (TextUtils.equals(category, getResources().getString(R.string.share_to_welink))) {
                    // In relay mode the user first chooses in showShareDialog between replaying
                    // and sharing the plain file; in other modes the file is shared at once.
                    if (ExportActivity.exportType == GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE) {
                        isWelink = true;
                        showShareDialog();
                    } else {
                        ShareUtil.shareToWeLink(mActivity, path, type);
                    }
                }
                if (TextUtils.equals(category, getResources().getString(R.string.share_to_weixin_friends))) {
                    if (ExportActivity.exportType == GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE) {
                        isWelink = false;
                        showShareDialog();
                    } else {
                        ShareUtil.shareToWeChat(mActivity, path, type);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        mCoverPath = ExportActivity.mCoverUrl;
    }

    @Override
    public void onPause() {
        super.onPause();
        // isFile is false for a missing path, so nothing is deleted when no such file exists.
        File resourceDir = new File(DEST_FILE_DIR + destFileName);
        if (resourceDir.isFile() && resourceDir.exists()) {
            resourceDir.delete();
        }
    }

    /**
     * Shows a short toast using a custom layout, placed 164dp above the bottom of the screen.
     */
    private void makeText(Context context, CharSequence text) {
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
     * Entry order follows the additions: normal export gives publish, upload, weixin, welink;
     * relay gives weixin, welink; other types give publish, weixin, welink.
     */
    private void initBottomData() {
        if (mExportType != GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE) {
            ShareRecyclerItem modelPublish = new ShareRecyclerItem();
            modelPublish.setmIcon(R.drawable.ic_publish_icon);
            modelPublish.setmCategory(getResources().getString(R.string.export_publish));
            mShareItems.add(modelPublish);
        }
        if (isUpLoadIconVisibility) {
            ShareRecyclerItem modelUpload = new ShareRecyclerItem();
            modelUpload.setmIcon(R.drawable.ic_upload_icon);
            modelUpload.setmCategory(getResources().getString(R.string.export_upload));
            mShareItems.add(modelUpload);
        }
        ShareRecyclerItem modelWeChat = new ShareRecyclerItem();
        modelWeChat.setmIcon(R.drawable.ic_weixin_icon);
        modelWeChat.setmCategory(getResources().getString(R.string.share_to_weixin_friends));
        mShareItems.add(modelWeChat);

        ShareRecyclerItem modelWeLink = new ShareRecyclerItem();
        modelWeLink.setmIcon(R.drawable.ic_welink_icon);
        modelWeLink.setmCategory(getResources().getString(R.string.share_to_welink));
        mShareItems.add(modelWeLink);
    }

    public void finishOpenVideo() {
        // Either the stored preference flag or a live AccountManager session counts as signed in.
        boolean isLogin = spManager.getBoolean("user_isLogin", false);
        if (!isLogin && !AccountManager.getInstance().isLogin() && !isDebug) {

            getActivity().runOnUiThread(() -> new ToastUtils().showToast(getContext(), getString(R.string.login_prompt)));

            // Without an auth service the account is only initialised and nothing is exported, so
            // the user has to tap again.
            AccountAuthService authService = AccountManager.getInstance().getAuthService();
            if (authService == null) {
                SmartLog.i(TAG, "login.");
                loginAccount();
            } else {

                ExportActivity activity = (ExportActivity) mActivity;

                if (activity != null) {
                    activity.showLoginPrompt();
                }

                // The result returns to onActivityResult, which checks the same request code 1002
                // before resuming the export.
                startActivityForResult(authService.getSignInIntent(), 1002);
            }
        } else {
            if (mExportType == GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE) {
                exportRelayData();
            } else {
                exportData();
            }
        }
    }

    public void loginAccount() {
        AccountManager.getInstance().initAccount(mActivity);
    }

    private void exportRelayData() {
        // User name and union id come from preferences when their login flag is set, otherwise
        // from the current AccountManager user info.
        if (isDebug) {
            mUserName = getResources().getString(R.string.app_user);
            mUserUnionId = getResources().getString(R.string.app_user);
            SmartLog.i(TAG, "it is debug.");
        } else {
            if (spManager.getBoolean("user_isLogin", false)) {
                mUserName = spManager.getString("user_name", null);
                mUserUnionId = spManager.getString("user_unionId", null);
            } else {
                AccountManager.UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                mUserName = userInfo.getDisplayName();
                mUserUnionId = userInfo.getUnionId();
                SmartLog.i(TAG, "it is release.");
            }
        }


        TemplateResource mTemplateResourceJson = new EventDataFormatter().fromJson(ExportActivity.mTemplateResource + "", TemplateResource.class);

        // When parsing fails, templateRelaysProperty keeps the value from an earlier call, or null
        // on the first.
        if (mTemplateResourceJson != null) {
            templateRelaysProperty = mTemplateResourceJson.getRelaysProperty();
        }

        // The dialog stays up until one of the three observers below dismisses it.
        mUploadDialog.show(requireActivity().getWindowManager());
        mUploadDialog.setTitle("正在生成链接...");
        VideoExportDoneBean videoExportDoneBean = new VideoExportDoneBean();
        videoExportDoneBean.setAspectRatio(mAspectRatio);
        videoExportDoneBean.setCoverPath(mCoverPath);
        videoExportDoneBean.setPreviewVideoPath(mPreviewVideoPath);
        videoExportDoneBean.setTemplateRelaysProperty(templateRelaysProperty);
        videoExportDoneBean.setUserName(mUserName);
        videoExportDoneBean.setUserUnionId(mUserUnionId);
        // The request starts before the observers exist on the first call; LiveData still hands
        // its latest value to an observer when it becomes active, so no result is lost.
        mVideoExportDoneViewModel.initCommunityVideoLiveData(videoExportDoneBean);

        // Later calls only send a new request, because the observers from the first call are still
        // attached to the activity's lifecycle.
        if (mRelayObserversAdded) {
            return;
        }
        mRelayObserversAdded = true;

        // A community video result is shared as an H5 link event; the dialog is dismissed even
        // when the value is null.
        mVideoExportDoneViewModel.getCommunityVideo().observe(requireActivity(), new Observer<CommunityVideo>() {
            @Override
            public void onChanged(CommunityVideo communityVideo) {
                if (communityVideo != null) {
                    CommunityShareH5Event communityShareH5Event = new CommunityShareH5Event();
                    communityShareH5Event.setCommunityVideo(communityVideo);
                    ShareUtil.shareH5ToWeLink(getActivity(), communityShareH5Event);
                }
                mUploadDialog.dismiss();
            }
        });

        // This path parameter hides the field of the same name; it is the file path published by
        // the view model.
        mVideoExportDoneViewModel.getPath().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(String path) {
                // fileIsExists returns false for a null path because new File(null) throws and the
                // exception is caught, so the user sees the missing-file toast.
                boolean b = fileIsExists(path);
                if (!b) {
                    new ToastUtils().showToast(getActivity(), getActivity().getString(R.string.share_picture_not_file));
                    mUploadDialog.dismiss();
                    return;
                }

                String photoType = path.substring(path.lastIndexOf("."));
                String type = null;
                if (photoType.equals(".mp4")) {
                    type = "video/*";
                }

                ShareUtil.shareToWeLink(getActivity(), path, type);
                mUploadDialog.dismiss();
            }
        });

        mVideoExportDoneViewModel.getErrorString().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Posted to the UI thread so the toast and dismiss run there whatever thread
                // delivered the error.
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        makeText(requireActivity(), "分享失败，请重试");
                        mUploadDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Starts CommunityGenerateActivity with the export context; isWelink and isReplay carry the
     * latest dialog choice, or false and true if no dialog was used.
     */
    public void exportData() {
        Intent intent = new Intent(requireActivity(), CommunityGenerateActivity.class);

        if (isDebug) {
            mUserName = getResources().getString(R.string.app_user);
            mUserUnionId = getResources().getString(R.string.app_user);
            SmartLog.i(TAG, "it is debug.");
        } else {
            if (spManager.getBoolean("user_isLogin", false)) {
                mUserName = spManager.getString("user_name", null);
                mUserUnionId = spManager.getString("user_unionId", null);
            } else {
                AccountManager.UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                mUserName = userInfo.getDisplayName();
                mUserUnionId = userInfo.getUnionId();
                SmartLog.i(TAG, "it is release.");
            }
        }

        intent.putExtra("AspectRatio", mAspectRatio);
        intent.putExtra("exportType", ExportActivity.exportType);
        intent.putExtra("templateId", ExportActivity.mTemplateId);
        intent.putExtra("isWelink", isWelink);
        intent.putExtra("isReplay", isReplay);
        intent.putStringArrayListExtra("MaterialData", ExportActivity.mMaterialData);
        intent.putExtra("TemplateResource", ExportActivity.mTemplateResource);
        intent.putExtra("coverUrl", ExportActivity.mCoverUrl);
        intent.putExtra("user_name", mUserName);
        intent.putExtra("user_unionId", mUserUnionId);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent skips both the export and hiding the login prompt.
        if (requestCode == 1002 && data != null) {
            // Hands the sign-in result to AccountManager; isLogin is checked only afterwards, so
            // it sees the updated state.
            AccountManager.getInstance().getSignInIntent(data);
            if (AccountManager.getInstance().isLogin()) {

                if (mExportType == GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE) {
                    exportRelayData();
                } else {
                    exportData();
                }

            } else {
                Toast.makeText(requireActivity(), getString(R.string.login_cancel), Toast.LENGTH_SHORT).show();
            }

            // The prompt shown by finishOpenVideo is hidden whether sign-in succeeded or not.
            ExportActivity activity = (ExportActivity) mActivity;

            if (activity != null) {
                activity.hideLoginPrompt();
            }
        }
    }

    private void setRootPath() {
        File sdRoot = Environment.getExternalStorageDirectory();
        // Creates "temp/" and "zip/" under the external-storage folder named by ROOT_PATH; the
        // results of checkFileExist are not checked.
        String saveRootPath = sdRoot.getAbsolutePath() + ROOT_PATH;
        String localSavePath = saveRootPath + "temp/";
        checkFileExist(localSavePath);
        String zipSavePath = saveRootPath + "zip/";
        checkFileExist(zipSavePath);

        String mPreviewVideoName = ExportActivity.time + ".mp4";
        mPreviewVideoPath = sdRoot.getAbsolutePath() + "/PetalClip/" + mPreviewVideoName;
    }

    /**
     * Returns false for an empty or null path, the result of mkdirs when the path is missing, and
     * true when anything, file or folder, already exists there.
     */
    private boolean checkFileExist(String projectDir) {
        if (TextUtils.isEmpty(projectDir)) {
            return false;
        }

        File fileProjectDir = new File(projectDir);
        if (!fileProjectDir.exists()) {
            return fileProjectDir.mkdirs();
        }

        return true;
    }

    /**
     * Returns true only when the File reports it exists; any exception, such as a null path,
     * yields false.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Used only in relay mode, after a weixin or welink entry set isWelink.
     */
    private void showShareDialog() {
        ShareReplayDialog dialog = new ShareReplayDialog(requireActivity());
        dialog.setOnPositiveClickListener(new ShareReplayDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick(boolean isFlag) {
                // The dialog's flag becomes isReplay, so exportData passes that choice on as its
                // "isReplay" extra.
                isReplay = isFlag;
                dialog.dismiss();
                if (isReplay) {
                    // This path opens CommunityGenerateActivity directly, without the login check
                    // in finishOpenVideo.
                    exportData();
                } else {
                    // Without replay the plain file is shared to the app whose entry was tapped,
                    // using path and the type set by that click.
                    if (isWelink) {
                        ShareUtil.shareToWeLink(mActivity, path, type);
                    } else {
                        ShareUtil.shareToWeChat(mActivity, path, type);
                    }
                }
            }
        });
        dialog.setOnCancelClickListener(new ShareReplayDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
