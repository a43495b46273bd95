/*
 * Shows a bottom-sheet dialog for sharing, reporting or saving one video, built either from a
 * CommunityVideo or from a bare url and id pair. The Android lifecycle drives a fixed order:
 * onCreateView binds every view in initView, then each onResume wires the list adapter in
 * initObject and the click handlers in initEvent, which rely on the views bound earlier. The share
 * buttons send an H5 event when communityVideo is set; otherwise they need a local file at path.
 * path is either a default built from id or the file that downLoading saved from urlPath. Download
 * callbacks report progress and results through the host activity's UI thread.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.apk.support.BaseDialogFragment;
import com.huawei.hms.videoeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.common.network.download.DownloadUtil;
import com.huawei.hms.videoeditor.generate.share.PreShareAdapter;
import com.huawei.hms.videoeditor.generate.share.ShareRecyclerItem;
import com.huawei.hms.videoeditor.generate.utils.ShareUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.generate.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.decoration.SpacesItemDecoration;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.videoeditor.materials.community.request.CommunityShareH5Event;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareConmonFragment extends BaseDialogFragment {

    public static final String TAG = "ShareConmonFragment";

    /**
     * Assigned only inside the runnable posted from onStart, once the sheet's parent has its
     * CoordinatorLayout params; it is null before that.
     */
    public BottomSheetBehavior mBottomSheetBehavior;

    public RecyclerView mShareRecyclerView;

    public SpacesItemDecoration mItemDecoration;

    public PreShareAdapter mPreShareAdapter;

    public TextView mShareWeLink;

    public TextView tvWelink;

    public TextView tvWeChat;

    public TextView tvInform;
    public TextView cancel;

    public ConstraintLayout clLayout;

    public ImageView ivDismiss;

    /**
     * Backing list handed to PreShareAdapter; initBottomData appends one item to it each time it
     * runs.
     */
    public final List<ShareRecyclerItem> mShareItems = new ArrayList<>();
    public TextView tvDown;

    /**
     * Local file that every file-based share reads; initEvent fills it when it is empty, and a
     * finished download overwrites it.
     */
    public String path;
    public String id;

    public LoadingIndicatorView mIndicatorView;

    public ProgressBar pbDown;

    public TextView tvDownPb;

    public RelativeLayout loadLayout;

    /**
     * Remote source that downLoading fetches; it is never read by the share handlers.
     */
    public String urlPath;
    public CommunityVideo communityVideo;
    /**
     * Read only when isReplay is true, to choose which of the two share buttons stays visible.
     */
    public boolean isWelink;
    public boolean isReplay;

    /**
     * Fragments are re-created through this no-argument constructor, which leaves communityVideo,
     * urlPath and id null.
     */
    public ShareConmonFragment() {

    }

    public ShareConmonFragment(CommunityVideo communityVideo) {
        this.communityVideo = communityVideo;
        this.urlPath = communityVideo.getVideoUrl();
        // Appending "" turns the id into a String, e.g. 42 becomes "42", so it can be spliced into
        // file names.
        this.id = communityVideo.getId() +"";
    }

    public ShareConmonFragment(CommunityVideo communityVideo, boolean isWelink, boolean isReplay) {
        this.isWelink = isWelink;
        this.isReplay = isReplay;
        this.communityVideo = communityVideo;
        this.urlPath = communityVideo.getVideoUrl();
        this.id = communityVideo.getId() +"";
    }

    /**
     * Leaves communityVideo null, so the tvWelink and tvWeChat buttons take the local-file branch
     * and require path to exist.
     */
    public ShareConmonFragment(String urlPath, String id) {
        this.urlPath = urlPath;
        this.id = id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog, or it does not
        // apply.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        win.getAttributes();
        // ADJUST_NOTHING keeps the soft keyboard from resizing or panning the sheet.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        win.setWindowAnimations(R.style.DialogBottomAnim);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // design_bottom_sheet is the container inside the bottom-sheet dialog; stretching it
            // to MATCH_PARENT lets the sheet fill the window.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        final View view = getView();
        // Posting defers the work until after layout, when the view's parent carries the
        // CoordinatorLayout params that hold the BottomSheetBehavior.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                mBottomSheetBehavior = (BottomSheetBehavior) behavior;
                final int screenHeight = getScreenHeight(getContext());
                // A peek height equal to the full screen height makes the sheet open fully
                // expanded instead of at a partial height.
                mBottomSheetBehavior.setPeekHeight(screenHeight);
                // A color of 0 is fully transparent, so only the inflated layout's own background
                // shows.
                parent.setBackgroundColor(0);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_share_comments, container, false);
        // The root is forced to the screen height in pixels so the sheet content covers the whole
        // display.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getScreenHeight(getActivity())));
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initObject();
        initData();
        initEvent();
    }

    /**
     * Empty hook, called from both onViewCreated and onResume.
     */
    public void initData() {
    }

    /**
     * Returns the default display's height in pixels, which is used for both the root view height
     * and the peek height.
     */
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public void initView(View view) {
        initBottomData();
        mShareRecyclerView = view.findViewById(R.id.share_recycler_view);
        tvWelink = view.findViewById(R.id.tv_welink);
        tvWeChat = view.findViewById(R.id.tv_wechat);
        tvInform = view.findViewById(R.id.tv_inform);
        tvDown = view.findViewById(R.id.tv_save);
        clLayout = view.findViewById(R.id.cl_layout);
        ivDismiss = view.findViewById(R.id.iv_dismiss);
        pbDown = view.findViewById(R.id.pb_down);
        tvDownPb = view.findViewById(R.id.tv_down_pb);
        loadLayout = view.findViewById(R.id.loading_layout_community_detail);
        mIndicatorView = view.findViewById(R.id.indicator_community_detail);
        cancel = view.findViewById(R.id.tv_cancel);
        // In replay mode only one share button is shown, picked by isWelink, and the report and
        // save buttons are hidden; otherwise the layout's own visibility stands.
        if(isReplay){
            if(isWelink){
                tvWeChat.setVisibility(View.GONE);
                tvWelink.setVisibility(View.VISIBLE);
            }else{
                tvWeChat.setVisibility(View.VISIBLE);
                tvWelink.setVisibility(View.GONE);
            }
            tvInform.setVisibility(View.GONE);
            tvDown.setVisibility(View.GONE);
        }

        mShareWeLink = view.findViewById(R.id.share_welink);
        Drawable mWeLinkIcon = getResources().getDrawable(R.drawable.ic_welink_icon);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is bounded to a
        // 60dp square and placed above the text.
        mWeLinkIcon.setBounds(0, 0, SizeUtils.dp2Px(getActivity(), 60), SizeUtils.dp2Px(getActivity(), 60));
        mShareWeLink.setCompoundDrawables(null, mWeLinkIcon, null, null);

        // Tapping the outer layout closes the dialog.
        clLayout.setOnClickListener(new OnClickRepeatedListener(v -> this.dismiss()));
        view.findViewById(R.id.upload_module).setVisibility(View.GONE);
    }

    /**
     * Runs on every resume, so it reuses the decoration and adapter it created earlier instead of
     * making new ones.
     */
    public void initObject() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mShareRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        if (mItemDecoration == null) {
            mItemDecoration = new SpacesItemDecoration(SizeUtils.dp2Px(getActivity(), 10));
        }
        // Removing the decoration before adding it keeps repeated resumes from stacking the 10dp
        // spacing more than once.
        mShareRecyclerView.removeItemDecoration(mItemDecoration);
        mShareRecyclerView.addItemDecoration(mItemDecoration);
        if (mPreShareAdapter == null) {
            mPreShareAdapter = new PreShareAdapter(getActivity(), mShareItems);
        }
        mShareRecyclerView.setAdapter(mPreShareAdapter);
    }

    public void initEvent() {
        // With no downloaded file yet, the path is derived from id, e.g. id "42" gives
        // "/storage/emulated/0/DCIM/VIDEO_01042.mp4".
        if(TextUtils.isEmpty(path)){
            path = "/storage/emulated/0/DCIM/VIDEO_010" + id + ".mp4";
        }
        mPreShareAdapter.setRecyclerItemClickListener(new PreShareAdapter.OnPreRecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClick(String category) {
                SmartLog.d(TAG, "category = " + category);
                String filePath = path;

                // The extension runs from the last "." onward, e.g. ".mp4" for the default path;
                // only ".mp4" sets the MIME type and the content Uri, and any other extension
                // leaves both null.
                String photoType = filePath.substring(filePath.lastIndexOf("."));
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri uri = null;
                File file = new File(filePath);
                String type = null;
                if (photoType.equals(".mp4")) {
                    type = "video/*";
                    uri = ShareUtil.getVideoContentUri(getActivity(), file);
                }

                //share WeLink
                if (TextUtils.equals(category, getResources().getString(R.string.share_to_welink))) {
                    ShareUtil.shareToWeLink(getActivity(), filePath, type);
                    ShareConmonFragment.this.dismiss();
                }
                //share WeChat
                if (TextUtils.equals(category, getResources().getString(R.string.share_to_weixin_friends))) {
                    ShareUtil.shareToWeChat(getActivity(), filePath, type);
                }
                //share WeChat Moments
                if (TextUtils.equals(category, getResources().getString(R.string.share_to_friends_circle))) {
                    // This category shows a fixed toast and shares nothing.
                    Toast.makeText(getActivity(), "功能暂未开放", Toast.LENGTH_SHORT).show();
                }
                //share  Sina Weibo
                if (TextUtils.equals(category, getResources().getString(R.string.share_to_weibo))) {
                    ShareUtil.shareToWeibo(getActivity(), filePath, type);
                }
                //share QQ
                if (TextUtils.equals(category, getResources().getString(R.string.share_to_qq))) {
                    ShareUtil.shareToQQ(getActivity(), filePath, type);
                }
                //share QQ Zone
                if (TextUtils.equals(category, getResources().getString(R.string.share_to_qq_kongjian))) {
                    ShareUtil.shareToQZone(getActivity(), filePath, type);
                }
                //share kuaishou
                if (TextUtils.equals(category, getResources().getString(R.string.share_to_kuaisou))) {
                    ShareUtil.shareToKuaiShou(getActivity(), filePath, type);
                }
                //share douyin
                if (TextUtils.equals(category, getResources().getString(R.string.share_to_douyin))) {
                    ShareUtil.shareToDouYin(getActivity(), filePath, type);
                }
                //share more
                if (TextUtils.equals(category, getResources().getString(R.string.share_to_huawei_more))) {
                    // The system chooser receives the content Uri from above; if startActivity
                    // throws, the exception is logged and the dialog stays open.
                    intent.setType(type);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    try {
                        startActivity(Intent.createChooser(intent, getString(R.string.export_share)));
                    } catch (Exception e) {
                        SmartLog.e(TAG, "get file path failed.");
                    }
                }
            }
        });

        mShareWeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local variable shadows the field, and unlike the tvWelink path below there
                // is no existence check before sharing.
                String path = ShareConmonFragment.this.path;
                String photoType = path.substring(path.lastIndexOf("."));
                String type = null;
                if (photoType.equals(".mp4")) {
                    type = "video/*";
                }
                ShareUtil.shareToWeLink(getActivity(), path, type);
            }
        });

        tvWelink.setOnClickListener(new OnClickRepeatedListener(view -> {
            // With a community video, an H5 event is shared and no local file is needed.
            if(communityVideo != null){
                CommunityShareH5Event communityShareH5Event = new CommunityShareH5Event();
                communityShareH5Event.setCommunityVideo(communityVideo);
                ShareUtil.shareH5ToWeLink(getActivity(), communityShareH5Event);
            } else {
                boolean fileIsExists = fileIsExists(path);
                // A missing file shows a toast and returns early, so the dialog stays open for the
                // user to save the video first.
                if (!fileIsExists) {
                    new ToastUtils().showToast(getActivity(), getActivity().getString(R.string.share_picture_not_file));
                    return;
                }
                String photoType = path.substring(path.lastIndexOf("."));
                String type = null;
                if (photoType.equals(".mp4")) {
                    type = "video/*";
                }
                ShareUtil.shareToWeLink(getActivity(), path, type);
            }
            // Reached after either branch succeeds, so the sheet closes once a share has started.
            ShareConmonFragment.this.dismiss();
        }));

        tvWeChat.setOnClickListener(new OnClickRepeatedListener(view -> {
            if(communityVideo != null){
                CommunityShareH5Event communityShareH5Event = new CommunityShareH5Event();
                communityShareH5Event.setCommunityVideo(communityVideo);
                ShareUtil.shareH5ToWexin(getActivity(), communityShareH5Event);
            } else {
                boolean fileIsExists = fileIsExists(path);
                if (!fileIsExists) {
                    new ToastUtils().showToast(getActivity(), getActivity().getString(R.string.share_picture_not_file));
                    return;
                }
                String photoType = path.substring(path.lastIndexOf("."));
                String type = null;
                if (photoType.equals(".mp4")) {
                    type = "video/*";
                }
                ShareUtil.shareToWeChat(getActivity(), path, type);
            }
            ShareConmonFragment.this.dismiss();
        }));
        tvInform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes first, then the report dialog is shown through the activity's
                // support fragment manager.
                ShareConmonFragment.this.dismiss();
                InformFragment dialog = new InformFragment();
                dialog.show(getActivity().getSupportFragmentManager(), "InformFragment");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareConmonFragment.this.dismiss();
            }
        });


        tvDown.setOnClickListener(view1 -> {
            downLoading();
        });

        ivDismiss.setOnClickListener(new OnClickRepeatedListener(v -> ShareConmonFragment.this.dismiss()));
    }

    /**
     * Returns false when the file is missing or when constructing or checking it throws; a null
     * path, for example, makes the File constructor throw and lands in the catch.
     */
    public boolean fileIsExists(String filePath) {
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Supplies the single entry the horizontal list shows: the WeLink icon, with the
     * share_to_welink string as its category, which initEvent's click handler matches.
     */
    private void initBottomData() {
        ShareRecyclerItem modelWeLink = new ShareRecyclerItem();
        modelWeLink.setmIcon(R.drawable.ic_welink_icon);
        modelWeLink.setmCategory(getResources().getString(R.string.share_to_welink));
        mShareItems.add(modelWeLink);
    }

    /**
     * Shows the loading overlay, then downloads urlPath into a folder under external storage, e.g.
     * id "42" at 1000 ms is saved as "VIDEO_01042_1000.mp4".
     */
    private void downLoading() {
        if (loadLayout != null) {
            loadLayout.setVisibility(View.VISIBLE);
            mIndicatorView.show();
        }
        String destFile = Environment.getExternalStorageDirectory().getPath() + "/PetalClip";
        // The activity is captured once so the callbacks, which may arrive off the main thread,
        // can post UI work even if getActivity() later returns null.
        final Activity activity = getActivity();
        DownloadUtil.download(getActivity(), urlPath, destFile, "VIDEO_010" + "" + id + "_" + System.currentTimeMillis() + ".mp4", new DownLoadEventListener() {
            @Override
            public void onProgressUpdate(int progress) {
                Log.i(TAG, "video save progress: " + progress);
                // Progress is shown as a number followed by " %", e.g. 37 becomes "37 %".
                activity.runOnUiThread(() -> tvDownPb.setText(progress + " %"));
            }
            @Override
            public void onCompleted(DownloadInfo sdkInfo) {
                if (sdkInfo != null) {
                    // Saving the downloaded path here means later file-based shares use this file
                    // instead of the default DCIM path.
                    path = sdkInfo.getFilePath();
                    if (!TextUtils.isEmpty(path)) {
                        activity.runOnUiThread(() -> {
                            new ToastUtils().showToast(activity, activity.getString(R.string.video_download_success) + destFile);
                            if (loadLayout != null) {
                                loadLayout.setVisibility(View.INVISIBLE);
                                mIndicatorView.hide();
                                // The dialog closes only when the overlay exists; without it, the
                                // success toast still shows and the dialog stays open.
                                dismiss();
                            }
                        });
                    }
                }
                if (sdkInfo != null) {
                    Log.i(TAG, "download url is:" + sdkInfo.getFilePath());
                }
            }

            @Override
            public void onError(Exception ex) {
                // On failure the overlay is hidden but the dialog stays open, so the user can
                // retry.
                activity.runOnUiThread(() -> {
                    new ToastUtils().showToast(activity, activity.getString(R.string.video_download_error));
                    if (loadLayout != null) {
                        loadLayout.setVisibility(View.INVISIBLE);
                        mIndicatorView.hide();
                    }
                });
                Log.e(TAG, "" + ex.getLocalizedMessage());
            }

            @Override
            public void onInterrupted(int ex) {
                activity.runOnUiThread(() -> {
                    new ToastUtils().showToast(activity, activity.getString(R.string.video_download_error));
                    if (loadLayout != null) {
                        loadLayout.setVisibility(View.INVISIBLE);
                        mIndicatorView.hide();
                    }
                });
                Log.e(TAG, "" + ex);

            }

            @Override
            public void onDownloadExists(File file) {
                // This local path shadows the field, so an existing file is only logged and does
                // not become the share source.
                String path = file.getPath();
                activity.runOnUiThread(() -> {
                    new ToastUtils().showToast(activity, activity.getString(R.string.video_download_exit));
                    if (loadLayout != null) {
                        loadLayout.setVisibility(View.INVISIBLE);
                        mIndicatorView.hide();
                        dismiss();
                    }
                });
                Log.i(TAG, "path" + path);
            }
        });
    }
}
