/*
 * Checks a server config for a newer app package, prompts the user, and downloads and installs the
 * package. checkUpdate resolves the business domain and fetches config.ini. It parses the result
 * into PackageUpdate, compares version codes, and on the UI thread shows this dialog unless the
 * user opted out. The dialog buttons record the choice under the preference key "has_new"; the
 * update button also starts downloadFile, which shows a progress dialog and downloads on a
 * background thread. A RedPointViewModel fetched from the same context carries a red-point flag
 * and a cancel flag between these steps. Every static method casts the context to Activity or
 * ViewModelStoreOwner, so it must be both.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.bean.PackageUpdate;
import com.huawei.hms.ml.mediacreative.model.bean.ReleaseNote;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.utils.SharedPreferencesUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.ml.mediacreative.utils.Utils;
import com.huawei.hms.ml.mediacreative.viewmodel.RedPointViewModel;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.common.network.download.DownloadUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hvi.ability.util.ResUtils;
import com.huawei.videoeditor.materials.community.CommunityCloudDataManager;
import com.huawei.videoeditor.materials.community.CommunityListener;

import java.io.File;

/**
 * 更新弹框
 *
 */
public class UpdateAppDialog  extends Dialog {
    private static final String TAG = "UpdateAppDialog";

    /**
     * Parsed server package info: version name, release notes, download path and version code.
     */
    public final PackageUpdate updateInfo;

    public TextView mCancelTv;

    public TextView mUpdateTv;

    public TextView mUpdateContent;

    public CheckBox checkBox;

    public Context context;

    public RedPointViewModel redPointViewModel;

