/*
 * Shows the home screen's draft projects in a two-column grid and routes the home actions:
 * settings, media picking, capture, draft import, export, delete and rename. Drafts flow from
 * MainViewModel's observable list into mDraftList, which the grid adapter reads; refresh() asks
 * the view model to reload, and the observer set up in initData copies the new projects in. A long
 * press on a card switches the adapter into edit mode and shows the selection bar, and every
 * delete, export, cancel or rename leaves that mode again. Opening the picker needs storage
 * permission, requested here and answered through the PermsUtils callbacks.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.HomeRecordAdapter;
import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.view.HomeClipPopWindow;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipRenameDialog;
import com.huawei.hms.ml.mediacreative.viewmodel.MainViewModel;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingUtils;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.api.VideoEditorLaunchOption;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.ml.mediacreative.utils.PermsUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.StringUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.ml.mediacreative.model.view.dialog.PermissionDialog;
import com.huawei.hms.videoeditor.ui.mediapick.MediaPickActivity;
import com.huawei.hms.videoshot.MediaShotActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Clip Home
 */

public class ClipFragment extends BaseFragment implements PermsUtils.PermissionCallbacks {
    /**
     * Log tag passed to SmartLog when a draft import fails.
     */
    public static final String TAG = "ClipFragment";
    /**
     * Request code used when the upload card asks for storage permission;
     * onHereToPermissionsGranted matches it to open the media picker once access is granted.
     */
    public static final int PERMISSION_REQUESTS_PICK = 1;
    public static final int PERMISSION_REQUESTS_MOUDLE = 2;
    /**
     * Relative path of the exported drafts archive
     */
    public static final String FULL_FILE_NAME = "MediaExport" +(File.separator) + "exportedDraft.zip";
    /**
     * Built in initObject from the base fragment's factory; it supplies the draft list and reloads
     * it on refresh().
     */
    public MainViewModel mainViewModel;
    public TextView mDraftClip;
    public TextView mDraftTemplate;
    public TextView mDraftImport;
    public ImageView mSettingIv;
    public CardView mTakePhoto;
    public CardView mSmartPhoto;
    public CardView mAddCardView;
    public RecyclerView mRecyclerView;
    public TextView homeSelectDelete;
    public TextView homeSelectNum;
    public TextView homeSelectExport;
    public ImageView homeSelectCancel;
    public ConstraintLayout homeSelectLayout;
    public TextView homeDraftNoText;
    public HomeRecordAdapter mHomeRecordAdapter;
    public LinearLayout homeDraftLayout;

    /**
     * Both storage permissions are requested together, and the picker opens only when the granted
     * list has as many entries as this array (two).
     */
    public final String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Created on the first card action tap and reused afterwards; each tap replaces its listener,
     * so item and position always refer to the latest card.
     */
    public HomeClipPopWindow mActionPopWindow;

    /**
     * Handed to the adapter in initObject; the fragment then changes this list in place rather
     * than assigning a new one, and calls notify methods so the grid redraws.
     */
    public List<HVEProject> mDraftList;