    public UpdateAppDialog(@NonNull Context context, PackageUpdate updateInfo) {
        super(context, R.style.LaunchDialog);
        // ViewModelProvider returns the same RedPointViewModel instance for the same owner, so
        // this object shares state with checkUpdate and downloadFile.
        redPointViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(RedPointViewModel.class);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setDimAmount(0.2f);
        // Touches outside the dialog are ignored; it closes through its buttons or back
        // navigation.
        setCanceledOnTouchOutside(false);
        this.updateInfo = updateInfo;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);
        mCancelTv = findViewById(R.id.btn_cancel);
        mUpdateTv = findViewById(R.id.btn_affirm);
        checkBox = findViewById(R.id.checkBox);
        mUpdateContent = findViewById(R.id.tv_hint_details);
        // The message is the formatted header with the version name, followed by each release note
        // on its own line. For notes "A" and "B", it ends with "A\nB\n".
        StringBuilder updateContentStringBuilder=new StringBuilder();
        String updateContent= String.format(ResUtils.getResources().getString(R.string.update_app_dialog_content),
                updateInfo.getVersionName());
        updateContentStringBuilder.append(updateContent);
        if(updateInfo!=null) {
            for (ReleaseNote releaseNote : updateInfo.getReleaseNote()) {
                updateContentStringBuilder.append(releaseNote.getNote() + "\n");
            }
        }
        mUpdateContent.setText(updateContentStringBuilder.toString());
        initEvent();
    }

    private void initEvent() {
        mUpdateTv.setOnClickListener(new OnClickRepeatedListener(v -> {
            // A checked box stores NOT_NOTICE, which makes later automatic checks skip the dialog.
            // Otherwise HAS_NEW is stored. The download then starts and the dialog closes.
            if (checkBox.isChecked()) {
                SharedPreferencesUtils.getInstance().putUpdateResult(getContext(), "has_new", SharedPreferencesUtils.NOT_NOTICE);
            } else {
                SharedPreferencesUtils.getInstance().putUpdateResult(getContext(), "has_new", SharedPreferencesUtils.HAS_NEW);
            }
            downloadFile(context, updateInfo.getVersionPath());
            cancel();
        }));
        mCancelTv.setOnClickListener(new OnClickRepeatedListener(v -> {
            // Declining keeps the red point on so the pending update stays flagged. It stores the
            // same preference as the update button but starts no download.
            redPointViewModel.setHasPoint(true);
            if (checkBox.isChecked()) {
                SharedPreferencesUtils.getInstance().putUpdateResult(getContext(), "has_new", SharedPreferencesUtils.NOT_NOTICE);
            } else {
                SharedPreferencesUtils.getInstance().putUpdateResult(getContext(), "has_new", SharedPreferencesUtils.HAS_NEW);
            }
            cancel();
        }));
    }

    public void show(WindowManager windowManager) {
        show();
        Display d = windowManager.getDefaultDisplay();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = getWindow().getAttributes();
        Point point = new Point();
        d.getSize(point);
        // Sets the dialog width to the display width in pixels. This runs after show() so it
        // overrides the width that was in effect when the dialog appeared.
        p.width = point.x * 1;
        getWindow().setAttributes(p);
    }

    /**
     * isSelfUpdate true shows the dialog even when the user chose not to be notified; false
     * respects that choice.
     */
    public static void checkUpdate(Context context, boolean isSelfUpdate) {
        RedPointViewModel redPointViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(RedPointViewModel.class);

        String domain = GrsUtils.getBusinessUrl(context);
        // Without a domain, no request is made and neither the preference nor the red point
        // changes.
        if(TextUtils.isEmpty(domain)) {
            SmartLog.e(TAG, "grs get business url error");
            return;
        }
        // A domain D yields the request URL D followed by /videoeditor/pkg/config.ini.
        String requestUrl = domain + "/videoeditor/pkg/config.ini";

        getServerPkgInfo(context, requestUrl, new CommunityListener<String>() {
            @Override
            public void onFinish(String result) {
                EventDataFormatter eventDataFormatter = new EventDataFormatter();
                PackageUpdate packageUpdate = eventDataFormatter.parse(result, PackageUpdate.class);
                // A result that does not parse into PackageUpdate ends the check silently.
                if(packageUpdate == null) {
                    return;
                }
                int thisVersionCode = Utils.getVersionCode(context);
                SmartLog.i(TAG, "thisVersionCode:" + thisVersionCode);
                SmartLog.i(TAG, "serverVersionCode:" + packageUpdate.getVersionCode());
                SmartLog.i(TAG, "thisVersionName:" + Utils.getVersionName(context));
                SmartLog.i(TAG, "serverVersionName:" + packageUpdate.getVersionName());
                // The dialog path runs when the server forces the update or its code is strictly
                // higher. For example, local 12 and server 12 without force goes to the else
                // branch, which stores HAS_NON and clears the red point.
                if (packageUpdate.isForceUpdate() || thisVersionCode < packageUpdate.getVersionCode()) {
                    ((Activity) context)
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int mUpdateResult = SharedPreferencesUtils.getInstance().getUpdateResult(context, "has_new");
                                    // The red point is set before the opt-out check, so users who
                                    // opted out still see the update marker without the dialog.
                                    redPointViewModel.setHasPoint(true);
                                    if (!isSelfUpdate && (mUpdateResult == SharedPreferencesUtils.NOT_NOTICE)) {
                                        return;
                                    }
                                    new UpdateAppDialog(context, packageUpdate).show(((Activity) context).getWindowManager());
                                }
                            });

                } else {
                    SharedPreferencesUtils.getInstance().putUpdateResult(context, "has_new", SharedPreferencesUtils.HAS_NON);
                    redPointViewModel.setHasPoint(false);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Thin pass-through to the shared server fetch; the listener receives the raw config text.
     */
    public static void getServerPkgInfo(Context context, String url, CommunityListener listener) {
        CommunityCloudDataManager.getServerApkInfo(context, url, listener);
    }

    public static void downloadFile(Context context, String downloadUrl) {
        DownloadProgressDialog progressDialog = new DownloadProgressDialog(context);
        RedPointViewModel redPointViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(RedPointViewModel.class);
        // The cancel flag is reset before each download, so a cancel from an earlier attempt does
        // not block installing this one.
        redPointViewModel.setClickCancle(false);
        progressDialog.setOnUpdateListener(new DownloadProgressDialog.OnUpdateListener() {
            @Override
            public void onCancel() {
                redPointViewModel.setHasPoint(true);
                redPointViewModel.setClickCancle(true);
            }
        });
        progressDialog.show(((Activity) context).getWindowManager());
        // Downloading runs on its own named thread to keep network and file work off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadUtil.download(context, downloadUrl, PackageUpdate.destFileDir, "mediacreative.apk", new DownLoadEventListener() {
                    @Override
                    public void onProgressUpdate(int progress) {
                        SmartLog.i(TAG, "onProgressUpdate:" + progress);
                        ((Activity) context)
                                .runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Progress is posted to the UI thread and dropped once the
                                        // progress dialog is no longer showing.
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.setProgress(progress);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCompleted(DownloadInfo info) {
                        SmartLog.i(TAG, info.getFile().getAbsolutePath());
                        // Installation is skipped if the user cancelled. HAS_READY is stored and
                        // the red point is cleared either way, because the file is already on
                        // disk.
                        if(!redPointViewModel.isClickCancle()) {
                            Utils.installApk(context, info.getFile().getAbsolutePath());
                        }
                        SharedPreferencesUtils.getInstance().putUpdateResult(context, "has_new", SharedPreferencesUtils.HAS_READY);
                        redPointViewModel.setHasPoint(false);
                        progressDialog.cancel();
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors and interruptions show a short toast and close the progress
                        // dialog. The cancel flag and the preference stay as they were.
                        ToastWrapper.makeText(context, "下载出错", Toast.LENGTH_SHORT).show();
                        progressDialog.cancel();
                    }

                    @Override
                    public void onInterrupted(int error) {
                        ToastWrapper.makeText(context, "下载出错", Toast.LENGTH_SHORT).show();
                        progressDialog.cancel();
                    }

                    @Override
                    public void onDownloadExists(File file) {
                        // An existing file with the same name is deleted and the download
                        // restarted with this same listener. If deletion fails, the download is
                        // not retried from here.
                        boolean isSucc = file.delete();
                        if (isSucc) {
                            DownloadUtil.download(context, downloadUrl, PackageUpdate.destFileDir, "mediacreative.apk", this);
                        }
                    }
                });
            }
        }, "APKUpdateThraead").start();
    }
}