    public LinearLayout homeSelectLayoutParent;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_clip;
    }

    @Override
    public void initView(View view) {
        mSettingIv = view.findViewById(R.id.setting_icon);
        mDraftClip = view.findViewById(R.id.home_draft_clip);
        mDraftTemplate = view.findViewById(R.id.home_draft_template);
        mDraftImport = view.findViewById(R.id.home_draft_import);
        mRecyclerView = view.findViewById(R.id.content_list);
        mAddCardView = view.findViewById(R.id.card_upload);
        mTakePhoto = view.findViewById(R.id.home_take_photo);
        mSmartPhoto = view.findViewById(R.id.home_smart_photo);
        homeSelectLayout = view.findViewById(R.id.home_select_layout);
        homeSelectDelete = view.findViewById(R.id.home_select_delete);
        homeSelectNum = view.findViewById(R.id.home_select_num);
        homeSelectExport = view.findViewById(R.id.home_select_export);
        homeDraftNoText = view.findViewById(R.id.home_draft_no_text);
        homeSelectCancel = view.findViewById(R.id.home_select_cancel);
        homeDraftLayout = view.findViewById(R.id.home_draft_layout);
        homeSelectLayoutParent = view.findViewById(R.id.home_select_layout_parent);

        // The upload card fills the screen width minus 16dp on each side, with a 2.4:1 aspect; on
        // a 1080px-wide screen at density 3 that is 1080 - 96 = 984px wide and 984 / 2.4 = 410px
        // tall.
        int mAddCardViewWidth = SizeUtils.screenWidth(mContext) - SizeUtils.dp2Px(mContext, 32f);
        ConstraintLayout.LayoutParams mAddCardViewParams = new ConstraintLayout.LayoutParams(mAddCardViewWidth, (int) (mAddCardViewWidth / 2.4f));
        mAddCardViewParams.setMargins(SizeUtils.dp2Px(mContext, 16f), SizeUtils.dp2Px(mContext, 20f), SizeUtils.dp2Px(mContext, 16f), 0);
        mAddCardViewParams.startToStart = ConstraintSet.PARENT_ID;
        mAddCardViewParams.endToEnd = ConstraintSet.PARENT_ID;
        mAddCardViewParams.topToBottom = R.id.setting_icon;
        mAddCardView.setLayoutParams(mAddCardViewParams);

        // The two capture cards share the width left after three 16dp gaps (left, middle, right);
        // at 1080px and density 3 each is (1080 - 144) / 2 = 468px wide and 195px tall.
        int mTakePhotoViewMaxWidth = (SizeUtils.screenWidth(mContext) - SizeUtils.dp2Px(mContext, 48f)) / 2;
        ConstraintLayout.LayoutParams mTakePhotoParams = new ConstraintLayout.LayoutParams(mTakePhotoViewMaxWidth, (int) (mTakePhotoViewMaxWidth / 2.4f));
        mTakePhotoParams.setMargins(SizeUtils.dp2Px(mContext, 16f), SizeUtils.dp2Px(mContext, 16f), 0, 0);
        mTakePhotoParams.startToStart = ConstraintSet.PARENT_ID;
        mTakePhotoParams.topToBottom = R.id.card_upload;
        mTakePhoto.setLayoutParams(mTakePhotoParams);
        ConstraintLayout.LayoutParams mSmartPhotoParams = new ConstraintLayout.LayoutParams(mTakePhotoViewMaxWidth, (int) (mTakePhotoViewMaxWidth / 2.4f));
        mSmartPhotoParams.setMargins(0, SizeUtils.dp2Px(mContext, 16f), SizeUtils.dp2Px(mContext, 16f), 0);
        mSmartPhotoParams.endToEnd = ConstraintSet.PARENT_ID;
        mSmartPhotoParams.topToBottom = R.id.card_upload;
        mSmartPhoto.setLayoutParams(mSmartPhotoParams);
    }

    @Override
    public void initObject() {
        // Scoped to this fragment, so the view model lives as long as the fragment does and
        // outlives view re-creation.
        mainViewModel = new ViewModelProvider(this, mFactory).get(MainViewModel.class);
        mDraftList = new ArrayList<>();

        mRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Turning off change animations stops notifyItemChanged (used when a selection toggles)
        // from cross-fading the cell.
        itemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(itemAnimator);

        mHomeRecordAdapter = new HomeRecordAdapter(getContext(), mDraftList);
        // Two columns per row; items are spaced by the 16dp transparent divider added below.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // Disabled so the grid scrolls together with its surrounding layout instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(mActivity, 16f), SizeUtils.dp2Px(mActivity, 16f), ContextCompat.getColor(mActivity, R.color.transparent)));
        mRecyclerView.setAdapter(mHomeRecordAdapter);
        initAnimation();
    }

    @Override
    public void initData() {
        // Observes with the view's lifecycle, so updates stop when the view is destroyed even if
        // the fragment stays alive.
        mainViewModel.getDraftProjects().observe(getViewLifecycleOwner(), hveProjects -> {
            // On a non-empty result the local list is replaced and the grid shown; on an empty one
            // only visibility changes, so mDraftList keeps its previous contents.
            if (hveProjects.size() > 0) {
                mDraftList.clear();
                mDraftList.addAll(hveProjects);
                mHomeRecordAdapter.notifyDataSetChanged();
                homeDraftNoText.setVisibility(View.GONE);
                homeDraftLayout.setVisibility(View.VISIBLE);
                homeSelectLayoutParent.setVisibility(View.VISIBLE);
            } else {
                homeDraftNoText.setVisibility(View.VISIBLE);
                homeDraftLayout.setVisibility(View.GONE);
                homeSelectLayoutParent.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Every view listener is wrapped in OnClickRepeatedListener; the adapter's item listener is
     * set directly.
     */
    @Override
    public void initEvent() {
        mSettingIv.setOnClickListener(new OnClickRepeatedListener(v -> startActivity(new Intent(requireActivity(), SettingActivity.class))));
        // The three tabs share one style rule: the chosen tab becomes 16sp white and the other two
        // 13sp dimmed, and edit mode is left so the selection bar hides.
        mDraftClip.setOnClickListener(new OnClickRepeatedListener(v -> {
            mDraftTemplate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mDraftTemplate.setTextColor(getResources().getColor(R.color.clip_color_99FFFFFF));
            mDraftClip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mDraftClip.setTextColor(getResources().getColor(R.color.white));
            mDraftImport.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mDraftImport.setTextColor(getResources().getColor(R.color.clip_color_99FFFFFF));
            homeSelectLayout.setVisibility(View.GONE);
            mHomeRecordAdapter.setIsEditStatus(false);
            // Observes the draft list again so the grid shows drafts after switching back to this
            // tab.
            initData();
        }));
        mDraftTemplate.setOnClickListener(new OnClickRepeatedListener(v -> {
            mDraftTemplate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mDraftTemplate.setTextColor(getResources().getColor(R.color.white));
            mDraftClip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mDraftClip.setTextColor(getResources().getColor(R.color.clip_color_99FFFFFF));
            mDraftImport.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mDraftImport.setTextColor(getResources().getColor(R.color.clip_color_99FFFFFF));
            homeSelectLayout.setVisibility(View.GONE);
            mHomeRecordAdapter.setIsEditStatus(false);
        }));
        mDraftImport.setOnClickListener(new OnClickRepeatedListener(v -> {
            mDraftTemplate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mDraftTemplate.setTextColor(getResources().getColor(R.color.clip_color_99FFFFFF));
            mDraftClip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mDraftClip.setTextColor(getResources().getColor(R.color.clip_color_99FFFFFF));
            mDraftImport.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mDraftImport.setTextColor(getResources().getColor(R.color.white));
            // Looks for the archive at the app's external path plus MediaExport/exportedDraft.zip;
            // nothing else happens in this branch when the file is absent.
            File tobeImportFile = new File(FileUtil.getExternalPath(mContext), FULL_FILE_NAME);
            if (tobeImportFile.exists()) {
                // Stays 0 when importProject throws, so the toast then reports zero drafts
                // imported.
                int projectCount = 0;
                try {
                    projectCount = ProjectManager.getInstance().importProject(tobeImportFile.getPath());
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
                // Reloads even after a failed import so the grid matches what ProjectManager now
                // holds.
                refresh();

                Toast.makeText(getContext(), getText(R.string.has_import).toString() + projectCount + "个草稿", Toast.LENGTH_LONG).show();
            }
        }));
        homeSelectDelete.setOnClickListener(new OnClickRepeatedListener(v -> {
            // The analytics event is posted on every tap, before checking whether anything is
            // selected.
            DottingUtils.postEvent11005("Draft", "Delete", null, null);
            // With nothing selected only a hint is shown; otherwise deletion goes through a
            // confirmation dialog.
            if (mHomeRecordAdapter.getSelectList().isEmpty()) {
                Toast.makeText(getContext(), getText(R.string.home_select_num4), Toast.LENGTH_LONG).show();
            } else {
                showDeleteDialog(mHomeRecordAdapter.getSelectList());
            }
        }));
        homeSelectExport.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mHomeRecordAdapter.getSelectList().isEmpty()) {
                Toast.makeText(getContext(), getText(R.string.home_select_num4), Toast.LENGTH_LONG).show();
            } else {
                // Exports the selected project ids, then shows the count and leaves edit mode; the
                // selection list is read again for the toast, after the export call.
                ProjectManager.getInstance().exportProject(mHomeRecordAdapter.getSelectList());
                Toast.makeText(getContext(), "导出" + mHomeRecordAdapter.getSelectList().size() + "个草稿，保存在MediaExport文件夹", Toast.LENGTH_LONG).show();
                homeSelectLayout.setVisibility(View.GONE);
                mHomeRecordAdapter.setIsEditStatus(false);
            }
        }));
        homeSelectCancel.setOnClickListener(new OnClickRepeatedListener(v -> {
            homeSelectLayout.setVisibility(View.GONE);
            mHomeRecordAdapter.setIsEditStatus(false);
        }));

        mAddCardView.setOnClickListener(new OnClickRepeatedListener(v -> {
            // If storage access is already held the picker opens at once; otherwise a request is
            // made and the picker opens from onHereToPermissionsGranted.
            if (PermsUtils.isPermissions(mContext, mPermissions)) {
                startActivity(new Intent(mActivity, MediaPickActivity.class));
                mActivity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_silent);
            } else {
                // Runtime permission requests exist only from Android M on; below that,
                // permissions come with installation, so no request is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(mPermissions, PERMISSION_REQUESTS_PICK);
                }
            }
        }));
        mTakePhoto.setOnClickListener(new OnClickRepeatedListener(v -> startActivity(new Intent(mActivity, MediaShotActivity.class))));
        mSmartPhoto.setOnClickListener(new OnClickRepeatedListener(v -> {
            //Method undeveloped
        }));

        mHomeRecordAdapter.setOnItemClickListener(new HomeRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An empty project id launches the editor with no options; otherwise the editor
                // opens with this draft's id.
                HVEProject hveProject = mDraftList.get(position);
                if (!StringUtil.isEmpty(hveProject.getProjectId())) {
                    MediaApplication.getInstance().launchEditorActivity(getContext(),
                        new VideoEditorLaunchOption.Builder().setStartMode(2)
                            .setDraftId(hveProject.getProjectId()).build());
                } else {
                    MediaApplication.getInstance().launchEditorActivity(getContext(), null);
                }
            }

            // Enters selection mode: shows the bottom bar, switches the adapter's edit status and
            // resets the count text to its initial prompt.
            @Override
            public void onItemLongClick() {
                homeSelectLayout.setVisibility(View.VISIBLE);
                mHomeRecordAdapter.setIsEditStatus(true);
                homeSelectNum.setText(getText(R.string.home_select_num3));
            }

            // Builds the count label as prefix, space, count, suffix; with three ids selected it
            // reads the num1 string, " ", "3", then the num2 string. Only the tapped cell is
            // redrawn.
            @Override
            public void onSelectClick(List<String> selectList, int position) {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.home_select_num1)).append(" ");
                if (selectList.isEmpty()) {
                    sb.append(0);
                } else {
                    sb.append(selectList.size());
                }
                sb.append(requireContext().getString(R.string.home_select_num2));
                homeSelectNum.setText(sb);
                mHomeRecordAdapter.notifyItemChanged(position);
            }

            @Override
            public void onActionClick(View view, HVEProject item, int pos) {
                // Anchors the action menu to the tapped card's action view.
                showActionPopWindow(view, item, pos);
            }
        });
    }

    /**
     * Reloads drafts every time the fragment comes back to the foreground, so changes made in the
     * editor appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initAnimation() {
        LayoutTransition layoutTransition;
        layoutTransition = new LayoutTransition();
        Animator animator_in = ObjectAnimator.ofFloat(null, "translateY", 0.0f, 1.0f).setDuration(500);
        Animator animator_out = ObjectAnimator.ofFloat(null, "translateY", 1.0f, 0.0f).setDuration(500);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animator_out);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, animator_in);
    }

    /**
     * On first use the popup size comes from HomeClipPopWindow's reported size plus 40px width and
     * 10px height; on later uses it is the content view's current width and height.
     */
    private void showActionPopWindow(View view, HVEProject item, int pos) {
        int mActionPopWindowWidth;
        int mActionPopWindowHeight;
        if (mActionPopWindow == null) {
            mActionPopWindow = new HomeClipPopWindow(mActivity);
            mActionPopWindowWidth = mActionPopWindow.getPopWidth() + 40;
            mActionPopWindowHeight = mActionPopWindow.getPopHeight() + 10;
        } else {
            mActionPopWindowWidth = mActionPopWindow.getContentView().getWidth();
            mActionPopWindowHeight = mActionPopWindow.getContentView().getHeight();
        }
        // Gives the popup the project so its rename action can pass it back.
        mActionPopWindow.setPosition(item);
        mActionPopWindow.setOnActionClickListener(new HomeClipPopWindow.ActionOnClickListener() {
            @Override
            public void onRenameClick(HVEProject item) {
                showRenameDialog(item);
            }

            @Override
            public void onCopyClick() {
                ToastWrapper.makeText(getContext(), "功能紧张开发中~敬请期待", Toast.LENGTH_SHORT).show();
            }

            // Deletes the project at the position captured when the menu opened, removes it from
            // the local list, leaves edit mode and reloads.
            @Override
            public void onDeleteClick() {
                HuaweiVideoEditor.deleteProject(mDraftList.get(pos).getProjectId());
                mDraftList.remove(pos);
                homeSelectLayout.setVisibility(View.GONE);
                mHomeRecordAdapter.setIsEditStatus(false);
                refresh();
            }
        });
        // Aligns the popup's right edge with the anchor's right edge and lifts it above the anchor
        // with a 10px gap; with a 60px anchor and a 200px popup the x offset is 60 - 200 = -140.
        mActionPopWindow.showAsDropDown(view, view.getWidth() - mActionPopWindowWidth,
            -view.getHeight() - mActionPopWindowHeight - 10);
    }

    /**
     * Nothing is deleted until the positive button is pressed; the listener is attached right
     * after show.
     */
    private void showDeleteDialog(List<String> mSelectProjectId) {
        ClipDeleteDialog dialog = new ClipDeleteDialog(requireContext());
        dialog.show();
        dialog.setOnPositiveClickListener(() -> {
            for (String projectId : mSelectProjectId) {
                HuaweiVideoEditor.deleteProject(projectId);
                // Each deleted id is also removed locally so the grid is correct before the reload
                // finishes; -1 means the id is not in the list and nothing is removed.
                int indexOfDraftSelectList = getIndexOfDraftList(projectId);
                if (indexOfDraftSelectList != -1) {
                    mDraftList.remove(indexOfDraftSelectList);
                }
            }
            // Leaving edit mode after the loop hides the bar and clears the adapter's selection
            // state together.
            homeSelectLayout.setVisibility(View.GONE);
            mHomeRecordAdapter.setIsEditStatus(false);
            refresh();
        });
    }

    private void showRenameDialog(HVEProject item) {
        ClipRenameDialog dialog = new ClipRenameDialog(requireContext(), item);
        dialog.show();
        // The dialog passes back the new name, which is saved under the project's id before the
        // list is reloaded and observed again.
        dialog.setOnPositiveClickListener(updateName -> {
            HuaweiVideoEditor.updateProjectName(item.getProjectId(), updateName);
            homeSelectLayout.setVisibility(View.GONE);
            mHomeRecordAdapter.setIsEditStatus(false);
            refresh();
            initData();
        });
    }

    /**
     * Linear scan returning the index of the first draft whose id equals projectId, or -1 when
     * none matches or the list is empty.
     */
    private int getIndexOfDraftList(String projectId) {
        int ret = -1;
        for (int i = 0; i < mDraftList.size(); i++) {
            if (mDraftList.get(i).getProjectId().equals(projectId)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Forward the permission result to PermsUtils
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass is called first; then PermsUtils sorts the results into the granted and
        // denied callbacks below.
        PermsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Permissions granted
     *
     * @param reqCode   requestcode
     * @param permGranted permGranted
     */
    @Override
    public void onHereToPermissionsGranted(int reqCode, List<String> permGranted) {
        // Acts only when both storage permissions were granted; a partial grant does nothing here.
        // Only the picker request code opens anything, and any other code falls to default.
        if (permGranted.size() == mPermissions.length) {
            switch (reqCode) {
                case PERMISSION_REQUESTS_PICK:
                    startActivity(new Intent(mActivity, MediaPickActivity.class));
                    mActivity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_silent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHereToPermissionsDenied(int reqCode, List<String> permsDenied) {
        // Any denied permission leads to the settings dialog, since access can then only be
        // granted by hand.
        if (permsDenied.size() > 0) {
            showSystemPermissionsSettingDialog();
        }
    }

    /**
     * Asks the view model to reload drafts; the observer from initData copies the result into
     * mDraftList, and the immediate notify redraws the current contents.
     */
    private void refresh() {
        mainViewModel.initDraftProjects();
        mHomeRecordAdapter.notifyDataSetChanged();
    }

    private void showSystemPermissionsSettingDialog() {
        // Cancel only dismisses; agree opens this app's details page in system settings through a
        // package: URI built from its own package name.
        PermissionDialog mBuilder = new PermissionDialog(getContext(), new PermissionDialog.OnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onAgree() {
                String packageName = requireContext().getPackageName();
                Uri packageURI = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
            }
        });
        // Cannot be dismissed by back press or outside touch, so the user must choose cancel or
        // agree.
        mBuilder.setCancelable(false);
        mBuilder.show();
    }

}
